/*
 * Declares final references to three text fields and two buttons, plus static entry points that
 * inflate or bind R.layout.fragment_editaccountinformation. Every inflate overload ends in
 * inflateInternal with that layout id, and both bind overloads end in the library's bind with the
 * same id. The library picks the concrete subclass from the layout id and returns it cast to this
 * type. The view fields are assigned once in the constructor and never reassigned.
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

public abstract class FragmentEditaccountinformationBinding extends ViewDataBinding {
  @NonNull
  public final EditText bicText;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final EditText holderText;

  @NonNull
  public final EditText ibanText;

  @NonNull
  public final Button saveBtn;

  /**
   * Parameters arrive in alphabetical field order: bic, delete, holder, iban, save. Three of them
   * are EditText and two are Button, so a subclass that swaps two arguments of the same type still
   * compiles but wires a field to the wrong view.
   */
  protected FragmentEditaccountinformationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText bicText, Button deleteBtn, EditText holderText,
      EditText ibanText, Button saveBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bicText = bicText;
    this.deleteBtn = deleteBtn;
    this.holderText = holderText;
    this.ibanText = ibanText;
    this.saveBtn = saveBtn;
  }

  @NonNull
  public static FragmentEditaccountinformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. When attachToRoot is true and root is
    // non-null, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentEditaccountinformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditaccountinformationBinding>inflateInternal(inflater, R.layout.fragment_editaccountinformation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditaccountinformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new view is returned unattached. Its root layout params from
    // the XML are not resolved against any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentEditaccountinformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEditaccountinformationBinding>inflateInternal(inflater, R.layout.fragment_editaccountinformation, null, false, component);
  }

  public static FragmentEditaccountinformationBinding bind(@NonNull View view) {
    // Delegates with the default component to the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentEditaccountinformationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for view. The cast to this type
    // relies on view having been inflated from fragment_editaccountinformation.
    return (FragmentEditaccountinformationBinding)bind(component, view, R.layout.fragment_editaccountinformation);
  }
}
