/*
 * Declares eleven FrameLayout fields for the push settings layout, one for e-mail and ten named
 * push entries, along with static factories that inflate or bind fragment_push_settings. The
 * constructor passes the root and local field count to ViewDataBinding, then stores whichever
 * FrameLayouts the subclass hands in, in the declared order. The inflate and bind overloads
 * without a component argument delegate to those with one, using DataBindingUtil's default
 * component. This keeps each layout lookup and cast in a single place per method pair.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public abstract class FragmentPushSettingsBinding extends ViewDataBinding {
    /**
     * Although it is the first field, the subclass fills it from slot 11, the last slot.
     */
    @NonNull
    public final android.widget.FrameLayout emailNotification;
    @NonNull
    public final android.widget.FrameLayout pushNewchat;
    @NonNull
    public final android.widget.FrameLayout pushNewcomments;
    @NonNull
    public final android.widget.FrameLayout pushNewgifts;
    @NonNull
    public final android.widget.FrameLayout pushNewimage;
    @NonNull
    public final android.widget.FrameLayout pushNewlike;
    @NonNull
    public final android.widget.FrameLayout pushNewmention;
    @NonNull
    public final android.widget.FrameLayout pushNewrequests;
    @NonNull
    public final android.widget.FrameLayout pushNewsubs;
    @NonNull
    public final android.widget.FrameLayout pushNewvisits;
    @NonNull
    public final android.widget.FrameLayout pushUnlock;

    protected FragmentPushSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout emailNotification
        , android.widget.FrameLayout pushNewchat
        , android.widget.FrameLayout pushNewcomments
        , android.widget.FrameLayout pushNewgifts
        , android.widget.FrameLayout pushNewimage
        , android.widget.FrameLayout pushNewlike
        , android.widget.FrameLayout pushNewmention
        , android.widget.FrameLayout pushNewrequests
        , android.widget.FrameLayout pushNewsubs
        , android.widget.FrameLayout pushNewvisits
        , android.widget.FrameLayout pushUnlock
    ) {
        // The super call has to come first, and the eleven assignments then fix the final fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.emailNotification = emailNotification;
        this.pushNewchat = pushNewchat;
        this.pushNewcomments = pushNewcomments;
        this.pushNewgifts = pushNewgifts;
        this.pushNewimage = pushNewimage;
        this.pushNewlike = pushNewlike;
        this.pushNewmention = pushNewmention;
        this.pushNewrequests = pushNewrequests;
        this.pushNewsubs = pushNewsubs;
        this.pushNewvisits = pushNewvisits;
        this.pushUnlock = pushUnlock;
    }

    @NonNull
    public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the new view is added to root; with false it stays detached and
        // root is only used for layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding, which this cast narrows to
        // the push settings type.
        return (FragmentPushSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_push_settings, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the caller must add the returned root view itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same inflateInternal path, with parent null and attachToRoot false.
        return (FragmentPushSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_push_settings, null, false, component);
    }

    public static FragmentPushSettingsBinding bind(@NonNull View view) {
        // Binds an existing view through the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPushSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from fragment_push_settings for the cast to hold.
        return (FragmentPushSettingsBinding)bind(component, view, R.layout.fragment_push_settings);
    }
}
