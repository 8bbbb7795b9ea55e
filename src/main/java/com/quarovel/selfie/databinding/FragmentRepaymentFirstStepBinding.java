/*
 * Declares typed fields for the first repayment step layout and static factories that inflate or
 * bind fragment_repayment_first_step. The layout contributes a balance TextView, an ImageView,
 * another TextView and four Buttons, three of them named for unit amounts. A subclass supplies
 * every view through the protected constructor. Each factory without a component argument forwards
 * to its counterpart with DataBindingUtil's default component, which calls inflateInternal or bind
 * and casts the result.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public abstract class FragmentRepaymentFirstStepBinding extends ViewDataBinding {
    @NonNull
    public final TextView balance;
    @NonNull
    public final Button currencyUnits1000;
    @NonNull
    public final Button currencyUnits250;
    @NonNull
    public final Button currencyUnits500;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final Button twoToOne;

    /**
     * Views arrive in field order, which the subclass must match; swapping two Button arguments
     * would still compile and would swap the fields.
     */
    protected FragmentRepaymentFirstStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView balance,
        Button currencyUnits1000,
        Button currencyUnits250,
        Button currencyUnits500,
        ImageView imageView2,
        TextView textView2,
        Button twoToOne

    ) {
        // Java requires the super call first, and each final field then gets its single
        // assignment.
        super(_bindingComponent, _root, _localFieldCount);
        this.balance = balance;
        this.currencyUnits1000 = currencyUnits1000;
        this.currencyUnits250 = currencyUnits250;
        this.currencyUnits500 = currencyUnits500;
        this.imageView2 = imageView2;
        this.textView2 = textView2;
        this.twoToOne = twoToOne;

    }

    @NonNull
    public static FragmentRepaymentFirstStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the view is added to root; with false and a non-null root it only
        // takes root's layout parameters.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentRepaymentFirstStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes inflateInternal returns the binding registered for this layout id.
        return (FragmentRepaymentFirstStepBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_repayment_first_step, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentRepaymentFirstStepBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentRepaymentFirstStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the view is returned detached.
        return (FragmentRepaymentFirstStepBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_repayment_first_step, null, false, component);
    }

    public static FragmentRepaymentFirstStepBinding bind(@NonNull View view) {
        // Meant for a view already inflated from this layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentRepaymentFirstStepBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from fragment_repayment_first_step for the cast to hold.
        return (FragmentRepaymentFirstStepBinding)bind(component, view, R.layout.fragment_repayment_first_step);
    }
}
