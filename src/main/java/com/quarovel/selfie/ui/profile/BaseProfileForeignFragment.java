/*
 * Shows another user's profile. It looks up the user by the "userId" argument, fetches the user's
 * data when needed, then builds the header, the options menu and the image categories from it.
 * Chat, gift and call buttons open dialogs or fragments, and the block, report and call dialogs
 * return their answers through onActivityResult by request code. The user, the subscribe flag and
 * the private-picture flag are shared by many methods. Rx subscriptions go into one
 * CompositeDisposable that onStop clears, and CallService registration is paired between onStart
 * and onStop.
 */
package com.quarovel.selfie.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.ParseCloudFunctions;
import com.quarovel.selfie.backendservice.calls.InitCallResponse;
import com.quarovel.selfie.data.CallService;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.model.CallStatus;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.ProfileVisit;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Subscription;
import com.quarovel.selfie.ui.PhoneCallFragment;
import com.quarovel.selfie.ui.ReportUserDialog;
import com.quarovel.selfie.ui.events.ChatMessagesFragment;
import com.quarovel.selfie.ui.payment.UserPaymentStarGift;
import com.quarovel.selfie.ui.settings.RequestPrivatePicturesPopupFragment;
import com.quarovel.selfie.ui.settings.SettingsActivity;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.PushUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Parent class of the profile fragments that show another user's profile.
 */
