/*
 * Adds paid video chat to the profile of another user. When build config enables phone calls and
 * the user has a campoint id, the call controls start disabled and showing offline.
 * finalizeViewInitialization then asks the call backend whether that user is online, and only
 * ONLINE enables the call icon and status text. A tap opens a payment popup targeting this
 * fragment. Its OK result starts a stream on the backend and opens FullscreenVideoStreamActivity;
 * that activity's OK result sends a cancel for the returned stream UUID. A not-enough-stars answer
 * from either backend call shows a dialog. Results for activities started here are routed through
 * a NestedResultFragment parent when there is one.
 */
package com.quarovel.selfie.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.calls.GeneralResponse;
import com.quarovel.selfie.backendservice.calls.SelfieCallBackendInterface;
import com.quarovel.selfie.backendservice.calls.SelfieCallClient;
import com.quarovel.selfie.backendservice.calls.StartVideoStreamResponse;
import com.quarovel.selfie.backendservice.calls.VideoUserOnlineResponse;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.NestedResultFragment;
import com.quarovel.selfie.ui.NotEnoughStarsDialogFragment;
import com.quarovel.selfie.ui.payment.CallOrVideoPaymentPopup;
import com.quarovel.selfie.ui.video.FullscreenVideoStreamActivity;
import com.quarovel.selfie.util.ParseConfigUtil;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Shows other {@link com.quarovel.selfie.model.SelfieUser}'s profile
 */
public class ProfileForeignFragment extends BaseProfileForeignFragment {

    /**
     * The two request codes tell onActivityResult whether the payment popup or the video activity
     * is reporting back.
     */
    private static final int REQUEST_SHOW_POPUP = 385;
    private static final int REQUEST_START_VIDEOSTREAM = 821;

    @Override
    protected void initializeViewElementsInt(View rootView) {
        super.initializeViewElementsInt(rootView);
        // Both conditions are needed: the build flag and a non-empty campoint id.
        if (BuildConfig.ENABLE_PHONECALLS && !TextUtils.isEmpty(getUser().getCampointId())) {
            setUpVideoChatProfile();
        }
    }

