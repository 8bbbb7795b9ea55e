/*
 * Dialog for editing the user's status, prefilled with the current status. OK calls the target
 * fragment's onActivityResult with RESULT_OK, the request code given to newInstance and the text
 * under KEY_STATUS_RESULT, then dismisses. Cancel only dismisses and reports nothing.
 */
package com.quarovel.selfie.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.model.SelfieUser;

/**
 * This fragment is a {@link DialogFragment} shown to the user, if he wants to change his status.
 */
public class ChangeStatusDialogFragment extends DialogFragment {
	
	public static final String TAG = "ChangeStatusDialogFragment";
	public static final String KEY_STATUS_RESULT = "status";
	
	private EditText statusET;
	
	public static ChangeStatusDialogFragment newInstance(Fragment target, int requestCode) {
		ChangeStatusDialogFragment fragment = new ChangeStatusDialogFragment();
		// The target and request code set here are where the OK button delivers the result.
		fragment.setTargetFragment(target, requestCode);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		statusET = view.findViewById(R.id.status_text);
		final CharSequence status = SelfieUser.getCurrentSelfieUser().getStatus();
		// Appending, rather than setting the text, leaves the cursor after the existing status.
		if (status != null) {
			statusET.append(status);
		}
		view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent data = new Intent();
				data.putExtra(KEY_STATUS_RESULT, statusET.getText().toString());
				// Calls the target directly, so the result arrives synchronously while the dialog
				// is still showing.
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
				dismissAllowingStateLoss();
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opens the soft keyboard together with the dialog.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_status, container);
	}
	
}
