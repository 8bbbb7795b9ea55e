/*
 * Reuses the fragment_alert_dialog layout, setting its title and text to the location-disabled
 * strings and relabelling OK. The dialog style is set in onCreate, before the view is made, so no
 * title bar is shown.
 */
package com.quarovel.selfie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quarovel.selfie.R;

/**
 * Shown when no location provider is enabled: OK opens the system's location settings, cancel
 * just closes the dialog.
 */
public class LocationDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the dialog is created; STYLE_NO_TITLE drops the title bar, as the layout
		// carries its own title view.
		setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alert_dialog, container);

		((TextView) view.findViewById(R.id.title)).setText(R.string.location_disabled_title);
		((TextView) view.findViewById(R.id.text)).setText(R.string.location_disabled_text);

		Button okBtn = view.findViewById(R.id.btn_OK);
		okBtn.setText(R.string.open_permission_settings);
		okBtn.setOnClickListener(v -> {
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			// dismissAllowingStateLoss still closes the dialog if state was already saved, as it
			// may be once the settings screen takes over.
			dismissAllowingStateLoss();
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissAllowingStateLoss());

		return view;
	}
}