public abstract class BaseProfileForeignFragment extends BaseProfileFragment
    implements RequestPrivatePicturesPopupFragment.OnRequestPrivatePictures, ActionUtils.ProgressListener, PhoneCallFragment.OnCallListener, CallService.CallListener {

  /**
   * A status longer than this many lines makes the "show more" view appear.
   */
  private static final int STATUS_MAX_LINES = 4;
  /**
   * Passed to ReportUserDialog and matched in onActivityResult to send the report.
   */
  private static final int REQUESTCODE_REPORT_USER = 78;
  /**
   * Set in onCreate from the application's instance lookup and replaced by the fetched object in
   * initializeViewElements. It may be null, which initializeViewElements reports as an error.
   */
  private SelfieUser user;
  /**
   * Cache of image fragments: index 0 is the public category and index 1 the private one. Entries
   * are reused by showImagesFragment and dropped by checkAndClearFragment.
   */
  private ProfileImagesFragment[] imageFragments = new ProfileImagesFragment[2];
  /**
   * Holds every Rx subscription of this fragment, so clearing it in onStop ends all of them at
   * once.
   */
  private CompositeDisposable compositeDisposable = new CompositeDisposable();
  /**
   * Latest value emitted by the subscriptions observable. subscribe() uses it to choose add or
   * remove, and its error paths use it to restore the button, because only the observable changes
   * it.
   */
  private boolean currentUserDoesSubscribe = false;
  /**
   * True while the request-state observable is subscribed, so later private-category taps only ask
   * for a refresh. onStop resets it because clearing the disposable ends that subscription.
   */
  private boolean requestStateDoesSubscribe = false;
  private MenuItem blockUserButton;
  private TextView ageAndCityTV;
  private TextView statusShowMoreTV;
  protected View chatButton;
  private View lastTimeOnlineLayout;
  private TextView lastTimeOnlineTV;
  private TextView languageTV;
  private View subscribeButton;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = getArguments();
    // getArguments() must carry "userId"; a missing bundle throws here.
    final String userId = args.getString("userId");
    user = GenericGlobalsApplication.INSTANCE.getInstance(SelfieUser.class, userId);
    // Without this, onCreateOptionsMenu is not called and the block and report items never appear.
    setHasOptionsMenu(true);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The build flag picks the layout with or without call controls. The call code below is
    // likewise guarded by the same flag.
    View parent = BuildConfig.ENABLE_PHONECALLS ?
        inflater.inflate(R.layout.fragment_profile_foreign_calls, container, false)
        : inflater.inflate(R.layout.fragment_profile_foreign_nocalls, container, false);
    return parent;
  }

  @Override
  public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.profile(false)).track();

  }

  @Override
  protected boolean isOwnProfile() {
    return false;
  }

  @Override
  public SelfieUser getUser() {
    return user;
  }

  @Override
  protected void initializeViewElements(View view) {
    // Three cases: no user (error only), user without data (fetch first, then build), or cached
    // user (build now, then refresh in the background).
    if (user == null) {
      SelfieApp.handleError(getActivity(), "Could not load user", null, SelfieApp.ActionType.DISPLAY);
    } else if (!user.isDataAvailable()) {
      // Views are built only after the fetch succeeds. The visit is recorded and subscriptions
      // start in the same callback.
      user.fetchInBackground((parseObject, e) -> {
        if (e != null) {
          SelfieApp.handleError(getActivity(), "could not retrieve user", e, SelfieApp.ActionType.DISPLAY);
        } else {
          user = (SelfieUser) parseObject;
          initializeViewElementsInt(view);
          finalizeViewInitialization();
          getSubscriptions();
        }
      });
    } else {
      // Cached data lets the view appear at once. The refresh below redraws only if the fragment
      // is still visible when the callback arrives, and only then records the visit.
      initializeViewElementsInt(view);
      getSubscriptions();

      Timber.i("Refresh user %s start", user.getUsername());
      user.fetchInBackground((parseObject, e) -> {
        Timber.i("Refresh user %s done", user.getUsername());
        if (isVisible()) {
          initializeViewElementsInt(view);
          finalizeViewInitialization();
        }
      });
    }
  }

  private void getSubscriptions() {
    // Emits whether the current user subscribes to this profile. Each emission updates the flag
    // and re-enables the button. It is observed on the main thread because it touches views.
    SelfieApp.component().subscriptionsManager().getCurrentUserSubscribesObservable(getUser())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(aBoolean -> {
          currentUserDoesSubscribe = aBoolean;
          updateSubscribeButton(true, aBoolean);
        })
        .subscribeWith(LogObservers.log())
        .addTo(compositeDisposable);
  }

  /**
   * Records the profile visit unless the current user is in privacy mode.
   */
  protected void finalizeViewInitialization() {
    if (!SelfieUser.getCurrentSelfieUser().isInPrivacyMode()) {
      ProfileVisit.createAndStore(user);
    }
  }

  protected void initializeViewElementsInt(View view) {
    if (BuildConfig.ENABLE_PHONECALLS) {
      updateCallButton();
    }
    // Calls the base implementation directly, not this class's override, so building the views
    // never starts another fetch.
    super.initializeViewElements(view);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.actionbar_foreignprofile, menu);
    // Kept so updateBlockUserButton can retitle the item after a block toggle.
    blockUserButton = menu.findItem(R.id.action_block_user);
    ChatMessagesFragment.tintItem(blockUserButton);
    updateBlockUserButton();
    initReportButton(menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_block_user:
        SelfieUser partner = getUser();
        // A missing user consumes the tap without showing a dialog.
        if (partner == null) return true;

        ChatMessagesFragment.showConfirmBlockUnblock(this, partner);

        return true;

      case R.id.action_report_user:
        showReportDialog();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void showReportDialog() {
    // The chosen type comes back to onActivityResult.
    ReportUserDialog dialog = ReportUserDialog.Companion.newInstance(this, REQUESTCODE_REPORT_USER);

    dialog.show(getFragmentManager(), null);
  }

  /**
   * Blocked partners get the "unblock" title with the item always in the action bar, so unblocking
   * is one tap. Unblocked partners get the "block" title in the overflow. Without fetched data the
   * item is hidden.
   */
  private void updateBlockUserButton() {
    SelfieUser partner = getUser();
    // Null until onCreateOptionsMenu has run, for example when a dialog result arrives first.
    if (blockUserButton == null) return;
    if (partner != null && partner.isDataAvailable()) {
      int titleRes = SelfieUser.isPartnerBlocked(partner) ? R.string.unblock_user_menu : R.string.block_user_menu;
      blockUserButton.setTitle(getString(titleRes, partner.getUsername()));
      blockUserButton.setShowAsAction(SelfieUser.isPartnerBlocked(partner) ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
    } else {
      blockUserButton.setVisible(false);
    }
  }

  private void initReportButton(Menu menu) {
    // The title is set only for an existing, fetched user.
    if (getUser() != null && getUser().isDataAvailable()) {
      menu.findItem(R.id.action_report_user).setTitle(getString(R.string.report_menu_item, getUser().getUsername()));
    }
  }

  @Override
  protected void prepareHeader(View view) {

    // The tap adds or removes the subscription depending on currentUserDoesSubscribe.
    subscribeButton = view.findViewById(R.id.action_subscribe);
    subscribeButton.setOnClickListener(view1 -> subscribe());

    ageAndCityTV = view.findViewById(R.id.age_and_city);
    statusShowMoreTV = view.findViewById(R.id.status_show_more);

    // rosesCallView comes from the base class. The gift dialog gets this fragment as target with
    // request code 11.
    rosesCallView = view.findViewById(R.id.action_pay);
    rosesCallView.setOnClickListener(view1 -> {
      DialogFragment fragment = UserPaymentStarGift.newInstance(user.getUsername(), user.getObjectId());
      fragment.setTargetFragment(BaseProfileForeignFragment.this, 11);
      fragment.show(getFragmentManager(), "dialog");
    });

    lastTimeOnlineLayout = view.findViewById(R.id.last_online_layout);
    lastTimeOnlineTV = view.findViewById(R.id.last_online);
    languageTV = view.findViewById(R.id.language);

    chatButton = view.findViewById(R.id.action_chat);
    // Replaces the container with the chat and adds it to the back stack, so back returns to this
    // profile.
    chatButton.setOnClickListener(v -> {
      getFragmentManager().beginTransaction()
          .addToBackStack(null)
          .replace(R.id.container, ChatMessagesFragment.newInstance(user))
          .commit();
    });

    // The chat button is drawn selected when there was earlier contact with this user.
    boolean hadContact = PushUtil.hadContact(user.getObjectId(), getActivity());
    chatButton.setSelected(hadContact);

    userImage.setOnClickListener(view1 -> {
      FullScreenImageFragment.newInstance(user).show(getFragmentManager(), TAG);
    });

    // The status text and its "show more" view share one listener that opens the full-screen
    // fragment.
    userStatusTV.setOnClickListener(statusClickListener);
    statusShowMoreTV.setOnClickListener(statusClickListener);

    userStatusTV.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {

        // Re-evaluated after every status change. For example, 6 lines (more than 4) gives
        // WRAP_CONTENT and shows the view, while 3 lines gives height 0 and hides it without
        // changing visibility.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusShowMoreTV.getLayoutParams();
        if (userStatusTV.getLineCount() > STATUS_MAX_LINES) {
          layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
          layoutParams.height = 0;
        }
        statusShowMoreTV.setLayoutParams(layoutParams);
      }
    });

    View subscriptions = view.findViewById(R.id.action_subscriptions);
    View fans = view.findViewById(R.id.action_subscribers);

    // moderators may hide their "fan of" entry, users their fans entry
    if (!BuildConfig.MODERATOR_SHOW_FAN_OF && user.isModerator()) {
      subscriptions.setVisibility(View.GONE);
      TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) fans.getLayoutParams();
      layoutParams.span = 2;
      layoutParams.weight = 1F;
      fans.setLayoutParams(layoutParams);
    } else if (!BuildConfig.USER_SHOW_OWN_FANS && !user.isModerator()) {
      fans.setVisibility(View.GONE);
      TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) subscriptions.getLayoutParams();
      layoutParams.span = 2;
      layoutParams.weight = 1F;
      subscriptions.setLayoutParams(layoutParams);
    }
  }

  /**
   * Created with the fragment, so it already exists when prepareHeader attaches it.
   */
  View.OnClickListener statusClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      FullScreenImageFragment.newInstance(user).show(getFragmentManager(), TAG);
    }
  };

  private void updateCallButton() {
    // Calls arriving while the fragment is not visible change nothing. A later status update or
    // failure callback redraws the button.
    if (!isVisible()) {
      return;
    }

    SelfieUser user = this.user;
    // The icon and label come from the status that ignores the current user's own setup. The click
    // action uses the full status, so an unconfigured current user still sees the partner's state
    // but is sent to settings on tap.
    CallService.Status statusIgnoringOwn = CallService.get().getStatusIgnoringOwn(user);
    CallService.Status status = CallService.get().getStatusFor(user);

    callUserIV.setImageResource(statusIgnoringOwn.getImageResource());
    ViewUtils.setText(txtCallStatus, getString(statusIgnoringOwn.getStatusLabel()));

    // The listener captures the status computed at this update. Later changes take effect only
    // when updateCallButton runs again.
    callUserIV.setOnClickListener(view -> {
      switch (status) {
        case ENABLED:
          PhoneCallFragment.showCallPaymentPopup(this, user);
          break;

        case ONGOING:
          PhoneCallFragment.showConfirmCallPopup(this, user);
          break;

        case OWN_NOT_SETUP:
          Intent details = new Intent(getActivity(), SettingsActivity.class);
          details.putExtra("Fragment", 1);
          startActivity(details);
          break;

        case FOREIGN_NOT_SETUP:
          PhoneCallFragment.explainSetup(this, user, null);
          break;
      }
    });
  }

  @Override
  public void onCallStatusUpdate(CallStatus callStatus) {
    updateCallButton();
  }

  @Override
  public void onTimerUpdate(CallStatus callStatus, int totalSeconds) {

  }

  @Override
  public void onRetrofitSuccess(InitCallResponse initCallResponse) {

  }

  @Override
  public void onRetrofitFailure(Response<InitCallResponse> errorResponse) {
    updateCallButton();
  }

  @Override
  public void onUserClick() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Timber.d("onActivityResult: requestCode = %d resultCode = %d data = %s", requestCode, resultCode, data);
    // REQUESTCODE_CONFIRM_BLOCK with OK toggles the block state. REQUESTCODE_STARTING_CALL with OK
    // opens the chat and starts a call, and REQUESTCODE_ONGOING_CALL with OK shows the payment
    // popup again. REQUESTCODE_REPORT_USER with OK reports the user for the chosen type.
    switch (requestCode) {
      case ChatMessagesFragment.REQUESTCODE_CONFIRM_BLOCK:
        if (resultCode == Activity.RESULT_OK) {
          SelfieUser.toggleBlockUser(getUser(), getActivity());
          updateBlockUserButton();
        }
        break;
      case PhoneCallFragment.REQUESTCODE_STARTING_CALL:
        if (resultCode == Activity.RESULT_OK) {
          // go to chat & immediately start call
          getFragmentManager().beginTransaction()
              .addToBackStack(null)
              .replace(R.id.container, ChatMessagesFragment.newInstance(user)).commit();
          CallService.get().initCall(getUser());
        }
        break;
      case PhoneCallFragment.REQUESTCODE_ONGOING_CALL:
        if (resultCode == Activity.RESULT_OK) {
          // re-display payment popup
          PhoneCallFragment.showCallPaymentPopup(this, getUser());
        }
        break;
      case REQUESTCODE_REPORT_USER:
        if (resultCode == Activity.RESULT_OK) {
          showProgress(true);

          // The report type chosen in the dialog is read from the result intent. Progress stays
          // shown until the callback runs, whether or not it succeeds.
          ParseCloudFunctions.getService().reportUser(getUser(), data.getStringExtra(ReportUserDialog.KEY_TYPE), (success, e) -> {
            showProgress(false);

            if (e != null) {
              SelfieApp.handleError(getActivity(), "Could not report user", e, SelfieApp.ActionType.ACTION);
            } else {
              String message = getString(R.string.report_user_success, getUser().getUsername());
              ViewUtils.showCardToast(getActivity(), message, ViewUtils.ToastType.INFO);
            }
          });
        }
        break;
    }
  }

  @Override
  protected void showImagesFragment(int id, Object arg) {
    // Selecting the category already shown does nothing.
    if (isCurrentCategory(id)) return;

    switch (id) {
      case R.id.cat_public:
        showImagesFragment(0);
        break;

      case R.id.cat_private:
        // The private category is not shown directly. It waits for the request state, which
        // checkPrivatePictureRequest handles.
        requestPrivateAllowance();
        break;
    }
  }

  private void showImagesFragment(int index) {
    if (!isVisible()) return;

    // The tag is unique per index. If a fragment with it is already attached, nothing is replaced.
    String tag = "image_fragment" + index;
    Fragment existingFragment = getChildFragmentManager().findFragmentByTag(tag);
    if (existingFragment != null) return;
    // A cached instance is reused; a new one is created only after onLowMemory cleared the slot.
    if (imageFragments[index] == null) {
      imageFragments[index] = ProfileImagesFragment.newInstance(index, true);
    }
    getChildFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        .replace(R.id.container, imageFragments[index], tag)
        .commit();

  }

  private void subscribe() {
    // The UI changes before the server answers. The button shows the new state and the count moves
    // by one, for example 10 to 11 on subscribe. On error the count goes back to 10 and the button
    // is restored from currentUserDoesSubscribe, which still holds the old value.
    setProgress(true);

    // The button stays disabled until updateSubscribeButton(true, ...) runs, either from an error
    // path here or from a new emission in getSubscriptions.
    subscribeButton.setEnabled(false);
    if (!currentUserDoesSubscribe) {
      updateSubscribeButton(false, true);
      changeSubscribersCount(1);
      Subscription.addSubscription(SelfieUser.getCurrentSelfieUser(), user)
          .doOnSuccess(result -> {
            // Asks the subscriptions manager to refresh both the profile's subscribers and the
            // current user's own subscriptions.
            SelfieApp.component().subscriptionsManager().requestSubscribersRefresh(getUser());
            SelfieApp.component().subscriptionsManager().requestOwnSubscriptionsRefresh();

            AnalyticsEvent.FollowSentEvent.INSTANCE.track();
          })
          .doOnError(throwable -> {
            SelfieApp.handleError(getActivity(), "Could not save subscription", throwable, SelfieApp.ActionType.ACTION);
            changeSubscribersCount(-1);
            updateSubscribeButton(true, currentUserDoesSubscribe);
            setProgress(false);
          })
          .subscribeWith(LogObservers.log())
          .addTo(compositeDisposable);
    } else {
      updateSubscribeButton(false, false);
      changeSubscribersCount(-1);
      Subscription.removeSubscription(SelfieUser.getCurrentSelfieUser(), user)
          .doOnSuccess(result -> {
            SelfieApp.component().subscriptionsManager().requestSubscribersRefresh(getUser());
            SelfieApp.component().subscriptionsManager().requestOwnSubscriptionsRefresh();
          })
          .doOnError(throwable -> {
            SelfieApp.handleError(getActivity(), "Could not save unsubscription", throwable, SelfieApp.ActionType.ACTION);
            changeSubscribersCount(1);
            updateSubscribeButton(true, currentUserDoesSubscribe);
            setProgress(false);
          })
          .subscribeWith(LogObservers.log())
          .addTo(compositeDisposable);
    }

  }

  /**
   * Builds "<age> <years_old>, <gender>" and a line break, then the locality. With no birthday and
   * an undefined gender, the text is only a line break followed by the locality. onStart calls it
   * only for premium accounts.
   */
  private void setAgeAndCity() {
    if (user == null || !user.isDataAvailable()) return;
    StringBuilder sb = new StringBuilder();
    if (user.getBithday() != null) {
      sb.append(DateUtil.getAge(user.getBithday()));
      sb.append(' ');
      sb.append(getString(R.string.years_old));
      sb.append(", ");
    }
    if (user.getGender() != Gender.UNDEFINED) {
      if (user.getGender() == Gender.FEMALE) {
        sb.append(getString(R.string.female));
      } else {
        sb.append(getString(R.string.male));
      }
    }
    sb.append('\n');

    if (user.getLocality() != null) {
      sb.append(user.getLocality());
    }
    ViewUtils.setText(ageAndCityTV, sb);
  }

  /**
   * The first call subscribes to this user's request state. Later calls, while that subscription
   * lives, only request a refresh and let the existing subscription deliver the new state.
   * Progress is hidden in checkPrivatePictureRequest.
   */
  private void requestPrivateAllowance() {
    if (getUser() == null) return;

    showProgress(true);

    PrivatePictureRequestsManager requestsManager = SelfieApp.component().privatePictureRequestsManager();
    if (requestStateDoesSubscribe) {
      requestsManager.requestRefresh();
    } else {
      // The flag is set on subscribe, so a second tap before the first emission already takes the
      // refresh path.
      requestsManager.getRequestStateObservable(getUser().getObjectId())
          .doOnSubscribe(disposable -> requestStateDoesSubscribe = true)
          .doOnNext(this::checkPrivatePictureRequest)
          .subscribeWith(LogObservers.log())
          .addTo(compositeDisposable);
    }
  }

  /**
   * Every state except PERMITTED switches the selection back to the public category, because
   * private images are not shown.
   */
  private void checkPrivatePictureRequest(PrivatePictureRequestsManager.RequestState requestState) {
    showProgress(false);

    switch (requestState) {
      // Offers to send a request. This fragment receives the choice through
      // requestPrivatePictures.
      case NO_REQUEST_SENT:
        RequestPrivatePicturesPopupFragment.newInstance(user.getUsername())
            .setRequestPrivatePictures(this)
            .show(getFragmentManager(), TAG);
        checkCategory(R.id.cat_public);
        break;

      case PERMITTED:
        showImagesFragment(1);
        break;

      case NOT_PERMITTED:
        ViewUtils.showCardToast(getActivity(), getString(R.string.private_request_result_already_requested), ViewUtils.ToastType.INFO);
        checkCategory(R.id.cat_public);
        break;

      case NOT_AVAILABLE:
        checkCategory(R.id.cat_public);
        break;
    }

  }

  /**
   * Also hides the progress indicator, so every path that re-enables the button ends the loading
   * state.
   */
  protected void updateSubscribeButton(boolean enabled, boolean setSelected) {
    Timber.d("updateSubscribeButton() called with enabled = [%s], setSelected = [%s]", Boolean.toString(enabled), Boolean.toString(setSelected));

    showProgress(false);

    // The header may not be bound yet when this is called.
    if (subscribeButton != null) {
      subscribeButton.setEnabled(enabled);
      subscribeButton.setSelected(setSelected);
    }
  }

  @Override
  public void requestPrivatePictures() {
    ActionUtils.requestPrivatePictures(user, getActivity(), this, this, false);
  }

  @Override
  public void setPictureRequestUser(SelfieUser user) {
  }

  @Override
  public void onLowMemory() {
    Timber.v("onLowMemory");
    // While visible, the cached image fragments are kept. Only a hidden profile releases cached
    // fragments that are not attached.
    if (isVisible()) return;
    super.onLowMemory();
    checkAndClearFragment(0);
    checkAndClearFragment(1);
  }

  private void checkAndClearFragment(int index) {
    if (imageFragments[index] == null) return;
    // A fragment still attached is in use and stays cached.
    if (imageFragments[index].isAdded()) return;
    cleanFragment(imageFragments[index]);
    imageFragments[index] = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with unregister in onStop, so call callbacks only arrive while the fragment is
    // started.
    CallService.get().register(this);

    // Premium accounts additionally see age and city, the last online time and the language.
    // Otherwise the layout keeps whatever visibility it already has.
    SelfieApp.component().accountInfoManager().getAccountInfoObservable(false)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(accountInfo -> {
          if (accountInfo.hasPremium()) {

            // show last login information, if available
            setAgeAndCity();

            if (user != null && user.isDataAvailable() && user.getLastTimeOnline() != null) {
              // Gives relative text at second resolution. For example, a last online time three
              // hours before now yields something like "3 hours ago".
              CharSequence timeSinceLastLogin =
                  DateUtils.getRelativeTimeSpanString(
                      user.getLastTimeOnline().getTime(),
                      DateUtil.currentTimeMillis(),
                      DateUtils.SECOND_IN_MILLIS);
              lastTimeOnlineLayout.setVisibility(View.VISIBLE);
              lastTimeOnlineTV.setText(getString(R.string.last_time_online) + ' ' + timeSinceLastLogin);
              languageTV.setText(user.getLanguage());
            } else {
              lastTimeOnlineLayout.setVisibility(View.GONE);
            }


          }

        })
        .subscribeWith(LogObservers.log())
        .addTo(compositeDisposable);
  }

  @Override
  public void onStop() {
    super.onStop();
    CallService.get().unregister(this);
    // Clear ends the subscriptions but keeps the container usable for the next onStart. Because
    // the request-state subscription ends here, its flag is reset too.
    compositeDisposable.clear();
    requestStateDoesSubscribe = false;
  }
}
