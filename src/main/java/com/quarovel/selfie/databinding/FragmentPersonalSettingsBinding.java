/*
 * Declares typed fields for the personal settings layout's six views, along with static factories
 * that inflate or bind that layout. The four Buttons and two TextViews come in through the
 * protected constructor, so a subclass chooses which inflated view fills each field. Each factory
 * reaches inflateInternal or bind with R.layout.fragment_personal_settings, and the overloads
 * without a component supply DataBindingUtil's default. The root view has no field here.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public abstract class FragmentPersonalSettingsBinding extends ViewDataBinding {
    @NonNull
    public final Button notificationsSettings;
    @NonNull
    public final Button privacyMode;
    @NonNull
    public final TextView privacyText;
    @NonNull
    public final Button savedSearches;
    @NonNull
    public final Button unlinkGoogle;
    @NonNull
    public final TextView unlinkGoogleHeadline;

    protected FragmentPersonalSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button notificationsSettings
        , Button privacyMode
        , TextView privacyText
        , Button savedSearches
        , Button unlinkGoogle
        , TextView unlinkGoogleHeadline
    ) {
        // _localFieldCount goes straight to ViewDataBinding, and the subclass shown passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.notificationsSettings = notificationsSettings;
        this.privacyMode = privacyMode;
        this.privacyText = privacyText;
        this.savedSearches = savedSearches;
        this.unlinkGoogle = unlinkGoogle;
        this.unlinkGoogleHeadline = unlinkGoogleHeadline;
    }

    @NonNull
    public static FragmentPersonalSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form so that the layout id and the cast live in one
        // place.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPersonalSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the view is added to root at once; with false and a non-null root
        // it only borrows root's layout parameters.
        return (FragmentPersonalSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_personal_settings, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPersonalSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attachment, using the default
        // component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPersonalSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the layout root's layout_ attributes have no container to apply to,
        // and the view stays detached.
        return (FragmentPersonalSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_personal_settings, null, false, component);
    }

    public static FragmentPersonalSettingsBinding bind(@NonNull View view) {
        // Meant for a view already inflated from fragment_personal_settings.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPersonalSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes bind returns the binding registered for this layout id.
        return (FragmentPersonalSettingsBinding)bind(component, view, R.layout.fragment_personal_settings);
    }
}
