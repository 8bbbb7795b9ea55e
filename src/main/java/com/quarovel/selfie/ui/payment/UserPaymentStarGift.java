/*
 * Shows a dialog that lets the current user send a typed number of stars to another user. onStart
 * subscribes to account info to show the outbox balance, store it in currentBalance and unlock the
 * send button, and onStop clears that subscription. The send click checks the input against the
 * configured maximum and currentBalance. It then posts the transfer with a JSON payload behind a
 * blocking progress dialog and closes the dialog on success. The binding exists before the account
 * emission arrives because onCreateView runs before onStart.
 */
package com.quarovel.selfie.ui.payment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentPaymentGiftStartPopupBinding;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.NotEnoughStarsDialogFragment;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class UserPaymentStarGift extends DialogFragment {

	/**
	 * Argument keys: KEY_ID carries the value passed as userName and is sent as the transfer
	 * target, and KEY_NAME carries the display name shown in the header.
	 */
	private static final String KEY_ID = "receiverId";
	private static final String KEY_NAME = "receiverName";
	public static final String TAG = UserPaymentStarGift.class.getSimpleName();
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	private FragmentPaymentGiftStartPopupBinding binding;
	/**
	 * Last outbox balance seen. It stays 0 until the first account emission, and the send button
	 * is still disabled until then.
	 */
	private int currentBalance;

	public UserPaymentStarGift() {
	}

	/**
	 * The parameter order is reversed against the keys: the first argument is the display name,
	 * the second the id stored under KEY_ID.
	 */
	public static UserPaymentStarGift newInstance(String userFullName, String userName) {
		final UserPaymentStarGift userPaymentStarGift = new UserPaymentStarGift();

		final Bundle args = new Bundle();
		args.putString(KEY_ID, userName);
		args.putString(KEY_NAME, userFullName);
		userPaymentStarGift.setArguments(args);

		return userPaymentStarGift;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Free);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each emission refreshes the shown balance and re-enables send, undoing the startProgress
		// call made in onViewCreated; a later emission also resets the buttons.
		SelfieApp.component()
				 .accountInfoManager()
				 .getAccountInfoObservable(true)
				 .observeOn(AndroidSchedulers.mainThread())
				 .doOnNext(accountInfo -> {
					 binding.currentStarBalance.setText(String.valueOf(accountInfo.accountOutbox()));
					 binding.btnSend.setEnabled(true);
					 binding.progress.setVisibility(View.INVISIBLE);

					 currentBalance = accountInfo.accountOutbox();
				 })
				 .subscribeWith(LogObservers.log())
				 .addTo(compositeDisposable);
	}

	@Override
	public void onStop() {
		super.onStop();

		compositeDisposable.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentPaymentGiftStartPopupBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Disables both buttons until the balance loads. Cancel is re-enabled on the next line so
		// the dialog can still be closed while loading.
		startProgress();
		binding.btnCancel.setEnabled(true);

		final String name = getArguments().getString(KEY_NAME);
		final String id = getArguments().getString(KEY_ID);

		String userLabel = getString(R.string.gift_popup_header) + " " + name.toUpperCase(Locale.getDefault());

		binding.txtGiftPopUpHeader.setText(userLabel);
		binding.btnCancel.setOnClickListener(v -> dismiss());

		binding.btnSend.setOnClickListener(v -> {
			// The payload puts the receiver's display name under "user" and the current user's
			// username under "receiver"; imageURL is fixed to "star".
			JSONObject jsonObject = setPayLoad(name, "star", "", SelfieUser.getCurrentSelfieUser().getUsername());
			String value = binding.starInput.getText().toString();
			int maxTransferAmount = ParseConfigUtil.maxTransferableCurrencyAmount();
			int transferValue;
			// Empty text maps to 0. Text that Integer.parseInt rejects, such as 3000000000, which
			// overflows int, maps to max+1 so it falls into the too-large branch below.
			try {
				transferValue = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
			} catch (NumberFormatException e) {
				transferValue = maxTransferAmount + 1;
			}

			// The checks run in order and only the first match acts. With max 1000 and balance
			// 300: "0" asks for a value, "5000" caps the field to 1000, "400" opens the
			// not-enough-stars dialog and "200" sends.
			if (TextUtils.isEmpty(value) || transferValue == 0) {
				ViewUtils.showCardToast(getActivity(), getString(R.string.gift_popup_must_fill_gift_value), ViewUtils.ToastType.INFO);
			} else if (transferValue > maxTransferAmount) {
				ViewUtils.showCardToast(getActivity(), getString(R.string.max_giftable_amount, maxTransferAmount), ViewUtils.ToastType.INFO);
				binding.starInput.setText(String.valueOf(maxTransferAmount));
			} else if (transferValue > currentBalance) {
				NotEnoughStarsDialogFragment.newInstance().show(getFragmentManager(), TAG);
			} else {
				startProgress();

				// Blocks the screen until the callback dismisses it, which happens on both
				// response and failure.
				final ProgressDialog dialog = ProgressDialog.show(getActivity(),
						getString(R.string.progress_dialog_header),
						getString(R.string.progress_dialog_footer));

				SelfieApp.component()
						 .getHttpClient()
						 .getAuthorizedService()
						 .transferSelfieRosesToOtherUser(String.valueOf(transferValue), id, jsonObject)
						 .enqueue(new Callback<Void>() {
							 @Override
							 public void onResponse(Call<Void> call, Response<Void> response) {
								 dialog.dismiss();
								 stopProgress();

								 // Uses the state-loss variant of dismiss because the response can
								 // arrive after the fragment's state was saved.
								 if (response.isSuccessful()) {
									 ViewUtils.showCardToast(getActivity(), R.string.successful_transfer, ViewUtils.ToastType.INFO);
									 dismissAllowingStateLoss();
								 } else {
									 // A non-successful reply leaves the dialog open with its
									 // buttons restored, so the user can retry.
									 SelfieApp.handleError(getActivity(), "Transfer failed", null, SelfieApp.ActionType.DISPLAY);
								 }
							 }

							 @Override
							 public void onFailure(Call<Void> call, Throwable t) {
								 dialog.dismiss();
								 ViewUtils.showCardToast(getActivity(), R.string.service_response_102, ViewUtils.ToastType.ERROR);
								 stopProgress();
							 }
						 });
			}

		});

		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.gift()).track();
	}

	private JSONObject setPayLoad(String name, String imageURL, String imageName, String receiver) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("user", name);
			jsonObject.put("imageURL", imageURL);
			jsonObject.put("imageName", imageName);
			jsonObject.put("receiver", receiver);
		} catch (JSONException e) {
			Timber.e(e);
		}

		return jsonObject;
	}

	private void startProgress() {
		binding.btnSend.setEnabled(false);
		binding.btnCancel.setEnabled(false);
		binding.progress.setVisibility(View.VISIBLE);
	}

	private void stopProgress() {
		binding.btnSend.setEnabled(true);
		binding.btnCancel.setEnabled(true);
		binding.progress.setVisibility(View.INVISIBLE);
	}
}
