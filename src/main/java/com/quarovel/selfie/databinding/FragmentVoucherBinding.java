/*
 * Exposes the voucher layout's code field and its two buttons as typed fields. It builds the
 * binding either by inflating fragment_voucher or by wrapping an existing view. Overloads without
 * a component pass DataBindingUtil's default component to the deprecated forms, which reach
 * ViewDataBinding's inflateInternal or bind.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_voucher: the voucher code and the submit and skip buttons.
 */
public abstract class FragmentVoucherBinding extends ViewDataBinding {
  @NonNull
  public final EditText coupon;

  @NonNull
  public final Button skip;

  @NonNull
  public final Button submit;

  /**
   * Fields are set once, in alphabetical order of name. The two Buttons, skip and submit, share a
   * type, so swapping them would still compile.
   */
  protected FragmentVoucherBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText coupon, Button skip, Button submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coupon = coupon;
    this.skip = skip;
    this.submit = submit;
  }

  @NonNull
  public static FragmentVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component when inflating into an optional parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters. With true, the form is also
    // added to root.
    return ViewDataBinding.<FragmentVoucherBinding>inflateInternal(inflater, R.layout.fragment_voucher, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVoucherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVoucherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false leave the inflated view detached.
    return ViewDataBinding.<FragmentVoucherBinding>inflateInternal(inflater, R.layout.fragment_voucher, null, false, component);
  }

  @NonNull
  public static FragmentVoucherBinding bind(@NonNull View view) {
    // Binds an existing view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVoucherBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of fragment_voucher, whose id selects the binding
    // type.
    return (FragmentVoucherBinding)bind(component, view, R.layout.fragment_voucher);
  }
}
