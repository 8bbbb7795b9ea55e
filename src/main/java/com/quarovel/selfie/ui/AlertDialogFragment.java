/*
 * Shows a title and a message in a custom two-button dialog and reports the choice to the target
 * fragment through onActivityResult, with RESULT_OK or RESULT_CANCELED and the target request
 * code. Instances should come from newInstance so the arguments exist, and a target fragment must
 * be set before either button is pressed.
 */
package com.quarovel.selfie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quarovel.selfie.R;

public class AlertDialogFragment extends DialogFragment
{

    public static AlertDialogFragment newInstance(String title, String text)
    {
        AlertDialogFragment frag = new AlertDialogFragment();
        // Storing title and text as arguments lets them survive the fragment being recreated.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Free);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.fragment_alert_dialog, container);
        // getArguments is non-null only when the fragment was built through newInstance.
        String title = getArguments().getString("title");
        String text = getArguments().getString("text");
        ((TextView) v.findViewById(R.id.title)).setText(title);
        ((TextView) v.findViewById(R.id.text)).setText(text);

        Button btnCancle = v.findViewById(R.id.btn_cancel);
        Button btnOk = v.findViewById(R.id.btn_OK);
        btnOk.setOnClickListener(v1 -> {
            // When selected send RESULT_OK back
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            // Allowing state loss lets the dismissal go through even after the host's state has
            // been saved.
            dismissAllowingStateLoss();
        });

        btnCancle.setOnClickListener(v2 -> {
            // When selected send RESULT_CANCELED back
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            dismissAllowingStateLoss();
        });

        return v;
    }

}