    @Override
    protected void finalizeViewInitialization() {
        super.finalizeViewInitialization();

        // The online check depends only on the campoint id, not on the build flag, so it also runs
        // when setUpVideoChatProfile was skipped.
        if (!TextUtils.isEmpty(getUser().getCampointId())) {
            SelfieCallClient.getService().isVideoChatUserOnline(getUser().getCampointId()).enqueue(new Callback<HashMap<String, VideoUserOnlineResponse>>() {
                @Override
                public void onResponse(Call<HashMap<String, VideoUserOnlineResponse>> call, Response<HashMap<String, VideoUserOnlineResponse>> response) {
                    String campointId = getUser().getCampointId();
                    HashMap<String, VideoUserOnlineResponse> map = response.body();

                    // An HTTP failure or an empty body is treated as offline and disables the call
                    // icon.
                    if (!response.isSuccessful() || map == null) {
                        // isVisible() guards every view update because the answer can arrive after
                        // the profile is no longer shown.
                        if (isVisible()) {
                            txtCallStatus.setText(VideoUserOnlineResponse.OnlineStatus.OFFLINE.statusText);
                            callUserIV.setEnabled(false);
                        }
                        return;
                    }

                    // The status is applied only when the map has an entry for this user and video
                    // chat is enabled either by config or for the current user; otherwise the
                    // views keep the offline state from setup.
                    if (isVisible() &&
                            map.containsKey(campointId) &&
                            (ParseConfigUtil.videoChatEnabled() || SelfieUser.getCurrentSelfieUser().canSeeVideoUsers())) {

                        VideoUserOnlineResponse onlineResponse = map.get(campointId);

                        // An entry that is not OK leaves the views as they were.
                        if (onlineResponse.isResponseOk()) {

                            VideoUserOnlineResponse.OnlineStatus status = onlineResponse.getUserStatus();

                            txtCallStatus.setText(status.statusText);
                            // Any status other than ONLINE still shows its own text and icon, but
                            // both controls stay unclickable.
                            txtCallStatus.setClickable(status == VideoUserOnlineResponse.OnlineStatus.ONLINE);
                            callUserIV.setImageResource(status.statusIcon);
                            callUserIV.setEnabled(status == VideoUserOnlineResponse.OnlineStatus.ONLINE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String, VideoUserOnlineResponse>> call, Throwable t) {
                    // A network failure is shown the same way as an offline answer.
                    if (isVisible()) {
                        txtCallStatus.setText(VideoUserOnlineResponse.OnlineStatus.OFFLINE.statusText);
                        callUserIV.setEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // when nested, let the parent start it and remember which child asked
        if (getParentFragment() instanceof NestedResultFragment) {
            ((NestedResultFragment) getParentFragment()).registerRequestCode(requestCode, ProfileForeignFragment.this.hashCode());
            // The parent starts the activity, so the result is delivered to the parent fragment
            // rather than straight to this one.
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    private void setUpVideoChatProfile() {
        // Every call control starts disabled and shows offline. Only the online check re-enables
        // the icon and status text; the roses call view and the chat button are not enabled again
        // anywhere in this class.
        callUserIV.setImageResource(VideoUserOnlineResponse.OnlineStatus.OFFLINE.statusIcon);
        callUserIV.setEnabled(false);
        txtCallStatus.setClickable(false);
        rosesCallView.setEnabled(false);
        chatButton.setEnabled(false);
        txtCallStatus.setText(VideoUserOnlineResponse.OnlineStatus.OFFLINE.statusText);

        // The icon and the status text share one listener. The popup gets this fragment as its
        // target with REQUEST_SHOW_POPUP, which is how its result reaches onActivityResult.
        View.OnClickListener startVideoChatListener = v -> {
            CallOrVideoPaymentPopup videoPaymentPopup = CallOrVideoPaymentPopup.newInstance(getUser(), true);
            videoPaymentPopup.setTargetFragment(ProfileForeignFragment.this, REQUEST_SHOW_POPUP);
            videoPaymentPopup.show(getFragmentManager(), "videodialog");
        };

        txtCallStatus.setOnClickListener(startVideoChatListener);
        callUserIV.setOnClickListener(startVideoChatListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SHOW_POPUP && resultCode == Activity.RESULT_OK) {
            // Only an OK result from the popup starts the stream; any other result does nothing.
            startVideoChat();
        } else if (requestCode == REQUEST_START_VIDEOSTREAM && resultCode == Activity.RESULT_OK) {
            // An OK result from the stream activity carries the stream's id in the "streamUUID"
            // extra, which is sent back as a cancel.
            sendCancelStream(data.getStringExtra("streamUUID"));
        }
    }

    private void sendCancelStream(String streamUUID) {
        // A null or empty id sends no request.
        if (!TextUtils.isEmpty(streamUUID)) {
            SelfieCallClient.getService().cancelVideoStream(streamUUID).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    // Only a successful response whose body reports not enough stars has a visible
                    // effect. Other answers are ignored, and failures are only logged.
                    if (response.isSuccessful() && response.body() != null && response.body().isNotEnoughStarsResult()) {
                        showNotEnoughStarsDialog();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    Timber.d("Couldn't send cancel video request");
                }
            });
        }
    }

    private void startVideoChat() {
        showProgress(true);

        // The device language is sent upper-cased, for example "en" becomes "EN".
        String language = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        SelfieCallClient.getService().startVideoStream(SelfieUser.getCurrentSelfieUser().getObjectId(), getUser().getObjectId(), "1", language).enqueue(new Callback<StartVideoStreamResponse>() {
            @Override
            public void onResponse(Call<StartVideoStreamResponse> call, Response<StartVideoStreamResponse> response) {
                // Progress is hidden first in both callbacks, before any dialog or activity
                // appears.
                showProgress(false);

                StartVideoStreamResponse body = response.body();

                // Four cases count as failure: an HTTP error, no body, a body that is not OK, or
                // empty HTML. The HTTP status then decides between the not-enough-stars dialog and
                // a generic error.
                if (!response.isSuccessful() || body == null || !body.isResponseOk() || TextUtils.isEmpty(body.getHtml())) {

                    if (response.code() == SelfieCallBackendInterface.Constants.HTTP_STATUS_NOT_ENOUGH_STARS) {
                        showNotEnoughStarsDialog();
                    } else {
                        SelfieApp.handleError(getActivity(), "Couldn't start stream", null, SelfieApp.ActionType.ACTION);
                    }
                } else if (isAdded()) {
                    // The answer can arrive after the user has left the profile; then nothing is opened.
                    startActivityForResult(FullscreenVideoStreamActivity.newIntent(getActivity(), body.getHtml(), body.getStreamUUID()), REQUEST_START_VIDEOSTREAM);
                }
            }

            @Override
            public void onFailure(Call<StartVideoStreamResponse> call, Throwable t) {
                showProgress(false);
                SelfieApp.handleError(getActivity(), "Couldn't start stream", t, SelfieApp.ActionType.ACTION);
            }
        });
    }

    private void showNotEnoughStarsDialog() {
        NotEnoughStarsDialogFragment dialog = NotEnoughStarsDialogFragment.newInstance();
        // The dialog is added only while the fragment is visible and has a fragment manager.
        // commitAllowingStateLoss keeps a commit after the state is saved from throwing.
        if (isVisible() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .add(dialog, "notEnoughStarsDialog")
                    .commitAllowingStateLoss();
        }
    }
}
