/*
 * Creates the binding for payment_button, either by inflating the layout or by binding a view
 * already inflated from it. No view of the layout has an id, so the binding exposes only the root
 * through getRoot. Overloads without a component fetch DataBindingUtil's default component and
 * forward to the deprecated ones, which pass R.layout.payment_button to the library.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds payment_button. The layout has no views with ids.
 */
public abstract class PaymentButtonBinding extends ViewDataBinding {
  /**
   * Takes no views, since none in the layout has an id; the root comes in as _root.
   */
  protected PaymentButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static PaymentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PaymentButtonBinding>inflateInternal(inflater, R.layout.payment_button, root, attachToRoot, component);
  }

  @NonNull
  public static PaymentButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PaymentButtonBinding>inflateInternal(inflater, R.layout.payment_button, null, false, component);
  }

  @NonNull
  public static PaymentButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentButtonBinding bind(@NonNull View view, @Nullable Object component) {
    return (PaymentButtonBinding)bind(component, view, R.layout.payment_button);
  }
}
