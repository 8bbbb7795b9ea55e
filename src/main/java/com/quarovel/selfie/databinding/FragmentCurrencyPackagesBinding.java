/*
 * Holds the currency-packages layout's PaymentPackageButtonsView and balance TextView as final
 * fields, filled once by a subclass constructor. The static inflate overloads build the view tree
 * from R.layout.fragment_currency_packages, and the bind overloads wrap an existing one. Overloads
 * without a component argument supply DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated Object-typed overloads, which call ViewDataBinding.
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
import com.quarovel.selfie.widget.PaymentPackageButtonsView;

public abstract class FragmentCurrencyPackagesBinding extends ViewDataBinding {
  @NonNull
  public final PaymentPackageButtonsView paymentButtons;

  @NonNull
  public final TextView paymentCurrencyPackagesBalance;

  /**
   * paymentButtons precedes the balance TextView here, so subclasses must pass the views in that
   * order whatever their slot numbers.
   */
  protected FragmentCurrencyPackagesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PaymentPackageButtonsView paymentButtons,
      TextView paymentCurrencyPackagesBalance) {
    super(_bindingComponent, _root, _localFieldCount);
    this.paymentButtons = paymentButtons;
    this.paymentCurrencyPackagesBalance = paymentCurrencyPackagesBalance;
  }

  @NonNull
  public static FragmentCurrencyPackagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Accepts a null root. When attachToRoot is false, the returned view is not added to root even
    // if root is given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCurrencyPackagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast is made by inflateInternal, which builds the binding for
    // R.layout.fragment_currency_packages.
    return ViewDataBinding.<FragmentCurrencyPackagesBinding>inflateInternal(inflater, R.layout.fragment_currency_packages, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCurrencyPackagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCurrencyPackagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the caller must attach getRoot() to a container itself.
    return ViewDataBinding.<FragmentCurrencyPackagesBinding>inflateInternal(inflater, R.layout.fragment_currency_packages, null, false, component);
  }

  @NonNull
  public static FragmentCurrencyPackagesBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCurrencyPackagesBinding bind(@NonNull View view, @Nullable Object component) {
    // Only a view from fragment_currency_packages produces a binding of this type for the cast.
    return (FragmentCurrencyPackagesBinding)bind(component, view, R.layout.fragment_currency_packages);
  }
}
