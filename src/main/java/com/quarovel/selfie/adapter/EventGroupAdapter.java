/*
 * Renders a feed of Parse EventGroup rows, each a header with the actor's avatar, name, action and
 * date, followed by a ThreeImageLayout of the group's images. getItemView binds one layout for
 * every row: fillTitle fills the header, and fillWithImages adds only images that pass the
 * home-feed visibility test, using getPrivatePermitted for each uploader. calcUsedRows applies the
 * same visibility test without touching views, so getItemViewType can key recycled views by how
 * many image rows a group needs. The adapter itself is the click listener handed to the image
 * layout, and subclasses supply the user click handler and the permission check.
 */
package com.quarovel.selfie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseQueryAdapter;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Event;
import com.quarovel.selfie.model.EventGroup;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.widget.ThreeImageLayout;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class EventGroupAdapter extends ParseQueryAdapter<EventGroup> implements ThreeImageLayout.OnImageClickListener {

    private static final String TAG = "EventGroupAdapter";

    protected LayoutInflater mInflater;
    /**
     * calcUsedRows divides by this count to turn visible images into rows.
     */
    private static final int IMAGE_IN_ROW = 3;
    private static final int OFFSET_WORKAROUND_FOR_PARSE_ADAPTER = 2;
    /**
     * ListView requires every item view type to stay below this count. With the offset of 2,
     * groups of 17 or more image rows share the last type.
     */
    private static final int FIXED_MAX_VIEW_TYPE_COUNT = 20;
    private Context context;

    //ViewHolder and additional image holder

    private static class ViewHolder {
        public final TextView userAction;
        public final TextView userName;
        public final ImageView userImage;

        private ViewHolder(View view) {
            userImage = view.findViewById(R.id.user_image);
            userName = view.findViewById(R.id.user_name);
            userAction = view.findViewById(R.id.user_action);
        }
    }

    private static class ViewHolderImage extends ViewHolder {
        public final ThreeImageLayout imageContainer;

        private ViewHolderImage(View view) {
            super(view);

            imageContainer = view.findViewById(R.id.image_container);
        }
    }

    //Konstruktor

    public EventGroupAdapter(Context context, QueryFactory<EventGroup> qf) {
        super(context, qf);
        this.context = context;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // The count is fixed, so ListView never sees a changing number of types. getItemViewType
        // clamps its values to 0..19 to stay inside it.
        return FIXED_MAX_VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions without a group use the base adapter's own view type.
        if (getItem(position) == null) {
            return super.getItemViewType(position);
        }

        // The view type is keyed by image-row count, so a recycled view is only reused for a group
        // needing the same number of rows. Groups beyond the last type share that last type.
        return Math.min(calcUsedRows(position, null) + OFFSET_WORKAROUND_FOR_PARSE_ADAPTER,
                FIXED_MAX_VIEW_TYPE_COUNT - 1);
    }


    //get View for EventGroups ImageEventGroups
    @Override
    public View getItemView(EventGroup eventGroup, View view, ViewGroup parent) {
        // Every row is inflated from the image layout with a ViewHolderImage. That is what makes
        // the cast to ViewHolderImage below hold for recycled views too.
        ViewHolder holder;
        Event.Type eventType = eventGroup.getType();

        if (view == null) {
            view = mInflater.inflate(R.layout.listitem_userevent_image, parent, false);
            holder = new ViewHolderImage(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        fillTitle(eventType, eventGroup, holder); // User image + username with action(upload,like,comment) + timestamp
        fillWithImages(eventGroup, (ViewHolderImage) holder, (ViewGroup) view); // Images of the event group

        return view;
    }

    // set usernames and action  + timestamp and a user profile image

    private void fillTitle(Event.Type eventType, EventGroup eventGroup, ViewHolder holder) {
        // Get the user/actor
        final SelfieUser actor = eventGroup.getActor();
        // The header date is the group's last update time, not its creation time.
        CharSequence date = DateUtil.formatDateLists(eventGroup.getUpdatedAt());

        // Get the title for the eventType
        @StringRes
        final int eventTypeMessageResId;
        // Only UPLOAD, LIKE and COMMENT fill the header. Any other type returns before touching
        // the views, so the row keeps the header its recycled view last showed, while the images
        // below are still refilled.
        switch (eventType) {
            case UPLOAD:
                eventTypeMessageResId = R.string.action_uploaded_a_picture;
                break;
            case LIKE:
                eventTypeMessageResId = R.string.action_liked_a_picture;
                break;
            case COMMENT:
                eventTypeMessageResId = R.string.action_commented_a_picture;
                break;
            default:
                return;
        }

        // The action and date are joined into one line, for example the uploaded-a-picture text
        // followed by ", " and the formatted date.
        holder.userAction.setText(context.getString(eventTypeMessageResId) + ", " + date);
        holder.userName.setText(actor.getUsername());

        String urlThumb = actor.getUserThumbImageUrl();
        if (urlThumb != null) {
            Glide.with(context).asDrawable().load(urlThumb).apply(RequestOptions.centerCropTransform()).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.userImage);
        } else {
            Glide.with(context).asDrawable().load(R.drawable.img_reg_profilbild_dummy).apply(RequestOptions.centerCropTransform()).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.userImage);
        }

        // The avatar and the name share one listener that holds the actor weakly. If the actor is
        // no longer referenced elsewhere, onUserClicked receives null.
        final WeakReference<SelfieUser> userRef = new WeakReference<>(actor);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserClicked(userRef.get());
            }
        };
        holder.userImage.setOnClickListener(listener);
        holder.userName.setOnClickListener(listener);
    }

    //Remove placeholders and duplicates from the image list

    private List<ImageUpload> copyAndRemoveEmptyItems(List<ImageUpload> origItems) {
        // Works in place on the given list and returns that same list. It walks from the end so
        // removals never shift entries not yet visited. Null entries are dropped, and for repeated
        // object ids only the last occurrence is kept. For example, ids A, B, A become B, A.
        Set<String> brokenIds = new HashSet<>();

        for (int i = origItems.size() - 1; i >= 0; --i) {
            // Remove entries that are no images
            if (!(origItems.get(i) instanceof ImageUpload)) {
                origItems.remove(i);
                // Some items are multiple times in the results
            } else {
                String objectId = ((ImageUpload) origItems.get(i)).getObjectId();

                if (brokenIds.contains(objectId)) {
                    origItems.remove(i);
                } else {
                    brokenIds.add(objectId);
                }
            }
        }
        return origItems;
    }

    /**
     * Clears the container and adds the visible images from last to first. The value it returns
     * counts added images, not rows.
     */
    private int fillWithImages(EventGroup eventGroup, ViewHolderImage holder, ViewGroup parent) {
        // Get the images
        List<ImageUpload> imageUploads = copyAndRemoveEmptyItems(eventGroup.getImages());
        int rowCount = 0;

        if (imageUploads.size() == 0) {
            // If the event group has no objects, remove them all.
            holder.imageContainer.clear();
            return 0;

        } else {
            holder.imageContainer.clear();
            // Display the images in reverse order
            for (int itemIdx = imageUploads.size() - 1; itemIdx >= 0; --itemIdx) {
                final ImageUpload imageUpload = imageUploads.get(itemIdx);
                // The permission for this uploader decides the visibility state. Images without
                // private permission or blocked by the adult-content state are skipped.
                final ImageUpload.VisiState visiState = imageUpload.getVisiStateForHomeFeed(getPrivatePermitted(imageUpload.getUploader()));

                if (visiState != ImageUpload.VisiState.NO_PRIVATE_PERMISSIONS ) {
                    if (visiState != ImageUpload.VisiState.NO_FSK_18) {
                        // Add the image with this adapter as click listener.
                        holder.imageContainer.addImage(imageUpload, this);
                        rowCount++;
                    }
                }
            }
            // Called after the adds so the layout can drop whatever it still holds beyond the
            // images just added.
            holder.imageContainer.clearRemaining();

            return rowCount;
        }
    }

    /**
     * Counts the same visible images as fillWithImages, but on the raw list, without removing
     * duplicates. It then rounds the count up to whole rows of three: 0 images give 0 rows, 3 give
     * 1, and 7 give 3, which getItemViewType turns into view type 5.
     */
    protected int calcUsedRows(int position, @Nullable List<String> urlsToCache) {
        EventGroup eventGroup = getItem(position);
        // No item, no rows
        if (eventGroup == null) {
            return 0;
        }

        List<ImageUpload> imageUploads = eventGroup.getImages();
        int rowCount = 0;
        for (int itemIdx = imageUploads.size() - 1; itemIdx >= 0; --itemIdx) {
            if (imageUploads.get(itemIdx) instanceof ImageUpload) {
                final ImageUpload imageUpload = imageUploads.get(itemIdx);

                final ImageUpload.VisiState visiState = imageUpload.getVisiStateForHomeFeed(getPrivatePermitted(imageUpload.getUploader()));

                if (visiState != ImageUpload.VisiState.NO_PRIVATE_PERMISSIONS) {
                    if (visiState != ImageUpload.VisiState.NO_FSK_18) {
                        if (urlsToCache != null) {
                            // When a list is given, it collects the plain image URL of every
                            // counted image, whatever its permission, as a side output.
                            urlsToCache.add(imageUpload.getImageUrl());
                        }

                        rowCount++;
                    }
                }
            }
        }
        // Number of rows needed, rounded up to full rows
        return rowCount / IMAGE_IN_ROW + (rowCount % IMAGE_IN_ROW > 0 ? 1 : 0);
    }

    // Click Listener for Actor image and Name

    protected abstract void onUserClicked(SelfieUser actor);

    protected abstract void onChatClicked(SelfieUser imageUploader);

    protected abstract void onGiftClicked(SelfieUser imageUploader);

    /**
     * Declared by the ThreeImageLayout click-listener interface. Both image passes call it once
     * per image to decide private visibility for that image's uploader.
     */
    @Override
    public abstract boolean getPrivatePermitted(SelfieUser imageUploader);
}
