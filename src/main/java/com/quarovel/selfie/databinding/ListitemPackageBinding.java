/*
 * Declares the two id-carrying text views of listitem_package and the two variables that drive the
 * row: a package item and a colour scheme. Subclasses implement the setters; the getters return
 * whatever was last stored. The static inflate and bind overloads all end in inflateInternal or
 * bind with R.layout.listitem_package, and the ones without a component use DataBindingUtil's
 * default component.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.payment.packages.ColorScheme;
import com.quarovel.selfie.ui.payment.packages.PackagesListScreen;

/**
 * Binds listitem_package: one currency package row, drawn from the packageItem and colors variables.
 */
public abstract class ListitemPackageBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewBestBuy;

  @NonNull
  public final TextView textViewPrice;

  /**
   * This is the last item stored by setPackageItem and is returned by getPackageItem. It is null
   * until an item is set.
   */
  @Bindable
  protected PackagesListScreen.PackageItem mPackageItem;

  /**
   * This is the last scheme stored by setColors. It is null until one is set.
   */
  @Bindable
  protected ColorScheme mColors;

  /**
   * The local field count is passed through to ViewDataBinding. Only the two id views are received
   * here; the other bound texts stay private to the subclass.
   */
  protected ListitemPackageBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textViewBestBuy, TextView textViewPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewBestBuy = textViewBestBuy;
    this.textViewPrice = textViewPrice;
  }

  /**
   * The subclass stores the item, marks its part of the row dirty and schedules a rebind. Null is
   * accepted.
   */
  public abstract void setPackageItem(@Nullable PackagesListScreen.PackageItem packageItem);

  @Nullable
  public PackagesListScreen.PackageItem getPackageItem() {
    // This can be null before a setter runs or after null is set.
    return mPackageItem;
  }

  /**
   * Same contract as setPackageItem, but for the colours.
   */
  public abstract void setColors(@Nullable ColorScheme colors);

  @Nullable
  public ColorScheme getColors() {
    // This can be null, in which case the subclass applies colour value 0.
    return mColors;
  }

  @NonNull
  public static ListitemPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<ListitemPackageBinding>inflateInternal(inflater, R.layout.listitem_package, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the row has no parent layout parameters.
    return ViewDataBinding.<ListitemPackageBinding>inflateInternal(inflater, R.layout.listitem_package, null, false, component);
  }

  @NonNull
  public static ListitemPackageBinding bind(@NonNull View view) {
    // Binds an existing row view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemPackageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from listitem_package for the cast to hold.
    return (ListitemPackageBinding)bind(component, view, R.layout.listitem_package);
  }
}
