/*
 * Holds the payment-account editing layout's delete Button, email EditText and save Button as
 * final fields, set once by a subclass constructor. Every static inflate and bind overload targets
 * R.layout.fragment_edit_pay_pal_data. The overloads without a component argument take
 * DataBindingUtil.getDefaultComponent() and pass it to the deprecated Object-typed overloads,
 * which hand inflation or binding to ViewDataBinding.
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

public abstract class FragmentEditPayPalDataBinding extends ViewDataBinding {
  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final EditText paypalEmail;

  @NonNull
  public final Button saveBtn;

  /**
   * The three views follow the field order deleteBtn, paypalEmail, saveBtn. A subclass must pass
   * its looked-up views in that sequence, because they are stored as given.
   */
  protected FragmentEditPayPalDataBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button deleteBtn, EditText paypalEmail, Button saveBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteBtn = deleteBtn;
    this.paypalEmail = paypalEmail;
    this.saveBtn = saveBtn;
  }

  @NonNull
  public static FragmentEditPayPalDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. With attachToRoot false, a non-null root only supplies layout parameters
    // for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentEditPayPalDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_edit_pay_pal_data and returns the binding created
    // for it.
    return ViewDataBinding.<FragmentEditPayPalDataBinding>inflateInternal(inflater, R.layout.fragment_edit_pay_pal_data, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditPayPalDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentEditPayPalDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned root view is detached, so the caller must add getRoot() to its container.
    return ViewDataBinding.<FragmentEditPayPalDataBinding>inflateInternal(inflater, R.layout.fragment_edit_pay_pal_data, null, false, component);
  }

  @NonNull
  public static FragmentEditPayPalDataBinding bind(@NonNull View view) {
    // Binds an existing view tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentEditPayPalDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for views inflated from fragment_edit_pay_pal_data.
    return (FragmentEditPayPalDataBinding)bind(component, view, R.layout.fragment_edit_pay_pal_data);
  }
}
