/*
 * Shows one row per Subscription in a RecyclerView and reports taps on rows as user events to the
 * host. Each row shows the other party of the subscription, which depends on whether the list
 * holds subscribers or subscriptions. The rows come from setItems and addItems. Two separate lists
 * of the viewer's own subscriptions and subscribers only decide whether each row's fan-as-well
 * icon is selected. Every list change calls notifyDataSetChanged, so visible rows are rebound and
 * any icon disabled by a click becomes enabled again.
 */
package com.quarovel.selfie.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jakewharton.rxrelay2.PublishRelay;
import com.parse.ParseObject;
import com.quarovel.selfie.R;
import com.quarovel.selfie.databinding.ListitemSubscribersBinding;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Subscription;
import com.quarovel.selfie.util.DateUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.SubscriptionsViewHolder> {

    /**
     * The rows in display order; the position passed to onBindViewHolder and getItem indexes this
     * list directly.
     */
    private List<Subscription> subscriptions;
    /**
     * Subscriptions made by the viewer, checked by their subscriberOf side to decide whether the
     * viewer already follows a row's user.
     */
    private List<Subscription> currentUserSubscriptions;
    /**
     * Subscriptions pointing at the viewer, checked by their subscriber side to decide whether a
     * row's user follows the viewer back.
     */
    private List<Subscription> currentUserSubscribers;
    private boolean isInSubscribersList;
    private boolean fromOwnProfile;

    /**
     * A PublishRelay hands each click only to observers subscribed at that moment and never
     * terminates, so clicks made before the host subscribes are dropped.
     */
    private PublishRelay<SelfieUser> userProfileClickRelay = PublishRelay.create();
    private PublishRelay<SelfieUser> subscriptionClickRelay = PublishRelay.create();
    private PublishRelay<SelfieUser> blockClickRelay = PublishRelay.create();

    SubscriptionsAdapter(boolean isInSubscribersList, boolean fromOwnProfile) {
        this.subscriptions = new ArrayList<>();
        this.currentUserSubscriptions = new ArrayList<>();
        this.currentUserSubscribers = new ArrayList<>();
        this.isInSubscribersList = isInSubscribersList;
        this.fromOwnProfile = fromOwnProfile;
    }

    @Override
    public SubscriptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListitemSubscribersBinding binding = ListitemSubscribersBinding.inflate(LayoutInflater
                .from(parent.getContext()), parent, false);
        return new SubscriptionsViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SubscriptionsViewHolder holder, int position) {
        Subscription subscription = subscriptions.get(position);
        // In the subscribers list a row shows who subscribed; in the subscriptions list it shows
        // whom the profile owner subscribed to.
        SelfieUser user = (SelfieUser) (isInSubscribersList ? subscription.getSubscriber() : subscription.getSubscriberOf());
        Context context = holder.binding.getRoot().getContext();

        holder.binding.userName.setText(user.getUsername());
        Date subscriptionDate = subscription.getCreatedAt();

        // Both flags are fixed for the adapter's lifetime, so every row of one adapter gets the
        // same background and long-click handling, and recycled holders never need those listeners
        // cleared.
        if (isInSubscribersList) {
            if (fromOwnProfile) {
                holder.binding.getRoot().setBackgroundResource(R.drawable.bg_state);
                holder.binding.getRoot().setOnLongClickListener(v -> {
                    // Returning true consumes the long press so no ordinary click fires after it.
                    blockClickRelay.accept(user);
                    return true;
                });
            }
            //the subscribers list
            setFanAsWellProperties(holder.binding.fanAswell, user);
        } else {
            //the subscriptions list
            setFanAsWellProperties(holder.binding.fanAswell, user);
        }

        holder.binding.time.setText(DateUtil.formatDateLists(subscriptionDate));
        String profileImageUrl = user.getUserThumbImageUrl();

        // Without a thumbnail URL a placeholder avatar is chosen by gender: FEMALE gets the woman
        // image and every other value gets the man image.
        if (profileImageUrl == null) {
            Glide.with(context).asDrawable().load(user.getGender().equals(Gender.FEMALE) ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big)
                    .transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
                    .into(holder.binding.userImage);
        } else {
            Glide.with(context).asDrawable().load(profileImageUrl).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.binding.userImage);
        }

        // The image and the name both open the same profile; the fan icon has its own handler.
        holder.binding.userImage.setOnClickListener(v -> userProfileClickRelay.accept(user));
        holder.binding.userName.setOnClickListener(v -> userProfileClickRelay.accept(user));
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    static class SubscriptionsViewHolder extends RecyclerView.ViewHolder {
        public ListitemSubscribersBinding binding;

        SubscriptionsViewHolder(ListitemSubscribersBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Re-enables the icon on every bind, undoing handleSubscriptionClick. On another user's
     * profile, and on the viewer's own subscribers list, it is selected when the viewer follows
     * the row's user. On the viewer's own subscriptions list it is selected when the row's user
     * follows the viewer back. Example: the viewer follows A and A follows the viewer, so A's icon
     * is selected in both of the viewer's lists.
     */
    private void setFanAsWellProperties(ImageView fanAswellImage, SelfieUser user) {
        fanAswellImage.setEnabled(true);

        if (!fromOwnProfile) {
            fanAswellImage.setSelected(currentUserSubscribes(user));
            fanAswellImage.setOnClickListener(v -> handleSubscriptionClick(user, v));

        } else {
            if (isInSubscribersList) {
                fanAswellImage.setSelected(currentUserSubscribes(user));
                fanAswellImage.setOnClickListener(v -> handleSubscriptionClick(user, v));
            } else {
                fanAswellImage.setSelected(currentUserIsSubscribedBy(user));
                fanAswellImage.setOnClickListener(v -> handleSubscriptionClick(user, v));
            }
        }
    }

    /**
     * Disabling the tapped view blocks repeated taps until a list setter rebinds the row.
     */
    private void handleSubscriptionClick(SelfieUser user, View view) {
        subscriptionClickRelay.accept(user);
        //disable click until the item is bound again
        view.setEnabled(false);
    }

    /**
     * Replaces the contents of the existing list, so the adapter keeps the same list instance.
     */
    public void setItems(List<Subscription> items) {
        subscriptions.clear();
        addItems(items);
    }

    /**
     * Appends without checking for duplicates; a page that overlaps earlier rows shows them twice.
     */
    public void addItems(List<Subscription> items) {
        this.subscriptions.addAll(items);
        notifyDataSetChanged();
    }

    void setCurrentUserSubscriptions(List<Subscription> currentUserSubscriptions) {
        this.currentUserSubscriptions.clear();
        this.currentUserSubscriptions.addAll(currentUserSubscriptions);
        notifyDataSetChanged();
    }

    void setCurrentUserSubscribers(List<Subscription> currentUserSubscribers) {
        this.currentUserSubscribers.clear();
        this.currentUserSubscribers.addAll(currentUserSubscribers);
        notifyDataSetChanged();
    }

    public Subscription getItem(int position) {
        return subscriptions.get(position);
    }

    Observable<SelfieUser> getUserProfileClickObservable() {
        return userProfileClickRelay.observeOn(AndroidSchedulers.mainThread());
    }

    Observable<SelfieUser> getSubscriptionClickObservable() {
        return subscriptionClickRelay.observeOn(AndroidSchedulers.mainThread());
    }

    Observable<SelfieUser> getBlockClickRelay() {
        return blockClickRelay.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Linear scan that matches by id rather than by reference; an empty list gives false.
     */
    private boolean currentUserSubscribes(SelfieUser user) {
        for (Subscription s:
             currentUserSubscriptions) {
            if(user.hasSameId(s.getSubscriberOf())){
                return true;
            }
        }

        return false;
    }

    private boolean currentUserIsSubscribedBy(SelfieUser user) {
        for (Subscription s:
             currentUserSubscribers) {
            if(user.hasSameId(s.getSubscriber())){
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a Subscription that carries only the objectId and removes the first element equal to
     * it. If none is equal, the list stays unchanged but the rows are still rebound.
     */
    void removeSubscription(String objectId) {
        Subscription temp = ParseObject.create(Subscription.class);
        temp.setObjectId(objectId);
        subscriptions.remove(temp);
        notifyDataSetChanged();

    }

}
