/*
 * A dialog for buying access to an uploaded image or file with account credits. The upload is
 * passed through the global store. onViewCreated reads the upload, fixes the price and fills the
 * texts and preview, and onStart loads the balance and takes the target fragment as purchase
 * listener. processPurchase checks the loaded balance against the price and then either sends a
 * transfer request with a JSON payload describing the purchase, or opens the not-enough-stars
 * dialog. On success the dialog dismisses, starts a download for files, notifies the listener and
 * tracks the spending.
 */
package com.quarovel.selfie.ui.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.ContentAction;
import com.quarovel.selfie.analytics.ContentType;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentPaymentBuyImageBinding;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.NotEnoughStarsDialogFragment;
import com.quarovel.selfie.ui.profile.BaseProfileFragment;
import com.quarovel.selfie.ui.profile.ProfileForeignFragment;
import com.quarovel.selfie.ui.search.SearchFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class UserPaymentPopup extends DialogFragment {

    public static final String TAG = UserPaymentPopup.class.getSimpleName();
    /**
     * Key under which newInstance stores the upload in the global store.
     */
    private static final String KEY_IMAGE = "image";

    private ImageUpload upload;

    /**
     * Set in onStart only when the target fragment implements the interface; otherwise success
     * goes unreported.
     */
    private ActionUtils.OnImageBoughtListener listener;
    private FragmentPaymentBuyImageBinding binding;
    /**
     * Stays -1 until account info arrives, so a purchase attempted before then with a price of 0
     * or more lands in the not-enough-stars branch.
     */
    private int accountBalance = -1;
    /**
     * intValue() drops any fractional part of the price, so 2.9 becomes 2.
     */
    private int selectedImageCost;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static UserPaymentPopup newInstance(ImageUpload upload) {
        GenericGlobalsApplication.INSTANCE.putInstance(ImageUpload.class, KEY_IMAGE, upload);
        return new UserPaymentPopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPaymentBuyImageBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        upload = GenericGlobalsApplication.INSTANCE.getInstance(ImageUpload.class, KEY_IMAGE);
        selectedImageCost = upload.getPrice().intValue();


        // The email option exists only in builds with the mail flag, and its field is shown or
        // hidden with the checkbox.
        if (BuildConfig.ENABLE_SEND_PURCHASE_VIA_MAIL) {
            binding.emailLayout.setVisibility(View.VISIBLE);
            binding.emailCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> binding.emailEdittext.setVisibility(isChecked ? View.VISIBLE : View.GONE));
            binding.emailEdittext.setText(SelfieUser.getCurrentSelfieUser().getEmail());
        }

        // The parent is captured once and decides which fragment manager the profile navigation
        // uses.
        Fragment parentFragment = getParentFragment();

        // Nothing happens when the uploader's profile cannot be visited. Otherwise a
        // SearchFragment parent swaps the container through its own manager, other parents use the
        // dialog's manager, and a ProfileForeignFragment parent pushes nothing; in every case the
        // dialog is then dismissed.
        binding.chargesMessage.setOnClickListener(v -> {
            SelfieUser uploader = upload.getUploader();

            if (ActionUtils.canVisitProfile(uploader)) {
                if (parentFragment instanceof SearchFragment) {
                    parentFragment.getFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.container, BaseProfileFragment.newInstance(uploader))
                            .commit();
                } else if (!(parentFragment instanceof ProfileForeignFragment)) {
                    getFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.container, BaseProfileFragment.newInstance(uploader))
                            .commit();
                }

                dismiss();
            }
        });

        binding.cancel.setOnClickListener(v -> dismiss());
        binding.buy.setOnClickListener(v -> processPurchase());

        binding.selectedImageCost.setText(String.valueOf(selectedImageCost));

        // Uploader name on the first line, and below it a charge text that depends on whether the
        // upload is a file or an image.
        binding.chargesMessage.setText(upload.getUploader().getUsername()
                + "\n" + getString(upload.hasArbitraryFile() ? R.string.charges_file: R.string.charges_image));

        // With a title, a file gets a generic heading plus a separate title line, while an image
        // uses the title as its heading; without a title a generic image heading is shown.
        if (!TextUtils.isEmpty(upload.getTitle())) {
            if (upload.hasArbitraryFile()) {
                binding.imageTitleText.setText(getString(R.string.file_unlock));
                binding.arbitraryFileTitle.setText(upload.getTitle());
                binding.arbitraryFileTitle.setVisibility(View.VISIBLE);
            } else {
                binding.imageTitleText.setText(upload.getTitle());
                binding.arbitraryFileTitle.setVisibility(View.GONE);
            }

        } else {
            binding.imageTitleText.setText(getString(R.string.image_unlock));
            binding.arbitraryFileTitle.setVisibility(View.GONE);
        }

        String url = upload.getImageUrl();
        Glide.with(getActivity())
                .asDrawable()
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.img_platzhalter))
                .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                .into(binding.selectedImage);

        new AnalyticsEvent
                .ScreenEvent(requireActivity(), Screens.purchaseImage())
                .track();
    }

    /**
     * startProgress disables the buy button, so a second tap cannot send another transfer while
     * this one runs.
     */
    private void processPurchase() {
        startProgress();
        SelfieUser imageAuthor = upload.getUploader();
        // The field is read in every build, but its text is used only when it is non-empty, the
        // mail flag is on and the checkbox is checked.
        String receiverEmail = binding.emailEdittext.getText().toString();
        boolean isReceiverEmailValid = !TextUtils.isEmpty(receiverEmail);

        // The check uses the last loaded balance: with a balance of 10 and a cost of 12 no request
        // is sent and the not-enough-stars dialog opens.
        if (accountBalance >= selectedImageCost) {
            JSONObject jsonObject;
            if (isReceiverEmailValid
                    && BuildConfig.ENABLE_SEND_PURCHASE_VIA_MAIL
                    && binding.emailCheckbox.isChecked()) {
                jsonObject = setPayLoad(SelfieUser.getCurrentSelfieUser().getUsername(), imageAuthor.getUsername(),
                        upload.getUnblurredImage().getUrl(), upload.getTitle(), upload.getObjectId(), receiverEmail);
            } else {
                jsonObject = setPayLoad(SelfieUser.getCurrentSelfieUser().getUsername(), imageAuthor.getUsername(),
                        upload.getUnblurredImage().getUrl(), upload.getTitle(), upload.getObjectId());
            }

            // The cost is sent as a decimal string, with the uploader's object id as the receiver.
            Call<Void> transferCall = SelfieApp.component().getHttpClient().getAuthorizedService()
                    .transferSelfieRosesToOtherUser(String.valueOf(selectedImageCost), imageAuthor.getObjectId(), jsonObject);
            transferCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    stopProgress();

                    // dismissAllowingStateLoss is used because the response can arrive after the
                    // fragment's state has been saved.
                    if (response.isSuccessful()) {

                        dismissAllowingStateLoss();

                        // Only file uploads start a download, and only when the application
                        // instance exists; the upload is then refreshed in the background.
                        if (upload.hasArbitraryFile() && SelfieApp.INSTANCE != null) {
                            ActionUtils.startDownload(SelfieApp.INSTANCE, UserPaymentPopup.this.upload.getArbitraryFile().getUrl());
                            ViewUtils.showCardToast(getActivity(), R.string.download_started, ViewUtils.ToastType.INFO);
                            // refresh the upload in the background
                            upload.fetchInBackground();
                        }

                        // The listener receives the upload's id, visibility and file flag so the
                        // caller can reveal the purchase.
                        if (listener != null) {
                            listener.showImageAfterBuying(upload.getObjectId(), upload.getVisibility(), upload.hasArbitraryFile());
                        }

                        new AnalyticsEvent
                                .CreditsSpentEvent(ContentAction.BUY, ContentType.AVAILABLE, selectedImageCost)
                                .track();
                    } else {
                        // A non-success HTTP status shows a generic transfer error, while
                        // onFailure below covers requests that never got a response.
                        SelfieApp.handleError(getActivity(), "Transfer failed", null, SelfieApp.ActionType.DISPLAY);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    stopProgress();
                    ViewUtils.showCardToast(getActivity(), R.string.service_response_102, ViewUtils.ToastType.ERROR);
                }
            });

        } else {
            stopProgress();
            NotEnoughStarsDialogFragment.newInstance().show(getFragmentManager(), TAG);
        }
    }

    /**
     * Builds the purchase description sent with the transfer; a JSONException is only logged, so
     * the request still goes out with whatever fields were set.
     */
    public JSONObject setPayLoad(String sender, String reciever, String imageURL, String imageName, String imageId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", sender);
            jsonObject.put("seller", reciever);
            jsonObject.put("imageURL", imageURL);
            jsonObject.put("imageName", imageName);
            jsonObject.put("imageId", imageId);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject;
    }

    /**
     * Adds the receiver email to the base payload for the mail-delivery option.
     */
    public JSONObject setPayLoad(String sender, String reciever, String imageURL, String imageName, String imageId,
                                 String receiverMail) {
        JSONObject jsonObject = setPayLoad(sender, reciever, imageURL, imageName, imageId);
        try {
            jsonObject.put("email", receiverMail);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is refreshed on every start from the current target fragment.
        if (getTargetFragment() instanceof ActionUtils.OnImageBoughtListener) {
            listener = (ActionUtils.OnImageBoughtListener) getTargetFragment();
        }

        // The buy button stays disabled until the first balance emission arrives.
        startProgress();
        SelfieApp.component().accountInfoManager().getAccountInfoObservable(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(accountInfo -> {
                    stopProgress();

                    accountBalance = accountInfo.accountOutbox();
                    binding.txtPopupBalance.setText(String.valueOf(accountBalance));
                })
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the balance subscription so no emission updates the view after the dialog stops.
        compositeDisposable.clear();

    }

    /**
     * Both progress helpers skip view changes once the fragment is detached, because the transfer
     * callback may arrive late.
     */
    private void startProgress() {
        if (isAdded()) {
            binding.buy.setEnabled(false);
            binding.progress.setVisibility(View.VISIBLE);
        }
    }

    private void stopProgress() {
        if (isAdded()) {
            binding.buy.setEnabled(true);
            binding.progress.setVisibility(View.INVISIBLE);
        }
    }
}
