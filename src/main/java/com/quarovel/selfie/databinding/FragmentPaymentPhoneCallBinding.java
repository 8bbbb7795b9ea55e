/*
 * Declares the typed view fields for the phone call payment layout and the static entry points
 * that inflate or bind it. Every factory call ends in either inflateInternal or bind with the
 * layout id fragment_payment_phone_call. The overloads without a component fill in
 * DataBindingUtil's default one. The constructor only hands the root and field count to
 * ViewDataBinding and stores the twelve views a subclass passes in, so the subclass decides which
 * view lands in which field.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public abstract class FragmentPaymentPhoneCallBinding extends ViewDataBinding {
    @NonNull
    public final TextView balancetext;
    @NonNull
    public final Button call;
    @NonNull
    public final TextView callTitle;
    @NonNull
    public final Button cancel;
    @NonNull
    public final TextView chargesExplained;
    @NonNull
    public final TextView chargesMessage;

    /**
     * The subclass passes the root view, from slot 0, into this field.
     */
    @NonNull
    public final LinearLayout imageSelect;

    @NonNull
    public final TextView name;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageView rose;

    @NonNull
    public final ImageView selectedImage;
    @NonNull
    public final TextView txtPopupBalance;

    protected FragmentPaymentPhoneCallBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView balancetext
        , Button call
        , TextView callTitle
        , Button cancel
        , TextView chargesExplained
        , TextView chargesMessage
        , LinearLayout imageSelect
        , TextView name
        , ProgressBar progress
        , ImageView rose
        , ImageView selectedImage
        , TextView txtPopupBalance
    ) {
        // Java requires the super call first, and each final field then gets exactly one
        // assignment, so the @NonNull marks hold only if every view argument is non-null.
        super(_bindingComponent, _root, _localFieldCount);
        this.balancetext = balancetext;
        this.call = call;
        this.callTitle = callTitle;
        this.cancel = cancel;
        this.chargesExplained = chargesExplained;
        this.chargesMessage = chargesMessage;

        this.imageSelect = imageSelect;
        this.name = name;
        this.progress = progress;
        this.rose = rose;
        this.selectedImage = selectedImage;
        this.txtPopupBalance = txtPopupBalance;

    }

    @NonNull
    public static FragmentPaymentPhoneCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false and a non-null root, the root only supplies layout parameters
        // and the caller must still add the view.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPaymentPhoneCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes inflateInternal returns the binding built for this layout id.
        return (FragmentPaymentPhoneCallBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_payment_phone_call, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPaymentPhoneCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPaymentPhoneCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the inflated view comes back detached and gets no
        // parent layout parameters.
        return (FragmentPaymentPhoneCallBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_payment_phone_call, null, false, component);
    }

    public static FragmentPaymentPhoneCallBinding bind(@NonNull View view) {
        // Uses the default component, as the inflate overloads do.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPaymentPhoneCallBinding bind(@NonNull View view, @Nullable Object component) {
        // Expects a view already inflated from this layout, and relies on the same cast as
        // inflate.
        return (FragmentPaymentPhoneCallBinding)bind(component, view, R.layout.fragment_payment_phone_call);
    }

}
