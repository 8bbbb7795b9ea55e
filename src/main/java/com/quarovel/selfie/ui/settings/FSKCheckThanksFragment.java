package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.fragments.BaseFragment;

/**
 * Last step of the age check: the images were sent and are checked by hand; OK closes the check.
 */
public class FSKCheckThanksFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alert_dialog, container, false);

		((TextView) view.findViewById(R.id.title)).setText(R.string.fsk_check_thanks_title);
		((TextView) view.findViewById(R.id.text)).setText(R.string.fsk_check_thanks_text);
		view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		view.findViewById(R.id.btn_OK).setOnClickListener(v -> requireActivity().finish());

		// The step indicator of the host moves to its last level.
		ImageView steps = requireActivity().findViewById(R.id.steps);
		steps.setImageLevel(2);
		return view;
	}
}
