/*
 * Shows a confirm dialog whose title string resource, passed in the arguments, also picks the
 * message and what OK does. The exit title leads to the host activity's doExit, and the logout
 * title leads to doLogout. newInstance stores the id under "title". onCreateView reads it back
 * into the title field, which onClick compares against the same two resources.
 */
package com.quarovel.selfie.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quarovel.selfie.R;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {

	private static final String TAG = "ExitDialogFragment";

	private TextView titleTV;
	private TextView messageTV;
	private Button cancelBtn;
	private Button okBtn;
	/**
	 * String resource id read from the arguments in onCreateView; onClick relies on it being set
	 * there before any click arrives.
	 */
	private int title;

	/**
	 * Passing the id through arguments rather than a constructor lets the fragment framework
	 * recreate the dialog with the same title.
	 */
	public static ExitDialogFragment newInstance(int title) {
		ExitDialogFragment fragment = new ExitDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("title", title);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alert_dialog, container);

		//set title according to the passed argument
		title = getArguments().getInt("title");
		titleTV = view.findViewById(R.id.title);
		messageTV = view.findViewById(R.id.text);
		cancelBtn = view.findViewById(R.id.btn_cancel);
		okBtn = view.findViewById(R.id.btn_OK);
		titleTV.setText(getString(title));

		// Any other title id leaves the message text as the layout defines it.
		if (title == R.string.exit) {
			messageTV.setText(getString(R.string.exit_popup_text));
		} else if (title == R.string.logout_upper) {
			messageTV.setText(getString(R.string.logout_popup_text));
		}

		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		// OK with a title other than exit or logout does nothing, and cancel is the only branch
		// here that dismisses.
		if (v.equals(okBtn)){
			if (title == R.string.logout_upper){
				((MainActivity) getActivity()).doLogout();
			} else if (title == R.string.exit) {
				 ((MainActivity) getActivity()).doExit();
			}
		} else if (v.equals(cancelBtn)){
			dismiss();
		}
	}
}
