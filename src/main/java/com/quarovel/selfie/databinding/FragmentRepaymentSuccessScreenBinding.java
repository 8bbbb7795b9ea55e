/*
 * Declares rePaymentTxtFinalBalance, the single TextView of the repayment success screen, and the
 * factories that inflate or bind R.layout.fragment_repayment_success_screen into this type. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() on to the deprecated
 * forms, which call ViewDataBinding.inflateInternal or bind. The concrete subclass looks up the
 * text view and hands it to the constructor. Nothing here sets the text; callers write to the
 * field.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_repayment_success_screen: the final balance text.
 */
public abstract class FragmentRepaymentSuccessScreenBinding extends ViewDataBinding {
  @NonNull
  public final TextView rePaymentTxtFinalBalance;

  /**
   * Only one view is held; the root itself stays reachable through getRoot().
   */
  protected FragmentRepaymentSuccessScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView rePaymentTxtFinalBalance) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rePaymentTxtFinalBalance = rePaymentTxtFinalBalance;
  }

  @NonNull
  public static FragmentRepaymentSuccessScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root only supplies layout parameters unless attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRepaymentSuccessScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRepaymentSuccessScreenBinding>inflateInternal(inflater, R.layout.fragment_repayment_success_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRepaymentSuccessScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRepaymentSuccessScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRepaymentSuccessScreenBinding>inflateInternal(inflater, R.layout.fragment_repayment_success_screen, null, false, component);
  }

  @NonNull
  public static FragmentRepaymentSuccessScreenBinding bind(@NonNull View view) {
    // A view that already carries a binding returns that binding instead of a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRepaymentSuccessScreenBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRepaymentSuccessScreenBinding)bind(component, view, R.layout.fragment_repayment_success_screen);
  }
}
