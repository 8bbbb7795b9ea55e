/*
 * Renders a paged feed of Parse Event rows, each showing an avatar, a one-line action text with
 * the date, and an optional event image. getItemView binds a reused data-binding layout and passes
 * it to fillTitle and fillImage; which user each of them shows depends on the mode given at
 * construction and on the event type. fillTitle formats a string resource, and
 * convertTagToSpannable turns its marked, space-separated tokens into clickable user spans or
 * coloured text. Taps on avatars, images and names go to onUserClicked and onImageClicked, which
 * subclasses implement. The request map, keyed by user object id, decides whether private image
 * URLs may be used.
 */
package com.quarovel.selfie.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseQueryAdapter;
import com.quarovel.selfie.R;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.databinding.ListitemActivitiesBinding;
import com.quarovel.selfie.model.Event;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.DateUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class EventAdapter extends ParseQueryAdapter<Event> {

    private static final int OFFSET_WORKAROUND_FOR_PARSE_ADAPTER = 1;
    private static final int ITEMS_PER_PAGE = 20;
    protected LayoutInflater mInflater;
    private final int mMode;
    private static final int MODE_SELF = 0;
    private static final int MODE_OTHER = 1;
    private Context context;
    private Map<String, PrivatePicturesRequest> requestMap = new HashMap<>();

    /**
     * The base adapter loads 20 events per page. Any mode other than MODE_SELF (0) behaves like
     * MODE_OTHER. The caller's map is stored as is, so later changes to it affect rows bound
     * afterwards.
     */
    public EventAdapter(Context context, QueryFactory<Event> qf, int mode, Map<String, PrivatePicturesRequest> requestMap) {
        super(context, qf);
        this.context = context;
        setPaginationEnabled(true);
        setObjectsPerPage(ITEMS_PER_PAGE);

        mInflater = LayoutInflater.from(context);
        mMode = mode;
        this.requestMap = requestMap;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType keeps UPLOAD at its ordinal and shifts every other type up by one, so
        // its values run from 0 to at most values().length, and that needs values().length + 1
        // view types.
        return Event.Type.values().length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions without an event fall back to the base adapter's own view type.
        if (getItem(position) == null) {
            return super.getItemViewType(position);
        }

        Event.Type type = getItem(position).getType();

        if (type == Event.Type.UPLOAD) {
            return type.ordinal();
        }

        return type.ordinal() + 1;
    }

    @Override
    public View getItemView(Event event, View view, ViewGroup parent) {
        ListitemActivitiesBinding binding;

        // A new row stores its binding as the view tag, so a recycled row gets it back without
        // inflating again. Every row uses this one layout whatever its view type.
        if (view == null) {
            binding = DataBindingUtil.inflate(mInflater, R.layout.listitem_activities, parent, false);
            view = binding.getRoot();
            view.setTag(binding);
        } else {
            binding = (ListitemActivitiesBinding) view.getTag();
        }

        fillTitle(event, binding);
        fillImage(event, binding);

        return view;
    }

    private void fillImage(Event event, ListitemActivitiesBinding holder) {
        SelfieUser user;
        // In own-list mode, a non-upload event shows the user the event affects. Uploads, and
        // every event in the other mode, show the actor.
        if (mMode == MODE_SELF && event.getType() != Event.Type.UPLOAD) {
            user = event.getAffects();
        } else {
            user = event.getActor();
        }

        if (user != null) {
            // A user with no entry in the request map passes null to getRequestState.
            PrivatePictureRequestsManager.RequestState state = PrivatePictureRequestsManager.getRequestState(requestMap.get(user.getObjectId()));
            fillImageInternal(event, holder, user, state);
        } else {
            // Without a user there is no request to look up, so NOT_AVAILABLE is used.
            fillImageInternal(event, holder, null, PrivatePictureRequestsManager.RequestState.NOT_AVAILABLE);
        }

    }

    private void fillImageInternal(Event event, ListitemActivitiesBinding holder, SelfieUser user, PrivatePictureRequestsManager.RequestState state) {
        String urlThumb = user != null ? user.getUserThumbImageUrl() : null;
        // Display the user avatar

        if (event.getType() == Event.Type.ADMIN_ADDED_STARS || event.getType() == Event.Type.ADMIN_REMOVED_STARS) {
            // Admin star grants and removals always show the launcher icon, never a user's avatar.
            Glide.with(context).asDrawable().load(R.drawable.ll_launcher).apply(RequestOptions.centerCropTransform()).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.userImage);
        } else {
            // Avatar fallback order: the thumbnail URL, then a gendered default (not
            // center-cropped), then the generic placeholder when there is no user at all.
            if (urlThumb != null) {
                Glide.with(context).asDrawable().load(urlThumb).apply(RequestOptions.centerCropTransform()).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.userImage);
            } else if (user != null) {
                Glide.with(context).asDrawable().load(user.getGender().equals(Gender.FEMALE) ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.userImage);
            } else {
                Glide.with(context).asDrawable().load(R.drawable.img_platzhalter).apply(RequestOptions.centerCropTransform()).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.userImage);
            }
        }

        if (user != null) {
            // The listener holds the user only weakly, so once nothing else references it, get()
            // returns null and onUserClicked receives null.
            final WeakReference<SelfieUser> userRef = new WeakReference<>(user);
            holder.userImage.setOnClickListener(v -> onUserClicked(userRef.get()));
        } else {
            // Clearing the listener stops a recycled row from opening the previous row's user.
            holder.userImage.setOnClickListener(null);
        }

        // Image of the action

        ImageUpload image = event.getImage();
        if (image == null) {
            holder.image.setVisibility(View.GONE);

        } else {
            // Display the image that was evented
            String url_tn = image.getImageUrlWithPermission(PrivatePictureRequestsManager.privatePermitted(state));
            // The permission flag derived from the request state selects the URL. When none is
            // returned for that permission, the image view is hidden.
            if (url_tn == null) {
                holder.image.setVisibility(View.GONE);

            } else {
                holder.image.setVisibility(View.VISIBLE);
                Glide.with(context).asDrawable().load(url_tn).apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_platzhalter)).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.image);

                final WeakReference<ImageUpload> imageRef = new WeakReference<>(event.getImage());
                // The request state captured here is passed to onImageClicked, so the click
                // handler sees the same permission decision used to pick the URL.
                holder.image.setOnClickListener(v -> onImageClicked(imageRef.get(), state));
            }
        }
    }

    private void fillTitle(Event event, ListitemActivitiesBinding holder) {

        //check if it is the own list or another user's list, to know which user is shown
        SelfieUser affectedUser;
        if (mMode == MODE_SELF) {
            affectedUser = event.getAffects();
        } else {
            affectedUser = event.getActor();
        }

        // Chooses the name in order: the app label for ADMIN_ADDED_STARS; "unknown" for a missing
        // user; the accusative "yourself" when the current user is mentioned in a comment;
        // "yourself" for any other event of the current user; otherwise the username with spaces
        // turned into "Π". That keeps a name like "Ann Lee" as one token through the split in
        // convertTagToSpannable, which turns it back into spaces.
        String affectedUsername = event.getType() == Event.Type.ADMIN_ADDED_STARS ? context.getString(R.string.app_label) : ((affectedUser == null) ? context.getString(R.string.unknown) : ((affectedUser.hasSameId(SelfieUser.getCurrentSelfieUser()) && event.getType() == Event.Type.MENTIONEDINCOMMENT) ? context
                .getString(R.string.yourself_accusativ): (affectedUser.hasSameId(SelfieUser.getCurrentSelfieUser()) ? context
                .getString(R.string.yourself) : affectedUser.getUsername().replaceAll(" ", "Π"))));

        //pick a number to display
        int amount = event.getAmount();
        String amountDisplay;
        // For calls the amount is in seconds. For example, 3725 gives 1 h, 2 m, 5 s and shows "01h
        // 02m 05s", while 125 shows "02m 05s".
        if (event.getType() == Event.Type.CALL) {
            int hours = (amount / 3600);
            int minutes = (amount % 3600) / 60;
            int seconds = amount % 60;

            if (hours > 0) {
                amountDisplay = String.format(Locale.getDefault(), "%02dh %02dm %02ds", hours, minutes, seconds);
            } else if (minutes > 0) {
                amountDisplay = String.format(Locale.getDefault(), "%02dm %02ds", minutes, seconds);
            } else {
                amountDisplay = String.format(Locale.getDefault(), "%02ds", seconds);
            }
        } else {
            // For other types the amount is both the plural quantity and the format argument.
            amountDisplay = context.getResources().getQuantityString(R.plurals.stars_amount, amount, amount);
        }

        // A bit more complicated to support plurals
        int resId;
        // Each type carries four messages: own or foreign list, each with and without a number. An
        // amount of zero or less picks the form without a number.
        if (mMode == MODE_SELF) {
            if (amount <= 0) {
                resId = event.getType().ownMsgRes;
            } else {
                resId = event.getType().ownMsgResAmount;
            }
        } else {
            if (amount <= 0) {
                resId = event.getType().foreignMsgRes;
            } else {
                resId = event.getType().foreignMsgResAmount;
            }
        }

        //build a special styled string so that the username is clickable
        Spannable styledString = convertTagToSpannable(context.getString(resId, affectedUsername, amountDisplay), event.getAffects(), event.getActor());
        holder.userAction.setText(styledString);
        // LinkMovementMethod is what delivers taps on the text to ClickableSpan.onClick. Without
        // it the user names would not react.
        holder.userAction.setMovementMethod(LinkMovementMethod.getInstance());

        // Show the time of the event
        CharSequence date = DateUtil.formatDateLists(event.getCreatedAt());
        //  set the date
        holder.userDate.setText(date);
    }

    /**
     * Splits on single spaces and appends every token after the first with one leading space.
     * Tokens "$+AnnΠLee+$" and "liked" become the actor span "Ann Lee" followed by a plain "
     * liked".
     */
    private Spannable convertTagToSpannable(String eventString, final SelfieUser affectedUser, final SelfieUser actor) {
        SpannableStringBuilder styledString = new SpannableStringBuilder();

        String[] tags = eventString.split(" ");

        String seperator = "";
        for (String tag : tags) {
            appendSpan(styledString, tag.replaceAll("Π", " "), seperator, affectedUser, actor);
            seperator = " ";
        }
        return styledString;
    }

    private void appendSpan(SpannableStringBuilder styledString, String tag, String seperator, final SelfieUser affectedUser, final SelfieUser actor) {
        final SelfieUser clickableUser;
        final @ColorRes
        int color;

        // A marker counts only when it both opens and closes the token. A token such as "$+Ann+$,"
        // with trailing punctuation stays plain, and its markers remain visible.
        if (tag.startsWith("$+") && tag.endsWith("+$")) {
            //clickable user name that is the actor
            clickableUser = actor;
            tag = tag.replaceAll("\\$\\+", "").replaceAll("\\+\\$", "");
            color = android.R.color.black;
        } else if (tag.startsWith("$=") && tag.endsWith("=$")) {
            //clickable user name that is the user
            clickableUser = affectedUser;
            tag = tag.replaceAll("\\$=", "").replaceAll("=\\$", "");
            color = android.R.color.black;
        } else if (tag.startsWith("$$") && tag.endsWith("$$")) {
            //highlighted, non-clickable text
            clickableUser = null;
            // Highlighted "$$" tokens are drawn in white rather than black.
            tag = tag.replaceAll("\\$\\$", "").replaceAll("\\$\\$", "");
            color = android.R.color.white;
        } else {
            clickableUser = null;
            color = android.R.color.black;
        }

        // The start is taken before the separator is appended, so each span also covers the space
        // in front of its token.
        int start = styledString.length();
        styledString.append(seperator).append(tag);
        int end = styledString.length();

        if (clickableUser != null) {

            // Clickable tokens get no colour span. Their colour comes from
            // UserClickableSpan.updateDrawState.
            styledString.setSpan(new UserClickableSpan(clickableUser), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            styledString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public abstract void onImageClicked(ImageUpload image, PrivatePictureRequestsManager.RequestState state);

    protected abstract void onUserClicked(SelfieUser user);

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // The "more" cell that the paginating base adapter shows is reused when given and inflated
        // only when absent.
        return v == null ? LayoutInflater.from(getContext()).inflate(R.layout.listitem_more, parent, false) : v;
    }

    /**
     * It paints user names white and does not call the superclass's updateDrawState, so the
     * default link colour and underline are not applied. Unlike the avatar listener, it keeps a
     * strong reference to the user.
     */
    private class UserClickableSpan extends ClickableSpan {
        private SelfieUser user;

        UserClickableSpan(SelfieUser user) {
            super();
            this.user = user;
        }

        @Override
        public void onClick(View widget) {
            onUserClicked(user);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(android.R.color.white));
        }
    }
}
