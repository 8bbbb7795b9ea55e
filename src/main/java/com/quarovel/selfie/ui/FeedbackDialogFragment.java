/*
 * Shows a one-button dialog with a message passed through its arguments. Pressing OK reports
 * RESULT_OK with no data to the target fragment, if one was set, and then dismisses.
 */
package com.quarovel.selfie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quarovel.selfie.R;

public class FeedbackDialogFragment extends DialogFragment {

	public static FeedbackDialogFragment newInstance(String message) {
		Bundle bundle = new Bundle();
		bundle.putString("message", message);

		FeedbackDialogFragment fragment = new FeedbackDialogFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_request_result_popup, container, false);

		((TextView) view.findViewById(R.id.textView)).setText(getArguments().getString("message"));

		view.findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a target fragment the button only closes the dialog.
				if (getTargetFragment() != null) {
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
				}
				// dismissAllowingStateLoss lets the dialog close even after the host has saved its
				// state, where plain dismiss would throw.
				dismissAllowingStateLoss();
			}
		});

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
	}
}
