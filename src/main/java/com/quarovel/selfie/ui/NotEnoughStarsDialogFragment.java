/*
 * Tells the user they lack stars and offers to open UserPaymentActivity, and both buttons close
 * the dialog. Once its view is created, it records a screen event for analytics.
 */
package com.quarovel.selfie.ui;

import android.content.Intent;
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
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.ui.payment.UserPaymentActivity;

public class NotEnoughStarsDialogFragment extends DialogFragment {

	public static NotEnoughStarsDialogFragment newInstance() {
		return new NotEnoughStarsDialogFragment();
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

		TextView titleTV = view.findViewById(R.id.title);
		TextView messageTV = view.findViewById(R.id.text);
		Button cancelBtn = view.findViewById(R.id.btn_cancel);
		Button okBtn = view.findViewById(R.id.btn_OK);

		titleTV.setText(getString(R.string.not_enough_stars));
		messageTV.setText(getString(R.string.get_new_stars));

		// The payment screen is started before dismissing, so the fragment is still attached when
		// startActivity needs its host.
		okBtn.setOnClickListener(v -> {
			startActivity(new Intent(getActivity(), UserPaymentActivity.class));
			dismissAllowingStateLoss();
		});
		// Cancel closes the dialog without any other action.
		cancelBtn.setOnClickListener(v -> dismissAllowingStateLoss());

		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// requireActivity throws when the fragment is detached; here it runs right after the view
		// is created, while the host is present.
		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.notEnoughCurrency()).track();
	}
}
