/*
 * Runs a one-to-one chat screen with a single partner, identified by the objectId passed in the
 * arguments. Messages come from a Parse query run by loader 0 (ChatMessagesLoader). They are
 * filtered in onLoadFinished and drawn by ChatMessagesAdapter, which uses a separate row layout
 * for each sender side and attachment kind. A send starts from the text field, plus an optional
 * pending attachment held in createdAttachment. saveMessage builds an ACL-protected ChatMessage,
 * uploads the attachment's files through a FileSaveChain and saves the Attachment. It then either
 * calls the paid sendChat cloud function or saves everything directly, and afterSaveMessage
 * reloads the list. Subscriptions live from onStart to onStop and the new-message broadcast
 * receiver from onResume to onPause.
 */
package com.quarovel.selfie.ui.events;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.PatternMatcher;
import android.provider.MediaStore;
import android.support.v4.content.GenericLoader;
import android.support.v4.widget.GenericAdapter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.ParseCloudFunctions;
import com.quarovel.selfie.common.LambdaBitmapTarget;
import com.quarovel.selfie.data.CallService;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.model.Attachment;
import com.quarovel.selfie.model.CallStatus;
import com.quarovel.selfie.model.ChatMessage;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.task.TaskResult;
import com.quarovel.selfie.ui.AlertDialogFragment;
import com.quarovel.selfie.ui.AttachmentSelectDialogFragment;
import com.quarovel.selfie.ui.CategoryFragment;
import com.quarovel.selfie.ui.ImportFileFragment;
import com.quarovel.selfie.ui.NestedResultFragment;
import com.quarovel.selfie.ui.NotEnoughStarsDialogFragment;
import com.quarovel.selfie.ui.PhoneCallFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.profile.BaseProfileFragment;
import com.quarovel.selfie.ui.settings.RequestPrivatePicturesPopupFragment;
import com.quarovel.selfie.ui.settings.SettingsActivity;
import com.quarovel.selfie.ui.upload.RecordAudioFragment;
import com.quarovel.selfie.ui.upload.TakeImageFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.AudioUtils;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.FileUtil;
import com.quarovel.selfie.util.ImageUtils;
import com.quarovel.selfie.util.PopBackstackHandler;
import com.quarovel.selfie.util.PushUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;
import com.quarovel.selfie.widget.AudioAttachmentView;
import com.quarovel.selfie.widget.AudioChatView;
import com.quarovel.selfie.widget.FramedImageView;
import com.quarovel.selfie.widget.ImageAttachmentView;
import com.quarovel.selfie.widget.SquareImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ChatMessagesFragment extends
        BaseFragment implements LoaderManager.LoaderCallbacks<TaskResult<List<ChatMessage>>>,
        ImageAttachmentView.AttachViewListener, AudioAttachmentView.AttachViewListener, ActionUtils.OnImageBoughtListener, RequestPrivatePicturesPopupFragment.OnRequestPrivatePictures, ActionUtils.ProgressListener, PhoneCallFragment.OnCallListener {

    /**
     * Argument key for the partner's objectId; both factory methods write it and onCreate reads it
     * back into datingPartner.
     */
    public static final String KEY_PARTNER_ID = "partnerId";
    public static final String TAG = ChatMessagesFragment.class.getSimpleName();
    /**
     * Result code of TakeImageFragment for a picked image that is uploaded as a new file attached
     * to the message.
     */
    public static final int REQUESTCODE_TAKE_IMAGE_CHAT     = 10;
    public static final int REQUESTCODE_NEW_IMAGEUPLOAD_CHAT = 11;
    /**
     * Result code of TakeImageFragment whose result carries an existing ImageUpload objectId; that
     * image is sent at once as a CHAT_IMAGE attachment.
     */
    public static final int REQUESTCODE_NEW_CHAT_IMAGE = 12;
    /**
     * Delivered as the resultCode, not the requestCode, when the attachment picker answers under
     * REQUESTCODE_PICK_SOURCE.
     */
    public static final int SOURCE_NEW_CHAT_IMAGE = 5;
    /**
     * Target request code of the block/unblock confirmation dialog; a RESULT_OK toggles the
     * partner's block state in onActivityResult.
     */
    public static final int REQUESTCODE_CONFIRM_BLOCK = 77;

    /**
     * Loader argument flag; reloadContent always sets it, which makes the loader's query use
     * NETWORK_ELSE_CACHE.
     */
    private static final String KEY_REFRESH = "refresh";

    /**
     * Request codes used with startActivityForResult and as dialog target codes; each has its own
     * branch in onActivityResult.
     */
    private static final int REQUESTCODE_IMPORT_VIDEO = 4;
    private static final int REQUESTCODE_RECORD_VIDEO = 3;
    /**
     * Under this request code the resultCode is one of the SOURCE_* values chosen in
     * AttachmentSelectDialogFragment, not an Activity result.
     */
    private static final int REQUESTCODE_PICK_SOURCE = 2;
    private static final int REQUESTCODE_RECORD_AUDIO = 1;

    /**
     * onActivityResult treats any result under this code like SOURCE_IMAGE, whatever its
     * resultCode is.
     */
    private static final int REQUESTCODE_OLD_ATTACHMENT_DIALOG = 911;

    private static final String TAG_TAKE_IMAGE = "takeimage";
    /**
     * Picker choices compared against resultCode for REQUESTCODE_PICK_SOURCE, next to
     * SOURCE_NEW_CHAT_IMAGE above.
     */
    public static final int SOURCE_AUDIO = 0;
    public static final int SOURCE_IMAGE = 1;
    public static final int SOURCE_VIDEO = 2;
    public static final int SOURCE_VIDEOFILE = 3;
    /**
     * Uploader of the private image the user last tapped; it is set before the request popup opens
     * and then read by requestPrivatePictures and onUserClick.
     */
    @Nullable
    private SelfieUser requestUser;
    /**
     * Kept as a field because saveMessage also uses it as the view that closes the keyboard after
     * an image send.
     */
    View    sendButton;
    /**
     * Premium flag from the account info stream subscribed in onStart; it is written only on the
     * main thread.
     */
    private boolean   hasPremium;
    /**
     * Fires for local broadcasts about new messages from this partner (see
     * registerBroadcastReceiver) and restarts the loader to pick them up.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            reloadContent();
        }
    };
    /**
     * Created only when BuildConfig.CHATMSG_DELETE is set, so closeCAB has to null-check it.
     */
    private MyChoiceModeListener choiceListener;
    /**
     * Adapter position of the image opened through ActionUtils.showImage; -1 means none.
     * showImageAfterBuying reads it and resets it to -1.
     */
    private int     storedPosition               = -1;
    private View    mAttachmentContainer;
    private EditText                        messageET;
    private View messageLayout;
    private ListView messagesLV;
    /**
     * Partner objectId from the arguments; it serves as the loader query key, the ACL entry, the
     * receiver id, the broadcast path and the push-count key.
     */
    private String datingPartner;
    /**
     * Stays NOT_AVAILABLE until the request-state observable first emits; only PERMITTED makes
     * isPermittedUser true.
     */
    private PrivatePictureRequestsManager.RequestState requestState = PrivatePictureRequestsManager.RequestState.NOT_AVAILABLE;
    /**
     * Full-resolution source of a taken image, read from the "originalUriImage" extra and used for
     * the secondary JPEG file.
     */
    private String originalImageUri;
    /**
     * Null until onCreateOptionsMenu runs; updateCallButton checks for that.
     */
    private MenuItem callButton;

    private MenuItem blockUserButton;
    /**
     * Text of the last message sent through the paid path; it is compared before each send only to
     * write a log line.
     */
    private String lastMsg = "";

    /**
     * Puts the partner object into the global instance registry, keyed by objectId, so that
     * onCreate gets the same loaded object back; only the id goes into the arguments, so
     * recreation after process death needs no parcelable user.
     */
    public static ChatMessagesFragment newInstance(SelfieUser datingPartner) {

        GenericGlobalsApplication.INSTANCE.putInstance(SelfieUser.class, datingPartner.getObjectId(), datingPartner);

        ChatMessagesFragment f = new ChatMessagesFragment();
        Bundle args = new Bundle();

        args.putString(KEY_PARTNER_ID, datingPartner.getObjectId());
        f.setArguments(args);
        return f;
    }

    /**
     * Passes only the id; onCreate then finds the partner in the registry if an earlier call
     * stored it, or else partner stays null and is fetched later by fetchAndshowPartnerInfo or
     * onStart's query.
     */
    public static ChatMessagesFragment newInstance(String datingPartnerId) {

        ChatMessagesFragment f = new ChatMessagesFragment();
        Bundle args = new Bundle();

        args.putString(KEY_PARTNER_ID, datingPartnerId);
        f.setArguments(args);
        return f;
    }

    private ChatMessagesAdapter adapter;
    private ImageAttachmentView      imageAttachView;
    private AudioAttachmentView audioAttachView;
    private VideoAttachmentAdapter videoAttachment;
    private AudioAttachmentAdapter audioAttachment;
    private AttachmentAdapter         createdAttachment;
    private ImageAttachmentAdapter    imageAttachment;
    private View                      attachmentAddBtn;
    private SelfieUser                partner;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Reads the partner id and looks up any cached partner. The progress indicator switches on
     * here and goes off when the first load finishes or when the fragment stops.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            datingPartner = args.getString(KEY_PARTNER_ID);
            partner = GenericGlobalsApplication.INSTANCE.getInstance(SelfieUser.class, datingPartner);
        }
        setHasOptionsMenu(true);
        setProgress(true);
    }

    /**
     * The menu items must be stored before tinting and the update calls, because those read them
     * back through the getters and skip work while they are null.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        inflater.inflate(R.menu.actionbar_chatmessages, menu);
        setCallButton(menu.findItem(R.id.action_call));
        setBlockUserButton(menu.findItem(R.id.action_block_user));
        tintItem(getBlockUserButton());
        updateCallButton();
        updateBlockUserButton();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * mutate() gives this item's icon its own drawable state, so the red SRC_IN filter does not
     * recolor other users of the same icon resource.
     */
    public static void tintItem(MenuItem item) {


        Drawable drawable = item.getIcon();
        drawable = drawable.mutate();
        drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        item.setIcon(drawable);

    }

    /**
     * The call action branches on the partner's CallService status. Unknown or disabled does
     * nothing; missing own setup opens settings with extra "Fragment" = 1; missing partner setup
     * explains it; enabled asks for payment; ongoing asks for confirmation. Home opens the partner
     * profile when allowed. Block asks for confirmation. All three consume the event.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_call:
                CallService.Status status = CallService.get().getStatusFor(partner);
                switch (status) {
                    case UNKNOWN:
                    case NOT_ENABLED:
                        break;
                    case OWN_NOT_SETUP:
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        intent.putExtra("Fragment", 1);
                        startActivity(intent);
                        break;
                    case FOREIGN_NOT_SETUP:
                        PhoneCallFragment.explainSetup(this, partner, messageET);
                        break;
                    case ENABLED:
                        PhoneCallFragment.showCallPaymentPopup(this, partner);
                        break;
                    case ONGOING:
                        PhoneCallFragment.showConfirmCallPopup(this, partner);
                        break;
                    default:
                        Timber.i("Unknown callstate %s", status);
                }
                return true;
            case android.R.id.home:
                if (ActionUtils.canVisitProfile(partner)) {
                    getFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.container, BaseProfileFragment.newInstance(partner))
                            .commitAllowingStateLoss();
                }
                return true;
            case R.id.action_block_user:
                if (partner == null) return true;
                showConfirmBlockUnblock(this, partner);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing unless the fragment is visible and the partner's data is loaded, because the
     * dialog text needs the username and the current block state. The answer comes back to frag's
     * onActivityResult with REQUESTCODE_CONFIRM_BLOCK.
     */
    public static void showConfirmBlockUnblock(final Fragment frag, SelfieUser partner) {

        if (frag == null || !frag.isVisible() || partner == null || !partner.isDataAvailable()) return;

        boolean blocked = SelfieUser.isPartnerBlocked(partner);
        AlertDialogFragment dialogFragment = AlertDialogFragment
                .newInstance(frag.getString((blocked ? R.string.unblock_user_menu : R.string.block_user_menu), partner.getUsername()) + " ?", frag.getString(blocked ? R.string.unblock_explanation : R.string.block_explanation));
        dialogFragment.setTargetFragment(frag, REQUESTCODE_CONFIRM_BLOCK);
        dialogFragment.show(frag.getFragmentManager(), "(un)blockpopup");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_chat_messages, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadContent();

        new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.chat())
                .track();
    }

    /**
     * The receiver is active only while resumed, so broadcasts arriving while paused do not
     * restart the loader.
     */
    @Override
    public void onResume() {

        super.onResume();
        registerBroadcastReceiver();
    }

    @Override
    public void onPause() {

        super.onPause();
        unregisterBroadcastReceiver();
    }

    /**
     * Each start subscribes afresh to the account and request-state streams, and onStop clears
     * both. A new request state redraws the list, because private image rows depend on
     * isPermittedUser. The partner is shown from the cache first and then fetched again; a failed
     * fetch keeps the old object but still redraws. The tabs are hidden and the window resizes for
     * the keyboard while the chat is in front.
     */
    @Override
    public void onStart() {

        super.onStart();

        SelfieApp.component().accountInfoManager().getAccountInfoObservable(false)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(accountInfo -> {
                    hasPremium = accountInfo.hasPremium();
                })
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);

        SelfieApp.component().privatePictureRequestsManager().getRequestStateObservable(datingPartner)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(state -> {
                    requestState = state;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                })
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable);

        showPartnerInfo();

        ParseQuery<SelfieUser> query = ParseQuery.getQuery(SelfieUser.class);
        query.getInBackground(datingPartner, ((object, e) -> {
            if (e == null && object != null) {
                partner = object;
            }
            showPartnerInfo();
        }));

        if (getActivity() != null) {
            Timber.i("Full screen chat screen");
            showTabs(false);
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Undoes onStart in reverse: closes the keyboard, restores the tabs and pan input mode, stops
     * the loader, drops the subscriptions and ends any contextual action mode.
     */
    @Override
    public void onStop() {

        super.onStop();
        if (getActivity() != null) {
            ViewUtils.closeKeyboard(getActivity(), messageET);
        }
        if (getActivity() != null) {
            Timber.i("End of full screen shat, going back to the Adust Pan input mode");
            showTabs(true);
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        stopLoading();

        compositeDisposable.clear();
        closeCAB();
    }

    /**
     * Expects loader 0 to exist already; reloadContent creates it from onActivityCreated.
     */
    private void stopLoading() {

        getLoaderManager().getLoader(0).stopLoading();
        setProgress(false);
    }

    @Override
    public void onDetach() {

        setProgress(false);

        super.onDetach();
    }

    /**
     * Wires the list, the input field, the send and attach buttons and the attachment previews.
     * Row clicks branch on the attachment major type: 0 is an image and 2 a video, while audio
     * rows (major type 1) play inside their own view and get no click action here.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        messageLayout = view.findViewById(R.id.message_layout);

        messagesLV = view.findViewById(R.id.messages);
        if(BuildConfig.CHATMSG_DELETE) {
            setContextualActionBar(messagesLV);
        }


        adapter = new ChatMessagesAdapter(getActivity());
        messagesLV.setAdapter(adapter);
        messagesLV.setOnItemClickListener((parent, view1, position, id) -> {
            final ChatMessage item = adapter.getItem(position);
            if (item.getAttachment() == null) {
                return;
            }
            if (item.getAttachment().getType().majorType == 0) {
                if (item.getAttachment().getType() == Attachment.Type.IMAGE_UPLOAD || item.getAttachment().getType() == Attachment.Type.CHAT_IMAGE) {
                    onMessageItemImageAction(item, position);
                } else {
                    getFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.container, ChatAttachmentFragment.newInstance(item.getObjectId(), datingPartner, isPermittedUser()))
                            .commitAllowingStateLoss();
                }
            } else if (item.getAttachment().getType().majorType == 2) {
                Uri uri = Uri.parse(item.getAttachment().getFileUrl());
                Intent vi = new Intent(Intent.ACTION_VIEW, uri);
                vi.setDataAndType(uri, "video/*");

                startActivity(vi);
            }
        });
        messageET = view.findViewById(R.id.message);
        messageET.requestFocus();
        // Same rule as the send button: empty text without a pending attachment is ignored. The
        // pending attachment is moved into a local and the field is cleared before saving, so a
        // quick second send finds no attachment to send again.
        messageET.setOnEditorActionListener((v, actionId, event) -> {
            String msg = v.getText().toString();
            if (TextUtils.isEmpty(msg) && createdAttachment == null) {
                return true;
            }
            Timber.w("TextView.OnEditorActionListener() called with v = [%s], actionId = [%d], event = [%s]", v, actionId, event);
            v.setText("");
            final AttachmentAdapter toSave = createdAttachment;
            createdAttachment = null;
            saveMessage(msg, toSave);
            return true;
        });
        sendButton = view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(v1 -> {
            String msg = messageET.getText().toString();
            if (TextUtils.isEmpty(msg) && createdAttachment == null) {
                return;
            }
            Timber.w("TextView.OnClickListener() called with view = [%s]", v1);
            messageET.setText("");
            final AttachmentAdapter toSave = createdAttachment;
            createdAttachment = null;

            saveMessage(msg, toSave);
        });
        // Returning false lets the EditText still handle the touch itself, for cursor placement
        // and the keyboard.
        messageET.setOnTouchListener((v, event) -> {
            messageET.requestFocusFromTouch();
            return false;
        });

        fetchAndshowPartnerInfo();

        // The image and video adapters share imageAttachView as their preview; audio has its own
        // view.
        imageAttachView = view.findViewById(R.id.imageattachview);
        imageAttachView.setListener(this);
        imageAttachment = new ImageAttachmentAdapter(imageAttachView);
        audioAttachView = view.findViewById(R.id.audioattachview);
        audioAttachView.setListener(this);
        audioAttachment = new AudioAttachmentAdapter(audioAttachView);
        videoAttachment = new VideoAttachmentAdapter(imageAttachView);
        attachmentAddBtn = view.findViewById(R.id.attach_add_btn);
        // With a pending attachment the button toggles its preview. Without one it opens either
        // TakeImageFragment for a new chat image or the source picker, whose choice returns as a
        // resultCode under REQUESTCODE_PICK_SOURCE.
        attachmentAddBtn.setOnClickListener(v -> {
            if (createdAttachment != null) {
                if (!createdAttachment.isVisible()) {
                    createdAttachment.display();
                    showAttachView(createdAttachment);
                } else {
                    hideAttachView(createdAttachment, null, false, null, null);
                }
            } else
            {
                if (BuildConfig.ENABLE_ARBITRARY_FILE_TYPES_AS_IMAGEUPLOAD) {
                    getFragmentManager().beginTransaction()
                            .addToBackStack(TAG_TAKE_IMAGE)
                            .replace(R.id.container, TakeImageFragment.Companion.newInstance(ChatMessagesFragment.this, REQUESTCODE_NEW_CHAT_IMAGE))
                            .commitAllowingStateLoss();
                } else {

                    AttachmentSelectDialogFragment dialogFragment = new AttachmentSelectDialogFragment();
                    dialogFragment.setTargetFragment(this, REQUESTCODE_PICK_SOURCE);
                    dialogFragment.show(getFragmentManager(), null);
                }
            }
        });
        // A long press discards the pending attachment; it returns false when there is none, so
        // normal long-click handling continues.
        attachmentAddBtn.setOnLongClickListener(v -> {
            if (createdAttachment == null) {
                return false;
            }
            clearAttachment(createdAttachment);
            return true;
        });

        mAttachmentContainer = view.findViewById(R.id.attachment_container);
        // Runs once, after the first layout, when the preview heights are known. It puts the pivot
        // at the bottom edge so the scale animations grow from the input bar, hides both previews,
        // and then removes itself.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                imageAttachView.setPivotY(imageAttachView.getHeight());
                audioAttachView.setPivotY(audioAttachView.getHeight());
                imageAttachView.setVisibility(View.GONE);
                audioAttachView.setVisibility(View.GONE);
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Embeds the call status panel from the start when CallService says this partner's call
        // state should show.
        if (CallService.get().shouldShowCallStatus(partner)) {
            PhoneCallFragment callFragment = PhoneCallFragment.newInstance(partner);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.call_container, callFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Example: a tapped PRIVATE image while the state is NOT_PERMITTED only shows the "already
     * requested" toast. In any other state that image remembers its uploader and opens the request
     * popup. An arbitrary-file upload of one's own does nothing, and a foreign one with FULL
     * visibility goes to download. Anything else goes to ActionUtils.showImage and stores the
     * position for showImageAfterBuying.
     */
    private void onMessageItemImageAction(final ChatMessage item, int position) {

        final ImageUpload imageUpload = item.getAttachment().getImageUpload();

        if (isVisible() && imageUpload != null) {
            if (imageUpload.hasArbitraryFile()) {
                if (imageUpload.isMyImage()) {
                    return;
                } else if (imageUpload.getVisiState(true) == ImageUpload.VisiState.FULL) {
                    ActionUtils.startDownloadOrShowDownloadDialog(ChatMessagesFragment.this, imageUpload);
                    return;
                }
            }
            Visibility visibility = imageUpload.getVisibility();
            SelfieUser sender = imageUpload.getUploader();
            if ((visibility == Visibility.PRIVATE || visibility == Visibility.FSK18) && !isPermittedUser()) {
                if (requestState == PrivatePictureRequestsManager.RequestState.NOT_PERMITTED) {
                    ViewUtils.showCardToast(getActivity(), getString(R.string.private_request_result_already_requested), ViewUtils.ToastType.INFO);
                } else {
                    setPictureRequestUser(sender);

                    RequestPrivatePicturesPopupFragment.newInstance(sender.getUsername())
                            .setRequestPrivatePictures(this)
                            .show(getFragmentManager(), TAG);
                }
            } else {
                if (ActionUtils.showImage(getActivity(), ChatMessagesFragment.this, imageUpload, isPermittedUser())) {
                    getFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.container, ChatAttachmentFragment.newInstance(item
                                    .getObjectId(), datingPartner, isPermittedUser()))
                            .commitAllowingStateLoss();
                }
                storedPosition = position;
            }
        }
    }

    /**
     * Access to the partner's private pictures is granted only in the PERMITTED state; it controls
     * both tap handling and FramedImageView rendering.
     */
    private boolean isPermittedUser() {

        return requestState == PrivatePictureRequestsManager.RequestState.PERMITTED;
    }

    /**
     * The call button icon follows every status update; a CALL_DISMISS also removes the embedded
     * call panel.
     */
    @Override
    public void onCallStatusUpdate(CallStatus status) {

        updateCallButton();

        if (status.getState() == CallStatus.State.CALL_DISMISS) {
            Fragment phoneCallFragment = getChildFragmentManager().findFragmentById(R.id.call_container);
            if (phoneCallFragment != null) {
                getChildFragmentManager().beginTransaction().remove(phoneCallFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Uses the status without the user's own setup, so the icon reflects the partner side. A
     * resource id of 0 leaves the current icon in place.
     */
    private void updateCallButton() {

        CallService.Status status = CallService.get().getStatusIgnoringOwn(partner);
        if (getCallButton() != null && status.getImageResource() != 0) {
            getCallButton().setIcon(status.getImageResource());
        }
    }

    public MenuItem getCallButton() {

        return callButton;
    }

    public void setCallButton(MenuItem callButton) {

        this.callButton = callButton;
    }

    public MenuItem getBlockUserButton() {

        return blockUserButton;
    }

    public void setBlockUserButton(MenuItem blockUserButton) {

        this.blockUserButton = blockUserButton;
    }

    /**
     * The item is hidden while partner data is missing. Otherwise its title names the action for
     * the current state: a blocked partner shows "unblock" pinned to the action bar, while "block"
     * sits in the overflow.
     */
    private void updateBlockUserButton() {

        if (getBlockUserButton() == null) return;
        if (partner == null || !partner.isDataAvailable()) {
            getBlockUserButton().setVisible(false);
        } else {
            getBlockUserButton().setTitle(getString((SelfieUser.isPartnerBlocked(partner) ? R.string.unblock_user_menu : R.string.block_user_menu), partner.getUsername()));
            getBlockUserButton().setShowAsAction(SelfieUser.isPartnerBlocked(partner) ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * Removes the call panel so it does not outlive this fragment in the child manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Fragment phoneCallFragment = getChildFragmentManager().findFragmentById(R.id.call_container);
        if (phoneCallFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(phoneCallFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Multi-select on the list for delete and copy. The selected positions live in the adapter,
     * and the mode ends itself when the selection becomes empty.
     */
    private class MyChoiceModeListener implements AbsListView.MultiChoiceModeListener {

        private ActionMode mode;

        /**
         * setNewSelection accepts only own, non-deleted messages. Checking a partner's message
         * therefore leaves the selection empty, and the mode finishes at once.
         */
        @Override
        public void onItemCheckedStateChanged(ActionMode actionMode, int position,
                                              long id, boolean checked) {

            if (checked) {
                adapter.setNewSelection(position);
            } else {
                adapter.removeSelection(position);
            }
            checkForEmptySelection();
        }

        private void checkForEmptySelection() {

            if (adapter.isSelectionEmpty()) {
                finishActionMode();
            }
        }

        /**
         * mode is null until onCreateActionMode has run, so a call before then does nothing.
         */
        public void finishActionMode() {

            if (mode != null) {
                mode.finish();
            }
        }

        /**
         * Closes the keyboard so the action bar is not covered, and keeps the mode so
         * finishActionMode can end it later.
         */
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

            Timber.d("onCreateActionMode");
            ViewUtils.closeKeyboard(getActivity(), messageET);
            Timber.d("keyboard closed");
            mode = actionMode;
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(R.menu.chatcontext, menu);
            adapter.setBatchMode(true);
            return true;
        }

        /**
         * Nothing in the menu changes after creation, so false tells the framework there is no
         * update.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

            return false;
        }

        /**
         * Both actions finish the mode afterwards, which clears the selection through
         * onDestroyActionMode.
         */
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            ArrayList<Integer> selectedPositions = adapter.getCurrentCheckedPositions(menuItem);
            switch (menuItem.getItemId()) {
                case R.id.delete:
                    deleteMessages(selectedPositions);
                    actionMode.finish();
                    return true;
                case R.id.copy:
                    copyMessageContents(selectedPositions);
                    actionMode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {

            adapter.setBatchMode(false);
            adapter.clearSelection();
        }
    }

    /**
     * Looks up the activity's tab bar by the tag "MAIN_TABS". The message layout's bottom padding
     * is activity_vertical_border while the tabs show, and 0 while they are hidden or absent.
     */
    private void showTabs(boolean visible) {
        if (getActivity() == null) {
            return;
        }

        ViewGroup messageLayout = getActivity().findViewById(R.id.message_layout);

        View tabs = getActivity().findViewById(android.R.id.content).findViewWithTag("MAIN_TABS");

        if (tabs == null) {
            messageLayout.setPadding(messageLayout.getPaddingLeft(), messageLayout.getPaddingTop(), messageLayout.getPaddingRight(), 0);
        } else if (visible) {
            Timber.d("showing Tabs");
            tabs.setVisibility(View.VISIBLE);
            messageLayout.setPadding(messageLayout.getPaddingLeft(), messageLayout.getPaddingTop(), messageLayout.getPaddingRight(), (int) getResources().getDimension(R.dimen.activity_vertical_border));
        } else {
            Timber.d("hiding Tabs");
            tabs.setVisibility(View.GONE);
            messageLayout.setPadding(messageLayout.getPaddingLeft(), messageLayout.getPaddingTop(), messageLayout.getPaddingRight(), 0);
        }
    }

    /**
     * Uses the same chatcontext menu as the contextual action bar.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
                                    final ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.chatcontext, menu);
    }

    /**
     * Turns the single long-pressed row into a one-element list, so copy and delete share code
     * with multi-select.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        List<Integer> selectedPositions = new ArrayList<>();
        selectedPositions.add((int) info.id);
        switch (item.getItemId()) {
            case R.id.copy:
                copyMessageContents(selectedPositions);
                return true;
            case R.id.delete:
                deleteMessages(selectedPositions);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * CHOICE_MODE_MULTIPLE_MODAL starts the action mode on a long press and routes check changes
     * to choiceListener.
     */
    private void setContextualActionBar(ListView listView) {

        Timber.d("setContextualActionBar");
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        choiceListener = new MyChoiceModeListener();
        listView.setMultiChoiceModeListener(choiceListener);
    }

    /**
     * Deletes each position one by one, then redraws and drops the query's cached result.
     */
    private void deleteMessages(List<Integer> selectedPositions) {

        for (Integer pos : selectedPositions) {
            deleteMessageInt((int) pos);
        }
        refresh();
    }

    private void closeCAB() {
        if (choiceListener != null) {
            choiceListener.finishActionMode();
        }
    }

    /**
     * Soft delete: the text is blanked, the message is flagged deleted and keeps its row, and its
     * attachment link is removed before the message is saved eventually. The attachment is deleted
     * too, and its ImageUpload only for CHAT_IMAGE attachments.
     */
    private void deleteMessageInt(int pos) {

        final ChatMessage message = adapter.getItem(pos);
        Timber.d("deleteMessageInt: message = %s", message.getObjectId());
        message.setMessage("");
        message.setDeleted();

        final Attachment attachment = message.getAttachment();

        message.removeAttachment();

        message.saveEventually();
        if (attachment != null) {
            final ImageUpload imageUpload = attachment.getImageUpload();
            if (imageUpload != null && attachment.getType() == Attachment.Type.CHAT_IMAGE) {
                imageUpload.deleteEventually();
            }

            attachment.deleteEventually();
        }
    }

    /**
     * Skipped while not visible. Clearing the cached query result keeps the next cache lookup from
     * returning the messages as they were before the deletion.
     */
    private void refresh() {

        if (!isVisible()) {
            return;
        }
        adapter.notifyDataSetChanged();
        final ChatMessagesLoader loader = (ChatMessagesLoader) (Loader<?>) getLoaderManager().getLoader(0);
        final ParseQuery<ChatMessage> query = loader.getQuery();
        query.clearCachedResult();
    }

    /**
     * Joins the non-empty texts with newlines. For example, selected texts "hi", "" and "ok" copy
     * as "hi\nok". An empty selection leaves the clipboard unchanged.
     */
    private void copyMessageContents(List<Integer> selectedPositions) {

        if (selectedPositions.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        String delimiter = "";
        for (int p : selectedPositions) {
            if (adapter.getItem(p) == null) {
                Timber.e("selected chat message is null");
                continue;
            }
            String msg = adapter.getItem(p).getMessage();
            if (TextUtils.isEmpty(msg)) {
                continue;
            }
            sb.append(delimiter);
            sb.append(msg);
            delimiter = "\n";
        }

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context
                .CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.app_label), sb);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Progress here is the base fragment's indicator; saves and loads switch it off when they
     * finish or fail.
     */
    @Override
    public void setProgress(boolean progress) {

        showProgress(progress);
    }

    /**
     * Central dispatcher for dialog and activity results. It covers block confirmation and call
     * start or payment; image, audio and video results that fill the pending attachment; picker
     * choices that open the next flow; and video capture or import.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult: requestCode = %d resultCode = %d data = %s", requestCode, resultCode, data);

        // Toggles the block state and then refreshes the menu item's title and placement.
        if (requestCode == REQUESTCODE_CONFIRM_BLOCK && resultCode == Activity.RESULT_OK) {
            SelfieUser.toggleBlockUser(partner, getActivity());


            updateBlockUserButton();
        } else if (requestCode == PhoneCallFragment.REQUESTCODE_STARTING_CALL && resultCode == Activity.RESULT_OK) {
            CallService.get().initCall(partner);
            PhoneCallFragment callFragment = PhoneCallFragment.newInstance(partner);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.call_container, callFragment)
                    .commitAllowingStateLoss();

        } else if (requestCode == PhoneCallFragment.REQUESTCODE_ONGOING_CALL && resultCode == Activity.RESULT_OK) {
            PhoneCallFragment.showCallPaymentPopup(this, partner);
        } else if (requestCode == REQUESTCODE_TAKE_IMAGE_CHAT && resultCode == Activity.RESULT_OK) {
            // Posted to run after the current result dispatch. It pops the TakeImage back stack
            // entry, sets the adapter up as a plain image (a file to upload), loads the preview
            // bitmap and then fills the attachment. It also pre-fills the message with the
            // invitation text and puts the cursor at the end.
            final Handler handler = new Handler();
            handler.post(() -> {
                if (getFragmentManager() == null) {
                    return;
                }
                if (getParentFragment() != null && getParentFragment() instanceof PopBackstackHandler.PopBackStackHandlerProvider) {
                    ((PopBackstackHandler.PopBackStackHandlerProvider) getParentFragment()).popBackStack(TAG_TAKE_IMAGE);
                }
                Uri uri = data != null ? data.getData() : null;
                if (data != null && uri != null) {
                    imageAttachment.setUrl(uri.toString());
                    imageAttachment.setIsImageUpload(false);
                    imageAttachment.setisChatImage(false);
                    originalImageUri = data.getStringExtra("originalUriImage");
                    imageAttachment.setOriginalUrl(originalImageUri);

                    File imageFile = new File(uri.toString());

                    Glide.with(getActivity()).asBitmap().load(imageFile).apply(new RequestOptions().fitCenterTransform()).into(new ViewTarget<ImageAttachmentView, Bitmap>(imageAttachView) {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    Transition<? super Bitmap> transition) {

                            imageAttachment.setBitmap(resource);
                            fillAttachment(imageAttachment);
                        }
                    });
                    String text = getString(R.string.update_inviation_chat_message, getString(R.string.app_label));
                    messageET.setText(text);
                    messageET.setSelection(messageET.getText().length());
                }
            });
        } else if (requestCode == REQUESTCODE_NEW_CHAT_IMAGE && resultCode == Activity.RESULT_OK) {

            // The image already exists as an ImageUpload, so only its objectId is attached, and
            // the message is sent at once with empty text and no preview.
            if (getParentFragment() != null && getParentFragment() instanceof PopBackstackHandler.PopBackStackHandlerProvider) {
                ((PopBackstackHandler.PopBackStackHandlerProvider) getParentFragment()).popBackStack(TAG_TAKE_IMAGE);
            }

            Uri uri = data != null ? data.getData() : null;
            if (data != null && uri != null) {
                imageAttachment.setUrl(uri.toString());
                imageAttachment.setIsImageUpload(false);
                imageAttachment.setisChatImage(true);

                String objectId = data.getStringExtra("imageupload_objectid");
                imageAttachment.setImageUploadObjectId(objectId);

                saveMessage("", imageAttachment);
            }
        } else if (requestCode == REQUESTCODE_RECORD_AUDIO && resultCode == Activity.RESULT_OK) {
            // The 250 ms delay lets the record fragment's back stack pop finish before the preview
            // animates in.
            if (getParentFragment() != null && getParentFragment() instanceof CategoryFragment) {
                ((CategoryFragment) getParentFragment()).popBackStack("recordaudio");
            }
            new Handler().postDelayed(() -> {
                Uri uri = data != null ? data.getData() : null;
                if (data != null && uri != null) {
                    audioAttachment.setUrl(uri.toString());

                    fillAttachment(audioAttachment);
                }
            }, 250);
        } else if (requestCode == REQUESTCODE_RECORD_VIDEO && resultCode == Activity.RESULT_OK) {
            // The result URI is converted to a file path, or the requested output path is used
            // instead. The size check must pass before the video becomes the pending attachment.
            final Handler handler = new Handler();
            handler.post(() -> {
                Timber.d("after record video: data = %s", data);
                // A null intent or data URI falls back to the EXTRA_OUTPUT URI stored when the
                // capture was requested.
                Uri dataUri = data != null ? data.getData() : null;
                String url = dataUri != null ? ImageUtils.getRealPathFromURI(getActivity(), dataUri) : videoAttachment.getRequestedUri()
                        .getPath();
                Timber.d("after record video: data = %s", url);
                if (!checkVideoFile(url)) {
                    return;
                }
                videoAttachment.setUrl(url);
                fillAttachment(videoAttachment);
            });
        } else if (requestCode == REQUESTCODE_IMPORT_VIDEO && resultCode == Activity.RESULT_OK) {
            // Same steps as for recording, with the path taken from the picked content URI.
            final Handler handler = new Handler();
            handler.post(() -> {
                String url = ImageUtils.getRealPathFromURI(getActivity(), data.getData());
                if (!checkVideoFile(url)) {
                    return;
                }
                videoAttachment.setUrl(url);
                fillAttachment(videoAttachment);
            });
        } else if (requestCode == REQUESTCODE_PICK_SOURCE && resultCode == SOURCE_AUDIO) {
            // The back stack name "recordaudio" matches the popBackStack call in the
            // REQUESTCODE_RECORD_AUDIO branch.
            RecordAudioFragment recordFragment = new RecordAudioFragment();
            recordFragment.setTargetFragment(this, REQUESTCODE_RECORD_AUDIO);
            getFragmentManager().beginTransaction()
                    .addToBackStack("recordaudio")
                    .replace(R.id.container, recordFragment)
                    .commitAllowingStateLoss();
        } else if (requestCode == REQUESTCODE_PICK_SOURCE && resultCode == SOURCE_IMAGE || requestCode == REQUESTCODE_OLD_ATTACHMENT_DIALOG) {
            getFragmentManager().beginTransaction()
                    .addToBackStack(TAG_TAKE_IMAGE)
                    .replace(R.id.container, TakeImageFragment.Companion.newInstance(this, REQUESTCODE_TAKE_IMAGE_CHAT))
                    .commitAllowingStateLoss();
        } else if (requestCode == REQUESTCODE_PICK_SOURCE && resultCode == SOURCE_NEW_CHAT_IMAGE) {
            getFragmentManager().beginTransaction()
                    .addToBackStack(TAG_TAKE_IMAGE)
                    .replace(R.id.container, TakeImageFragment.Companion.newInstance(this, REQUESTCODE_NEW_CHAT_IMAGE))
                    .commitAllowingStateLoss();
        } else if (requestCode == REQUESTCODE_PICK_SOURCE && resultCode == SOURCE_VIDEO) {
            // Starts only when some app can handle video capture. EXTRA_VIDEO_QUALITY 0 asks for
            // low quality, and the size limit is 10 * 1024 * 1024 = 10,485,760 bytes, the same
            // bound checkVideoFile uses.
            Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (video.resolveActivity(getActivity()
                    .getPackageManager()) != null) {
                Uri outputFileUri = AudioUtils.getOutputVideoUri();
                if (outputFileUri != null) {
                    // The camera app gets the file as a content URI of the app's FileProvider.
                    video.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), FileUtil.FILE_PROVIDER_AUTHORITY, new File(outputFileUri.getPath())));
                    // Remembered so the REQUESTCODE_RECORD_VIDEO branch can fall back to this path
                    // when the result has no data URI.
                    videoAttachment.setRequestdUri(outputFileUri);
                }
                video.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                video.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10 * 1024 * 1024L);
                Timber.d("request video capture: intent = %s", video);
                AudioUtils.dumpIntent(video);
                startActivityForResult(video, REQUESTCODE_RECORD_VIDEO);
            }
        } else if (requestCode == REQUESTCODE_PICK_SOURCE && resultCode == SOURCE_VIDEOFILE) {
            // Opens the file import dialog targeted at this fragment with request code 1001.
            ImportFileFragment importFileFragment = ImportFileFragment.newWithIntentType(ImportFileFragment.Type.VIDEO);
            importFileFragment.setTargetFragment(this, 1001);
            importFileFragment.show(getFragmentManager(), "import");
        }
    }

    /**
     * Starts a picker intent so that its result arrives under REQUESTCODE_IMPORT_VIDEO and passes
     * the same size check as recorded video.
     */
    public void startVideoImport(Intent intent) {
        startActivityForResult(intent, REQUESTCODE_IMPORT_VIDEO);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Inside a NestedResultFragment parent, the request code is first registered with this
        // instance's hashCode, and then the parent starts the activity. The registration must come
        // before the start. In any other parent, the request goes through the normal fragment
        // path.
        if (getParentFragment() instanceof NestedResultFragment) {
            ((NestedResultFragment) getParentFragment()).registerRequestCode(requestCode, this.hashCode());
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Makes the adapter the pending attachment, shows its preview and marks the attach button as
     * selected while an attachment waits.
     */
    private void fillAttachment(AttachmentAdapter adapter) {

        createdAttachment = adapter;
        adapter.display();
        showAttachView(adapter);
        attachmentAddBtn.setSelected(true);
    }

    /**
     * Hiding is animated. createdAttachment is cleared even when the preview was already hidden,
     * because hideAttachView returns early in that case.
     */
    private void clearAttachment(AttachmentAdapter visible) {

        if (visible == null) {
            return;
        }
        hideAttachView(visible, null, false, null, null);
        createdAttachment = null;
        attachmentAddBtn.setSelected(false);
    }

    /**
     * Acts only for major type 1 (audio); for other types it does nothing.
     */
    private void showAttachViewWithUrl(AttachmentAdapter adapter, Attachment.Type type, String url) {

        Timber.d("showAttachViewWithUrl: type = %s url = %s", type, url);
        if (type.majorType == 1) {
            adapter.setUrl(url);
            adapter.display();
            showAttachView(adapter);
        }
    }

    /**
     * With no cached partner, it fetches by id. On failure the callback hands over a null object,
     * and showPartnerInfo then returns without drawing.
     */
    private void fetchAndshowPartnerInfo() {

        if (partner == null) {
            ParseQuery.getQuery(SelfieUser.class).getInBackground(datingPartner, (object, e) -> {
                partner = object;
                showPartnerInfo();
            });
        } else {
            showPartnerInfo();
        }
    }

    /**
     * A partner known only by id is fetched first; the action bar is filled only after a
     * successful fetch.
     */
    private void showPartnerInfo() {

        if (partner == null) {
            return;
        }
        if (partner.isDataAvailable()) {
            showPartnerInfoImpl();
        } else {
            partner.fetchIfNeededInBackground((object, e) -> {
                if (partner.isDataAvailable() && e == null) {
                    showPartnerInfoImpl();
                }
            });
        }
    }

    /**
     * Sets the action bar title to the username and a 32 dp avatar icon; on a density-3 screen
     * that is 96 px. Without a thumbnail URL, MALE gets the man avatar and any other gender the
     * woman avatar.
     */
    private void showPartnerInfoImpl() {

        if (getActivity() == null) {
            return;
        }
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null && partner != null && partner.isDataAvailable()) {
            Timber.v("showPartnerInfo");
            ab.setTitle(partner.getUsername());
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
            String url = partner.getUserThumbImageUrl();
            updateCallButton();
            RequestManager requestManager = Glide.with(getActivity());
            RequestBuilder<Bitmap> request;
            if (TextUtils.isEmpty(url)) {
                int resId = partner.getGender() == Gender.MALE ? R.drawable.ic_avatar_man_big : R.drawable.ic_avatar_woman_big;
                request = requestManager.asBitmap().load(resId);
            } else {
                request = requestManager.asBitmap().load(url).apply(RequestOptions.centerCropTransform());
            }
            request.transition(new BitmapTransitionOptions().transition(R.anim.fade_in_short))
                    .into(new LambdaBitmapTarget(this::setIcon, iconSize, iconSize));
            return;
        }
        Timber.d("showPartnerInfo: preliminaries not available - deferring");
    }

    /**
     * The Glide result can arrive after the fragment has left its activity, so the isAdded check
     * avoids touching a missing action bar.
     */
    private void setIcon(Bitmap bitmap) {

        if (!isAdded()) {
            return;
        }
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setIcon(new BitmapDrawable(getResources(), bitmap));
        ab.setDisplayShowHomeEnabled(true);
    }

    /**
     * Builds the message with read and write access for both partners and none for the public.
     * Attachment preparation depends on the adapter: a plain image gets a temp URL and an optional
     * secondary file, an image upload or chat image gets only a pointer, a video gets its
     * thumbnail as file2, and audio gets no extra file. A failure to read the file reports an
     * error and adds nothing to the list.
     */
    private void saveMessage(String content, AttachmentAdapter attachAdapter) {

        Timber.d("saveMessage() called with content = [%s], attachAdapter = [%s]", content, attachAdapter);
        if (lastMsg.equals(content)) {
            Timber.e("Msg already sent");
        }
        setProgress(true);
        final ChatMessage message = new ChatMessage();
        message.setMessage(content);
        message.setReceiver(datingPartner);
        ParseACL acl = new ParseACL();
        acl.setReadAccess(SelfieUser.getCurrentSelfieUser(), true);
        acl.setWriteAccess(SelfieUser.getCurrentSelfieUser(), true);
        acl.setReadAccess(datingPartner, true);
        acl.setWriteAccess(datingPartner, true);
        acl.setPublicWriteAccess(false);
        acl.setPublicReadAccess(false);
        message.setACL(acl);

        final Attachment attachment;
        ParseFile file;
        ParseFile additionalFile;
        if (attachAdapter == null) {
            attachment = null;
            file = null;
            additionalFile = null;
        } else {
            attachment = new Attachment();
            attachment.fillSender();
            attachment.setACL(acl);
            try {
                if (attachAdapter instanceof ImageAttachmentAdapter) {
                    ImageAttachmentAdapter imageAdapter = (ImageAttachmentAdapter) attachAdapter;
                    if (!imageAdapter.isChatImage && !imageAdapter.isImageUpload) {
                        attachment.setTmpUrl(imageAdapter.getUrl());
                        additionalFile = imageAdapter.prepareAdditionalContent(getActivity(), attachment);
                    } else {
                        attachment.setImageUpload(ParseObject.createWithoutData(ImageUpload.class, imageAdapter.getImageUploadObjectId()));
                        // The ImageUpload's data is fetched in the background, and the list is
                        // redrawn when it arrives. The send needs only its objectId.
                        attachment.getImageUpload().fetchIfNeededInBackground((object, e) -> adapter.notifyDataSetChanged());
                        additionalFile = null;
                    }
                    ViewUtils.closeKeyboard(getActivity(), sendButton);
                } else if (attachAdapter instanceof VideoAttachmentAdapter) {
                    VideoAttachmentAdapter videoAdapter = (VideoAttachmentAdapter) attachAdapter;
                    attachment.setTmpUrl(videoAdapter.getUrl());
                    additionalFile = videoAdapter.prepareAdditionalContent(getActivity(), attachment);
                } else {
                    additionalFile = null;
                }
                file = attachAdapter.prepareAttachment(getActivity(), attachment);
            } catch (IOException e) {
                SelfieApp.handleError(getActivity(), "Error saving comment", e, SelfieApp.ActionType.SAVE);
                setProgress(false);
                return;
            }
            message.setAttachment(attachment);
        }
        // The message is added locally before any network call so it shows at once; the reload
        // after saving replaces the whole list.
        adapter.add(0, message);

        // Saving the attachment comes first, because the paid path passes its objectId to the
        // cloud function. The chosen callback ignores its exception argument, since every caller
        // in this method invokes it with null.
        final SaveCallback afterSave = e -> afterSaveMessage(e, attachAdapter);
        SaveCallback callback;
        if (BuildConfig.PAID_CHAT) {
            callback = e -> sendPaidMessage(message, attachment, afterSave);
        } else {
            callback = e -> saveMessage(message, attachment, afterSave);
        }
        if (attachment != null) {
            saveAttachments(attachment, file, additionalFile, callback);
        } else {
            callback.done(null);
        }
        AnalyticsEvent.ChatMessageSentEvent.INSTANCE.track();
    }

    /**
     * Uploads the files, then saves the Attachment object, then runs callback. A failure at either
     * step reports the error, drops progress and reloads, which removes the optimistically added
     * message.
     */
    private void saveAttachments(final Attachment attachment, ParseFile file, ParseFile file2, final SaveCallback callback) {

        Timber.d("saveAttachment() called with attachment = [%s], file = [%s], file2 = [%s], callback = [%s]", attachment, file, file2, callback);
        final SaveCallback attachmentSaved = e -> {
            if (e != null) {
                SelfieApp.handleError(getActivity(), "Error while creating attachment", e, SelfieApp.ActionType.SAVE);
                setProgress(false);
                reloadContent();
            } else {
                callback.done(null);
            }
        };
        uploadFiles(file, file2, e -> {
            if (e != null) {
                SelfieApp.handleError(getActivity(), "Error while uploading the files", e, SelfieApp.ActionType.SAVE);
                setProgress(false);
                reloadContent();
            } else {
                attachment.saveInBackground(attachmentSaved);
            }
        });
    }

    // saves file, then file2, then reports to the callback
    private void uploadFiles(ParseFile file, ParseFile file2, SaveCallback callback) {

        Timber.d("uploadFiles() called with file = [%s], file2 = [%s], callback = [%s]", file, file2, callback);
        // The chain is built backwards: the second link wraps the final callback and the first
        // link wraps the second. With file null and file2 set, the first link goes straight to the
        // second, which uploads file2 and then calls callback.
        FileSaveChain second = new FileSaveChain(file2, callback);
        new FileSaveChain(file, second).save();
    }

    /**
     * Sends only the text and the attachment id to the sendChat cloud function; the local
     * ChatMessage object is not saved in this path. An error whose message contains "insufficient
     * funds" (lower-cased in the US locale) puts the text back into the field and shows the
     * not-enough-stars dialog while the fragment is visible.
     */
    private void sendPaidMessage(final ChatMessage message, Attachment attachment, final SaveCallback callback) {

        Timber.d("sendPaidMessage() called with message = [%s], attachment = [%s], saveCallback = [%s]", message.getMessage(), attachment, callback);
        Timber.d("ParseCloudFunctions::sendChat() CALLED");
        if (lastMsg.equals(message.getMessage())) {
            Timber.e("sendPaidMessage: Msg already sent %s", lastMsg);
        }
        lastMsg = message.getMessage();
        if (partner == null) {
            SelfieApp.handleError(getActivity(), "Partner is null!", null, SelfieApp.ActionType.SAVE);
            setProgress(false);
            return;
        }
        String attachmentId = attachment != null ? attachment.getObjectId() : null;
        ParseCloudFunctions.getService().sendChat(partner, message.getMessage(), attachmentId, (result, e) -> {
            Timber.d("ParseCloudFunctions::sendChat() callback called with s = [%s]", result);
            if (e != null) {
                Timber.d("ParseCloudFunctions::sendChat() ERROR e = [%s])", e.toString());
                reloadContent();
                if (!TextUtils.isEmpty(e.getLocalizedMessage()) && e.getLocalizedMessage().toLowerCase(Locale.US).contains("insufficient funds")) {
                    messageET.setText(message.getMessage());
                    NotEnoughStarsDialogFragment dialogFragment = NotEnoughStarsDialogFragment.newInstance();
                    if (isAdded() && isVisible() && getFragmentManager() != null) {
                        getFragmentManager().beginTransaction().add(dialogFragment, TAG).commitAllowingStateLoss();
                    }
                } else {
                    SelfieApp.handleError(getActivity(), "Error while executing cloudfunction sendChat() on parse", e, SelfieApp.ActionType.SAVE);
                }
                setProgress(false);
            } else {
                Timber.d("ParseCloudFunctions::sendChat() SUCCESS: %s", result.toString());
                callback.done(null);
            }
        });
    }

    /**
     * Saves the message and its attachment in one batch, then reports to callback.
     */
    private void saveMessage(ChatMessage message, Attachment attachment, SaveCallback callback) {

        Timber.d("saveMessage() called with message = [%s], attachment = [%s], callback = [%s]", message, attachment, callback);
        List<ParseObject> objects = new ArrayList<>();
        objects.add(message);
        if (attachment != null) {
            objects.add(attachment);
        }
        ParseObject.saveAllInBackground(objects, callback);
    }

    /**
     * On success it reloads the messages, makes sure a push-count entry exists for this partner,
     * clears the pending attachment and flags the chat overview to update. On failure only the
     * error is shown.
     */
    private void afterSaveMessage(Throwable e, AttachmentAdapter attachAdapter) {

        Timber.d("afterSaveMessage() called with attachAdapter = [%s], e = [%s]", attachAdapter, e);
        if (e != null) {
            SelfieApp.handleError(getActivity(), "Error saving comment", e, SelfieApp.ActionType.SAVE);
            setProgress(false);
        } else {
            reloadContent();
            createChatMessageCount();
            clearAttachment(attachAdapter);
            showPartnerInfo();
            ChatAbstractsFragment.setForceUpdate(true);
        }
    }

    /**
     * Both paths pass refresh = true. restartLoader discards the running loader and loads again,
     * while initLoader creates it the first time.
     */
    private void reloadContent() {

        if (getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean(KEY_REFRESH, true);
        if (getLoaderManager().getLoader(0) == null) {
            getLoaderManager().initLoader(0, args, this);
        } else {
            getLoaderManager().restartLoader(0, args, this);
        }
    }

    /**
     * Matches only ACTION_GET_CONTENT broadcasts with scheme "selfie" whose path is exactly
     * "chat/sender/<partnerId>". For partner id abc, the path chat/sender/abcd does not match,
     * because the pattern is literal.
     */
    private void registerBroadcastReceiver() {

        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addDataScheme("selfie");
        filter.addDataPath("chat/sender/" + datingPartner, PatternMatcher.PATTERN_LITERAL);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    /**
     * The query needs only the partner's objectId, so a bare SelfieUser with just that id stands
     * in for the loaded partner.
     */
    @Override
    public Loader<TaskResult<List<ChatMessage>>> onCreateLoader(final int id, final Bundle args) {

        final SelfieUser partnerDummy = new SelfieUser();
        partnerDummy.setObjectId(datingPartner);
        final boolean refresh = (args != null && args.getBoolean(KEY_REFRESH, false));
        return new ChatMessagesLoader(getActivity(), partnerDummy, refresh);
    }

    /**
     * On error it reports and returns, leaving the list and the progress indicator unchanged. On
     * success it clears this partner's unread push count, filters, replaces the items and scrolls
     * smoothly to the last position.
     */
    @Override
    public void onLoadFinished(Loader<TaskResult<List<ChatMessage>>> loader,
                               TaskResult<List<ChatMessage>> data) {

        TaskResult<List<ChatMessage>> taskResult = data;
        if (taskResult.hasError()) {
            SelfieApp.handleError(getActivity(), taskResult.errorMessage, taskResult.e, SelfieApp.ActionType.DISPLAY);
            return;
        }
        PushUtil.clearMessageCountForId(datingPartner, getActivity());
        final List<ChatMessage> result = filterResult(taskResult.result);
        adapter.setItems(result);
        messagesLV.smoothScrollToPosition(adapter.getCount() - 1);
        setProgress(false);
    }

    /**
     * Drops messages whose attachment type number is past the last enum ordinal; with six types,
     * number 6 or higher is skipped. IMAGE_UPLOAD attachments whose ImageUpload is missing are
     * skipped too, and for own messages the attachment is detached and deleted, with the message
     * marked deleted if it has no text. A null result gives an empty list.
     */
    private List<ChatMessage> filterResult(List<ChatMessage> result) {

        final List<ChatMessage> chatMessages = new ArrayList<>();
        if (result == null) {
            return chatMessages;
        }

        for (ChatMessage msg : result) {
            Attachment attachment = msg.getAttachment();
            if (attachment != null &&
                    attachment.getTypeNumber() > (Attachment.Type.values().length - 1)) {
                continue;
            } else if (attachment != null && attachment.getType() == Attachment.Type.IMAGE_UPLOAD && attachment.getImageUpload() == null) {
                if (msg.getSender().hasSameId(SelfieUser.getCurrentSelfieUser())) {
                    if (TextUtils.isEmpty(msg.getMessage())) {
                        msg.setDeleted();
                    }
                    msg.removeAttachment();
                    msg.saveEventually();
                    attachment.deleteEventually();
                }
                Timber.d("skip");
            } else {
                chatMessages.add(msg);
            }
        }
        if (result.size() > 0 && chatMessages.size() > 0) {
            Timber.d("filterResult: %d filtered items", result.size() - chatMessages.size());
        }
        return chatMessages;
    }

    @Override
    public void onLoaderReset(Loader<TaskResult<List<ChatMessage>>> loader) {

    }

    /**
     * Puts back the app title (the moderator title when enabled for moderators) and a transparent
     * icon, replacing the partner's name and avatar set by this screen.
     */
    @Override
    public void onDestroyView() {

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (SelfieUser.getCurrentSelfieUser().isModerator() && BuildConfig.SHOW_CUSTOM_TITLE_FOR_MODERATORS) {
            ab.setTitle(getString(R.string.app_name_moderator));
        } else {
            ab.setTitle(getString(R.string.app_label));
        }
        ab.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        ab.setDisplayShowHomeEnabled(false);
        super.onDestroyView();
    }

    /**
     * The close control on a preview discards the whole pending attachment, not just the preview.
     */
    @Override
    public void onCloseAttachView(View view) {

        clearAttachment(createdAttachment);
    }

    @Override
    public void onAudioDisplayFailed() {

        ViewUtils.showCardToast(getActivity(), R.string.action_type_action, ViewUtils.ToastType.ERROR);
    }

    /**
     * An absolute path is opened as a file and anything else through the content resolver as a
     * URI. A file that can't be opened, or one larger than 10,485,760 bytes (12,000,000 bytes, for
     * instance), shows a toast and returns false.
     */
    private boolean checkVideoFile(String url) {

        ParcelFileDescriptor pfd;
        try {
            if (url.startsWith("/")) {
                pfd = ParcelFileDescriptor.open(new File(url), ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                pfd = getActivity().getContentResolver()
                        .openFileDescriptor(Uri.parse(url), "r");
            }
        } catch (FileNotFoundException e) {
            ViewUtils.showCardToast(getActivity(), R.string.file_not_found_error, ViewUtils.ToastType.ERROR);
            return false;
        }
        long size = pfd.getStatSize();
        try {
            pfd.close();
        } catch (IOException e) {
            Timber.w(e, "Could not close video file");
        }
        if (size > 10 * 1024 * 1024) {
            ViewUtils.showCardToast(getActivity(), R.string.file_too_large_error, ViewUtils.ToastType.ERROR);
            return false;
        }
        return true;
    }

    /**
     * After a purchase, the ImageUpload at the stored position is fetched again so the row redraws
     * with its new state; the position is then reset.
     */
    @Override
    public void showImageAfterBuying(String imageId, Visibility visibility, boolean arbitraryFile) {

        if (storedPosition > -1) {
            ChatMessage message = adapter.getItem(storedPosition);
            Attachment attachment = message.getAttachment();
            if (attachment != null && attachment.getImageUpload() != null) {
                attachment.getImageUpload().fetchInBackground((object, e) -> adapter
                        .notifyDataSetChanged());
            }
            storedPosition = -1;
        }
    }

    /**
     * Ten row layouts, indexed by view type: 0 to 4 are the flipped layouts for own messages and 5
     * to 9 the layouts for the partner's messages. The ReversedProjection set in the constructor
     * decides the item order the list shows.
     */
    private class ChatMessagesAdapter extends GenericAdapter<ChatMessage> {

        private static final int TYPE_OWN_IMAGE = 0;
        private static final int TYPE_OWN_AUDIO = 1;
        private static final int TYPE_OWN_VIDEO = 2;
        private static final int TYPE_OWN_NOIMAGE = 3;
        private static final int TYPE_OWN_IMAGEUPLOAD = 4;
        private static final int TYPE_FOREIGN_IMAGE = 5;
        private static final int TYPE_FOREIGN_AUDIO = 6;
        private static final int TYPE_FOREIGN_VIDEO = 7;
        private static final int TYPE_FOREIGN_NOIMAGE = 8;
        private static final int TYPE_FOREIGN_IMAGEUPLOAD = 9;
        private final int[] LAYOUTS = new int[]{R.layout.listitem_chat_message_flipped_with_image, R.layout
                .listitem_chat_message_flipped_with_audio, R.layout
                .listitem_chat_message_flipped_with_videothumb,
                R.layout.listitem_chat_message_flipped, R.layout
                .listitem_chat_message_flipped_with_imageupload,
                R.layout.listitem_chat_message_with_image, R.layout
                .listitem_chat_message_with_audio, R.layout.listitem_chat_message_with_videothumb,
                R.layout.listitem_chat_message, R.layout
                .listitem_chat_message_with_imageupload};


        private Context context;
        private Calendar cal;
        private ArrayList<Integer> selected = new ArrayList<>();

        ChatMessagesAdapter(final Context context) {

            super(context);
            this.context = context;

            cal = Calendar.getInstance();

            setProjection(new ReversedProjection());
        }


        /**
         * Must equal the number of types getItemViewType can return, so each type gets its own
         * recycling pool.
         */
        @Override
        public int getViewTypeCount() {

            return LAYOUTS.length;
        }

        /**
         * Example: a partner's message with a CHAT_IMAGE attachment has major type TYPE_IMAGE and
         * so gives TYPE_FOREIGN_IMAGEUPLOAD = 9, which selects
         * listitem_chat_message_with_imageupload. A message without an attachment gives 3 or 8.
         */
        @Override
        public int getItemViewType(int position) {

            if (getItem(position).meIsSender()) {
                switch (getMajorType(position)) {
                    case Attachment.TYPE_IMAGE: {
                        Attachment.Type type = getType(position);
                        if (type == Attachment.Type.IMAGE_UPLOAD || type == Attachment.Type.CHAT_IMAGE) {
                            return TYPE_OWN_IMAGEUPLOAD;
                        } else {
                            return TYPE_OWN_IMAGE;
                        }
                    }
                    case Attachment.TYPE_AUDIO:
                        return TYPE_OWN_AUDIO;
                    case Attachment.TYPE_VIDEO:
                        return TYPE_OWN_VIDEO;
                    default:
                        return TYPE_OWN_NOIMAGE;
                }
            } else {
                switch (getMajorType(position)) {
                    case Attachment.TYPE_IMAGE: {
                        Attachment.Type type = getType(position);
                        if (type == Attachment.Type.IMAGE_UPLOAD || type == Attachment.Type.CHAT_IMAGE) {
                            return TYPE_FOREIGN_IMAGEUPLOAD;
                        } else {
                            return TYPE_FOREIGN_IMAGE;
                        }
                    }
                    case Attachment.TYPE_AUDIO:
                        return TYPE_FOREIGN_AUDIO;
                    case Attachment.TYPE_VIDEO:
                        return TYPE_FOREIGN_VIDEO;
                    default:
                        return TYPE_FOREIGN_NOIMAGE;
                }
            }
        }

        /**
         * -1 stands for no attachment and matches none of the switch cases, so it ends up at the
         * NOIMAGE row types.
         */
        private int getMajorType(int position) {

            Attachment attachment = getItem(position).getAttachment();
            if (attachment != null) {
                return attachment.getType().majorType;
            } else {
                return -1;
            }
        }

        private Attachment.Type getType(int position) {

            Attachment attachment = getItem(position).getAttachment();
            if (attachment != null) {
                return attachment.getType();
            } else {
                return null;
            }
        }

        /**
         * Null-safe variant used by the selection code, where a stored position may not resolve to
         * an item.
         */
        private boolean meIsSender(final int position) {

            final ChatMessage chatMessage = getItem(position);
            return chatMessage != null && chatMessage.meIsSender();
        }

        /**
         * Audio rows are always inflated fresh rather than recycled, so one AudioChatView is never
         * reused for another message. Own rows add the attachment, the time and the selection
         * highlight. Partner rows add the date first, then the attachment and a clickable avatar
         * that opens the profile when allowed.
         */
        @Override
        public View getView(final int position, View itemView, final ViewGroup parent) {


            final ChatMessage item = getItem(position);

            final int itemViewType = getItemViewType(position);
            if (itemView == null || itemViewType == TYPE_FOREIGN_AUDIO || itemViewType == TYPE_OWN_AUDIO) {
                itemView = mInflater.inflate(LAYOUTS[itemViewType], parent, false);
            }

            SpannableStringBuilder sb = new SpannableStringBuilder();
            makeMessage(item, sb);

            if (item.meIsSender()) {
                addAttachment(item, sb, itemView, position);
                addDate(item, sb, position, itemView);
                setContainerSelection(itemView, position);
            } else {
                addDate(item, sb, position, itemView);
                addAttachment(item, sb, itemView, position);
                final ImageView userImage = itemView.findViewById(R.id.user_image);
                userImage.setOnClickListener(v -> {
                    if (parent != null && partner != null && ActionUtils.canVisitProfile(partner)) {
                        getFragmentManager().beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.container, BaseProfileFragment.newInstance(partner))
                                .commitAllowingStateLoss();
                    }
                });

                // Only a null URL selects the bundled avatar: FEMALE gets the woman image and
                // every other case the man image.
                String url = (partner != null ? partner.getUserThumbImageUrl() : null);
                if (url == null) {
                    int resId = (partner != null && partner.getGender().equals(Gender.FEMALE) ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big);
                    Glide.with(ChatMessagesFragment.this.getActivity()).asDrawable()
                            .load(resId)
                            .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                            .into(userImage);
                } else {
                    Glide.with(ChatMessagesFragment.this.getActivity()).asDrawable()
                            .load(url)
                            .apply(new RequestOptions().centerCropTransform())
                            .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                            .into(userImage);
                }
            }

            ViewUtils.setSpannable(itemView, R.id.chat_message, sb, false, false);

            return itemView;
        }

        /**
         * Deleted messages show a placeholder text. A newline is added only after non-empty text
         * when an attachment or a timestamp follows, so a bare message ends without a trailing
         * line.
         */
        private void makeMessage(ChatMessage item, SpannableStringBuilder sb) {

            SpannableString ss;

            if (item.isDeleted()) {
                ss = new SpannableString(getString(R.string.message_deleted));
            } else {
                ss = new SpannableString(item.getMessage());

            }
            sb.append(ss);
            if (!TextUtils.isEmpty(ss) && (item.getAttachment() != null || item.getCreatedAt() != null)) {
                sb.append("\n");
            }
        }

        /**
         * Renders by major type: 1 feeds the URL to the row's audio view, 0 draws an image, and 2
         * shows the video thumbnail stored as file2.
         */
        private void addAttachment(final ChatMessage item, final SpannableStringBuilder sb,
                                   final View itemView, final int position) {

            final Attachment attachment = item.getAttachment();
            if (attachment == null) {
                return;
            }
            String url = attachment.getFileUrl();
            if (attachment.getType().majorType == 1) {
                AudioChatView audioChatView = itemView.findViewById(R.id
                        .audio_chat_view);
                audioChatView.setSource(url);
            } else if (attachment.getType().majorType == 0) {
                addImageAttachment(attachment, itemView);
            } else if (attachment.getType().majorType == 2) {
                final ImageView thumb = itemView.findViewById(R.id.image);
                String thumbnailUrl = attachment.getFile2Url();
                Glide.with(ChatMessagesFragment.this.getActivity())
                        .load(thumbnailUrl)
                        .apply(new RequestOptions().fitCenterTransform().placeholder(R.drawable.img_platzhalter))
                        .into(thumb);
            }

        }

        /**
         * Plain images are drawn center-cropped into a SquareImageView. Image uploads and chat
         * images go into a FramedImageView that knows whether private content may show. Own
         * uploads are labeled purchased or not purchased depending on the partner's usage rights,
         * while foreign ones get no label. A missing ImageUpload returns after setting only the
         * permission flag.
         */
        private void addImageAttachment(final Attachment attachment, final View itemView) {

            if (attachment.getType() != Attachment.Type.IMAGE_UPLOAD && attachment.getType() != Attachment.Type.CHAT_IMAGE) {
                final SquareImageView thumb = itemView.findViewById(R.id.image);
                String thumbnailUrl = attachment.getFileUrl();
                Timber.d("addAttachment: thumbnailUrl = %s url = %s imageView = %s", thumbnailUrl, attachment.getFileUrl(), thumb);
                Glide.with(ChatMessagesFragment.this.getActivity())
                        .load(thumbnailUrl)
                        .apply(new RequestOptions().centerCropTransform().placeholder(R.drawable.img_platzhalter))
                        .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                        .into(thumb);
            } else {
                FramedImageView thumb = itemView.findViewById(R.id
                        .framed_image);
                thumb.setPrivatePermitted(isPermittedUser());
                ImageUpload imageUpload = attachment.getImageUpload();
                if (imageUpload == null) {
                    return;
                }
                thumb.setIsChatImage(true);
                if (imageUpload.getUploader().hasSameId(SelfieUser.getCurrentSelfieUser())) {
                    thumb.setIsOwnChatImage(true);
                    if (imageUpload.userHasUsageRights(partner)) {
                        thumb.setVisibilityText(getString(R.string.purchased));
                    } else {
                        thumb.setVisibilityText(getString(R.string.not_purchased));
                    }
                } else {
                    thumb.setIsOwnChatImage(false);
                    thumb.setVisibilityText("");
                }
                thumb.setImage(imageUpload);
            }
        }

        /**
         * The day header shows only on the first row or when the previous position falls on
         * another day, with "today" or a formatted span. The time follows the message text as H:mm
         * with the minutes zero-padded, so 9 h 5 min becomes "9:05".
         */
        private void addDate(final ChatMessage item, final SpannableStringBuilder sb, int position, final View itemView) {

            final Date createdAt = item.getCreatedAt();
            if (createdAt != null) {
                Calendar ccal = GregorianCalendar.getInstance();
                ccal.setTime(createdAt);


                String date = null;
                if (position == 0 || !isSameDay(createdAt, getItem(position - 1).getCreatedAt())) {
                    if (DateUtils.isToday(createdAt.getTime())) {
                        date = context.getString(R.string.today);
                    } else {
                        date = DateUtil.formatDaySpan(createdAt);
                    }
                }
                ViewUtils.setText(itemView, R.id.date, date, true);


                String time = ccal.get(Calendar.HOUR_OF_DAY) + ":" +String.format(Locale.getDefault(),  "%02d", ccal.get(Calendar.MINUTE));
                SpannableString ts = new SpannableString(time);
                sb.append(ts);
            }
        }

        /**
         * Compares day-of-year and year through the shared cal field, so day 365 of one year and
         * day 1 of the next are different days. A null date counts as different, which forces a
         * header.
         */
        private boolean isSameDay(final Date date1, final Date date2) {

            boolean result = false;
            if (date1 != null && date2 != null) {
                cal.setTime(date1);
                int day1 = cal.get(Calendar.DAY_OF_YEAR);
                int year1 = cal.get(Calendar.YEAR);
                cal.setTime(date2);
                int day2 = cal.get(Calendar.DAY_OF_YEAR);
                int year2 = cal.get(Calendar.YEAR);
                result = (day2 == day1 && year2 == year1);
            }
            return result;
        }

        private void setContainerSelection(View itemView, int position) {

            View container = itemView.findViewById(R.id.container);
            container.setSelected(isPositionChecked(position));
        }

        public void setBatchMode(boolean inBatchMode) {

            notifyDataSetChanged();
        }

        /**
         * Only the user's own, non-deleted messages can be selected.
         */
        public void setNewSelection(final int position) {

            if (meIsSender(position) && !getItem(position).isDeleted()) {
                selected.add(position);
                notifyDataSetChanged();
            }
        }

        boolean isPositionChecked(int position) {

            return selected.contains(position);
        }

        /**
         * Logs the selected positions that are own (or any, for copy) and not deleted, and returns
         * the adapter's selection list itself.
         */
        public ArrayList<Integer> getCurrentCheckedPositions(MenuItem menuItem) {

            boolean isCopy = menuItem.getItemId() == R.id.copy;
            StringBuilder sb = new StringBuilder();
            String delimiter = "";
            for (Integer position : selected) {
                if (meIsSender(position) || isCopy) {
                    if (getItem(position) != null && getItem(position).isDeleted()) {
                        continue;
                    }
                    sb.append(delimiter);
                    sb.append(position);
                    delimiter = ", ";
                }
            }
            Timber.d("getCurrentCheckedPositions: %s", sb.toString());
            return selected;
        }

        public void removeSelection(int checkedPosition) {

            // Integer.valueOf selects remove(Object), so removing position 7 from [3, 7] deletes
            // the value 7, not the element at index 7. An empty selection closes the action mode.
            selected.remove(Integer.valueOf(checkedPosition));
            if (selected.size() == 0) {
                closeCAB();
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {

            selected = new ArrayList<>();
            notifyDataSetChanged();
        }

        public boolean isSelectionEmpty() {

            return selected.isEmpty();
        }

    }

    /**
     * Runs the partner's message query off the main thread. Any ParseException is wrapped into a
     * TaskResult, so onLoadFinished receives errors as data. getQuery stays null until
     * loadInBackground has run.
     */
    private static class ChatMessagesLoader extends GenericLoader<TaskResult<List<ChatMessage>>> {

        private final SelfieUser partner;
        private ParseQuery<ChatMessage> mMessagesQuery;
        private final boolean clearCache;

        ChatMessagesLoader(final Context context, final SelfieUser partner, final boolean clearCache) {

            super(context);
            this.partner = partner;
            this.clearCache = clearCache;
        }

        @Override
        public TaskResult<List<ChatMessage>> loadInBackground() {

            mMessagesQuery = ChatMessage.createMessagesQuery(partner);
            // With clearCache the network is asked first and the cache is used only if that fails;
            // otherwise the query keeps the cache policy from createMessagesQuery.
            if (clearCache) {
                mMessagesQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            }

            try {
                final List<ChatMessage> result = mMessagesQuery.find();
                return new TaskResult<>(result);
            } catch (ParseException e) {
                return new TaskResult<>(e, "Error loading chat messages");
            }
        }

        ParseQuery<ChatMessage> getQuery() {

            return mMessagesQuery;
        }
    }

    /**
     * Video attachment backed by a file path. Setting the URL computes a full-screen thumbnail at
     * once, which serves both as the preview and as the JPEG uploaded as file2. requestedUri holds
     * the camera output target.
     */
    public static class VideoAttachmentAdapter extends AttachmentAdapter {

        private String url;
        protected ImageAttachmentView view;

        private Uri requestedUri;

        private Bitmap bitmap;

        public VideoAttachmentAdapter(final ImageAttachmentView view) {

            this.view = view;
        }

        public String getUrl() {

            return url;
        }

        public void setUrl(final String url) {

            Timber.d("setUrl: url = %s", url);
            this.url = url;
            calcPreviewBitmap();
        }

        public View getView() {

            return view;
        }

        @Override
        public void display() {

            view.setImageBitmap(bitmap);
        }

        /**
         * Runs synchronously on the caller's thread. The result can be null, and then display
         * shows nothing and prepareAdditionalContent adds no file.
         */
        public void calcPreviewBitmap() {
            bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        }

        /**
         * Reads the whole video into memory and chooses the file name and content type from the
         * path, within major type 2.
         */
        public ParseFile prepareAttachment(Context context, final Attachment attachment) throws
                IOException {

            Timber.d("prepareAttachment: url = %s", url);
            byte[] data = AudioUtils.getBytesFromUri(context, url);
            Attachment.Type type = Attachment.Type.getTypeForFilename(url, 2);

            ParseFile file = new ParseFile(type.name, data, type.contentType);
            attachment.setFileAndType(file, type);

            return file;
        }

        /**
         * Compresses the thumbnail to JPEG and stores it as the attachment's second file.
         */
        public ParseFile prepareAdditionalContent(final Context context, final Attachment attachment) throws
                IOException {

            if(bitmap== null) return null;
            byte[] data = ImageUtils.compressImage(bitmap);

            ParseFile file = new ParseFile(Attachment.Type.IMAGE_JPEG.name, data, Attachment.Type.IMAGE_JPEG.contentType);
            attachment.setFile2(file);

            return file;

        }


        public void setBitmap(Bitmap resource) {

            bitmap = resource;
            ((ImageAttachmentView) getView()).setImageBitmap(bitmap);
        }

        public void setRequestdUri(Uri uri) {

            requestedUri = uri;
        }

        public Uri getRequestedUri() {

            return requestedUri;
        }
    }

    /**
     * Audio attachment backed by a recording URL; the preview view plays it and no second file is
     * made.
     */
    public static class AudioAttachmentAdapter extends AttachmentAdapter {

        private String url;
        private AudioAttachmentView view;

        public AudioAttachmentAdapter(final AudioAttachmentView view) {

            this.view = view;
        }

        public String getUrl() {

            return url;
        }

        public void setUrl(final String url) {


            this.url = url;
        }

        public View getView() {

            return view;
        }

        public void display() {

            view.setAudioUrl(url);
        }

        /**
         * Reads the recording fully and chooses its type from the path, within major type 1.
         */
        public ParseFile prepareAttachment(Context context, final Attachment attachment) throws
                IOException {

            byte[] data = AudioUtils.getBytesFromUri(context, url);
            Attachment.Type type = Attachment.Type.getTypeForFilename(url, 1);
            ParseFile file = new ParseFile(type.name, data, type.contentType);
            attachment.setFileAndType(file, type);

            return file;
        }
    }

    /**
     * One link in a sequential upload chain. done is called when the previous link's file has
     * finished: on success this link uploads its own file, or goes straight on if it has none. On
     * failure the error skips the remaining uploads and goes straight to the next callback.
     */
    private static class FileSaveChain implements SaveCallback {
        ParseFile file;
        SaveCallback callback;

        FileSaveChain(ParseFile file, SaveCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        void save() {
            if (file == null) {
                callback.done(null);
            } else {
                file.saveInBackground(callback);
            }
        }

        @Override
        public void done(ParseException e) {
            if (e == null) {
                save();
            } else {
                callback.done(e);
            }
        }
    }

    /**
     * Image attachment in one of three modes. A plain image uploads the file at url as JPEG, with
     * an optional secondary JPEG made from originalUrl. An image upload or chat image only
     * references an existing ImageUpload and uploads nothing.
     */
    public static class ImageAttachmentAdapter extends AttachmentAdapter {
        protected ImageAttachmentView view;
        private Bitmap bitmap;
        private String url;

        private String originalUrl;

        private boolean isImageUpload = false;
        private String imageUploadObjectId;

        private boolean isChatImage = false;

        public ImageAttachmentAdapter(ImageAttachmentView view) {

            this.view = view;
        }

        public String getUrl() {

            return url;
        }

        public void setUrl(String url) {

            Timber.d("setUrl: url = %s", url);
            this.url = url;
        }

        public void setOriginalUrl(String url) {

            Timber.d("setOriginalUrl: url = %s", url);
            this.originalUrl = url;
        }

        public View getView() {

            return view;
        }

        public void display() {

            view.setImageBitmap(bitmap);
        }

        /**
         * isImageUpload is checked before isChatImage; both flag modes set the type and return
         * null, so no file is uploaded for them.
         */
        public ParseFile prepareAttachment(Context context, final Attachment attachment) throws
                IOException {

            Timber.d("prepareAttachment: url = %s", url);
            if (isImageUpload) {
                attachment.setType(Attachment.Type.IMAGE_UPLOAD);
                return null;
            } else if (isChatImage) {
                attachment.setType(Attachment.Type.CHAT_IMAGE);
                return null;
            } else {

                byte[] data = AudioUtils.getBytesFromUri(context, url);
                ParseFile file = new ParseFile(Attachment.Type.IMAGE_JPEG.name, data, Attachment
                        .Type.IMAGE_JPEG.contentType);

                attachment.setFileAndType(file, Attachment.Type.IMAGE_JPEG);
                return file;
            }
        }

        /**
         * Only plain images with a known original get the secondary JPEG from
         * ImageUtils.convertForChatSecondary.
         */
        public ParseFile prepareAdditionalContent(Context context, final Attachment attachment)
                throws IOException {


            if (originalUrl != null && !isImageUpload && !isChatImage) {
                byte[] data = ImageUtils.convertForChatSecondary(context, originalUrl);
                ParseFile file = new ParseFile(Attachment.Type.IMAGE_JPEG.name, data, Attachment
                        .Type.IMAGE_JPEG.contentType);

                attachment.setFile2(file);
                return file;
            } else {
                return null;
            }
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            ((ImageAttachmentView) getView()).setImageBitmap(bitmap);
        }

        public void setIsImageUpload(boolean isImageUpload) {
            this.isImageUpload = isImageUpload;
        }

        public String getImageUploadObjectId() {

            return imageUploadObjectId;
        }

        public void setImageUploadObjectId(String imageUploadId) {

            this.imageUploadObjectId = imageUploadId;
        }

        public void setisChatImage(boolean isChatImage) {
            this.isChatImage = isChatImage;
        }
    }

    /**
     * Common contract of the pending attachment previews. attachViewVisible is set when a show or
     * hide animation starts, so it reflects the target state while the animation is still running.
     */
    abstract static class AttachmentAdapter {
        private boolean attachViewVisible = false;

        public abstract String getUrl();

        public abstract void setUrl(String url);

        public abstract View getView();

        public abstract void display();

        public abstract ParseFile prepareAttachment(Context context, Attachment attachment) throws
                IOException;

        public boolean isVisible() {
            return attachViewVisible;
        }

        public void setVisibility(boolean b) {
            attachViewVisible = b;
        }
    }

    /**
     * Sends the request for the uploader stored by setPictureRequestUser before the popup opened.
     */
    @Override
    public void requestPrivatePictures() {
        ActionUtils.requestPrivatePictures(requestUser, getActivity(), this, ChatMessagesFragment
                .this, true);
    }

    @Override
    public void setPictureRequestUser(SelfieUser sender) {
        requestUser = sender;
    }

    /**
     * Opens the stored uploader's profile when visiting is allowed; nothing happens without a
     * stored user.
     */
    @Override
    public void onUserClick() {

        if (requestUser != null && ActionUtils.canVisitProfile(requestUser)) {
            getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.container, BaseProfileFragment.newInstance(requestUser))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Creates this partner's message-count entry if it does not exist yet.
     */
    private void createChatMessageCount() {

        if (getActivity() == null) {
            return;
        }
        PushUtil.createCountIfNotPresent(datingPartner, getActivity());
    }

    /**
     * Does nothing if the preview is shown or already growing. Otherwise it grows the view from
     * its bottom edge (scaleY 0 to 1) and fades it in over 500 ms with deceleration.
     */
    private void showAttachView(final AttachmentAdapter adapter) {

        if (adapter.isVisible()) {
            return;
        }
        final View view = adapter.getView();
        view.setVisibility(View.VISIBLE);
        view.setPivotY(view.getHeight());

        ObjectAnimator yScaler = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        yScaler.setDuration(500).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                adapter.setVisibility(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator alphaScalar = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setInterpolator(new DecelerateInterpolator(1));
        animatorSet.playTogether(yScaler, alphaScalar);

        animatorSet.start();

    }

    /**
     * Does nothing if the preview is already hidden or shrinking. Otherwise it shrinks toward the
     * bottom edge and fades out with acceleration, sets GONE at the end and then optionally shows
     * nextVisibleAdapter through showAttachViewWithUrl.
     */
    private void hideAttachView(final AttachmentAdapter visibleAdapter, final AttachmentAdapter
            nextVisibleAdapter, final boolean showAfterHide, final Attachment.Type type, final
                        String url) {



            if (!visibleAdapter.isVisible()) {
                return;
            }

            final View view = visibleAdapter.getView();
            view.setPivotY(view.getHeight());

            ObjectAnimator yScaler = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);


            yScaler.setDuration(500).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    visibleAdapter.setVisibility(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    if (showAfterHide) {
                        showAttachViewWithUrl(nextVisibleAdapter, type, url);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            ObjectAnimator alphaScalar = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.setInterpolator(new AccelerateInterpolator(1));
            animatorSet.playTogether(yScaler, alphaScalar);

            animatorSet.start();

    }

}
