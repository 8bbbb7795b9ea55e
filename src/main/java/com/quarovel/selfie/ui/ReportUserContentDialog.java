/*
 * Shows a dialog where the user picks a reason for reporting an image upload, then passes the
 * choice to the target fragment. newInstance stores the upload in a field, and onCreate keeps the
 * target fragment if it implements OnImageReportedListener. onCreateDialog builds the view, whose
 * radio group enables or disables the free-text field through onCheckedChanged. The positive
 * button's onClick maps the checked option to an ImageUpload.Status and calls storeReportStatus
 * only when the reason is complete and a target exists.
 */
package com.quarovel.selfie.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.ImageUpload;

import timber.log.Timber;

public class ReportUserContentDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	public static final int REQUEST_REPORT = 1;
	private static final String TAG = "ReportUserContentDialog";
	/**
	 * Held only in this field and not in the arguments, so it is null if the system recreates the
	 * fragment.
	 */
	private ImageUpload upload;
	private OnImageReportedListener target;
	private RadioGroup radioGroup;
	private EditText otherInput;

	public static ReportUserContentDialog newInstance(ImageUpload upload) {
		ReportUserContentDialog f = new ReportUserContentDialog();
		f.setUpload(upload);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a matching target, target stays null and onClick ignores the report.
		if (getTargetFragment() instanceof OnImageReportedListener) {
			target = (OnImageReportedListener) getTargetFragment();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if(upload == null) {
			Timber.e("State Loss: we lost track of the image that should be reported");
			this.dismiss();
		}
		// INFLATE CUSTOM VIEW
		View v = LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_report_content, null);
		otherInput = v.findViewById(R.id.other);
		// Stays disabled until the others option is checked.
		otherInput.setEnabled(false);
		radioGroup = v.findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);

		AlertDialog alertDialog = new MaterialAlertDialogBuilder(getActivity())
				.setTitle(R.string.report_user_content)
				.setView(v)
				.setPositiveButton(android.R.string.yes, this)
				.setNegativeButton(android.R.string.cancel, this)
				.create();

		// Button colors are set when the dialog is shown, because getButton returns the buttons
		// only after the dialog has been created.
		alertDialog.setOnShowListener(dialogInterface -> {
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
			alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
		});

		return alertDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Exit if the negative button was clicked.
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			return;
		}

		// READ RESULT
		int radioButtonID = radioGroup.getCheckedRadioButtonId();
		// With no option checked, the positive click does nothing.
		if (radioButtonID == -1) {
			return;
		}

		//CHECK WHICH BUTTON WAS CLICKED
		String reason = null;
		ImageUpload.Status status;
		switch (radioButtonID) {

			case R.id.radio_copyright:
				status = ImageUpload.Status.COPYRIGHT;
				break;

			case R.id.radio_fsk18:
				status = ImageUpload.Status.FSK18;
				break;

			case R.id.radio_spam:
				status = ImageUpload.Status.SPAM;
				break;

			// The others option needs typed text, and an empty reason drops the report; every
			// other option leaves reason null.
			case R.id.radio_others:
				status = ImageUpload.Status.OTHER;
				reason = otherInput.getText().toString();
				if (TextUtils.isEmpty(reason)) {
					return;
				}
				break;

			default:
				return;
		}

		// CALL REPORT PROCESS
		if (target == null) {
			return;
		}

		target.storeReportStatus(upload, status, reason);
	}

	public interface OnImageReportedListener {
		void storeReportStatus(ImageUpload upload, ImageUpload.Status status, String reason);
	}

	public void setUpload(ImageUpload upload) {
		this.upload = upload;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Leaving the others option also clears its text, so switching back to it starts empty.
		switch (checkedId) {
			case R.id.radio_others:
				otherInput.setEnabled(true);
				break;
			default:
				otherInput.setEnabled(false);
				otherInput.setText("");
		}
	}
}
