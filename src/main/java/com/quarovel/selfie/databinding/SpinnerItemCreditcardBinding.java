/*
 * Data Binding class for the spinner_item_creditcard layout, exposing four child views: brand,
 * card number, dropdown icon and expiry date. The static inflate and bind overloads each resolve a
 * binding component, using DataBindingUtil's default component when none is given. They then
 * delegate to ViewDataBinding, which inflates or attaches the layout and constructs the concrete
 * subclass with the views already looked up.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Abstract, so instances come only from the factories below, which return the generated
 * implementation for this layout.
 */
public abstract class SpinnerItemCreditcardBinding extends ViewDataBinding {
  @NonNull
  public final TextView brand;

  @NonNull
  public final TextView cardNumber;

  @NonNull
  public final ImageView dropdownIcon;

  @NonNull
  public final TextView expiryDate;

  /**
   * The view parameters are positional, and the subclass must pass them in this order (brand,
   * cardNumber, dropdownIcon, expiryDate) or the fields would point at the wrong views.
   */
  protected SpinnerItemCreditcardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView brand, TextView cardNumber, ImageView dropdownIcon, TextView expiryDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brand = brand;
    this.cardNumber = cardNumber;
    this.dropdownIcon = dropdownIcon;
    this.expiryDate = expiryDate;
  }

  @NonNull
  public static SpinnerItemCreditcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root at once, and with false root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.spinner_item_creditcard, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static SpinnerItemCreditcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which XML is inflated, so the views handed to the constructor must exist
    // in that layout.
    return ViewDataBinding.<SpinnerItemCreditcardBinding>inflateInternal(inflater, R.layout.spinner_item_creditcard, root, attachToRoot, component);
  }

  @NonNull
  public static SpinnerItemCreditcardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, and the caller is responsible for placing the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.spinner_item_creditcard, null, false, component)
   */
  @NonNull
  @Deprecated
  public static SpinnerItemCreditcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false here, so no container's layout parameters
    // apply.
    return ViewDataBinding.<SpinnerItemCreditcardBinding>inflateInternal(inflater, R.layout.spinner_item_creditcard, null, false, component);
  }

  public static SpinnerItemCreditcardBinding bind(@NonNull View view) {
    // Suited to recycled spinner rows, because it binds an existing view instead of inflating a
    // new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static SpinnerItemCreditcardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from spinner_item_creditcard, since the base lookup
    // is keyed by that layout id.
    return (SpinnerItemCreditcardBinding)bind(component, view, R.layout.spinner_item_creditcard);
  }
}
