/*
 * Exposes the three views of the packages list layout as public final fields: a RecyclerView, a
 * balance TextView and a star ImageView. It also provides inflate and bind factories. Each factory
 * without a component argument passes DataBindingUtil's default component to a deprecated
 * overload, which calls inflateInternal or bind with fragment_packages_list. The constructor
 * stores the views that its subclass resolves.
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
import androidx.recyclerview.widget.RecyclerView;

import com.quarovel.selfie.R;

public abstract class FragmentPackagesListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView packagesRecyclerView;

  @NonNull
  public final TextView paymentCurrencyPackagesBalance;

  @NonNull
  public final ImageView starImage;

  /**
   * The views are passed in, not looked up here, so each field is only as correct as the slot
   * mapping in the subclass.
   */
  protected FragmentPackagesListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView packagesRecyclerView,
      TextView paymentCurrencyPackagesBalance, ImageView starImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.packagesRecyclerView = packagesRecyclerView;
    this.paymentCurrencyPackagesBalance = paymentCurrencyPackagesBalance;
    this.starImage = starImage;
  }

  /**
   * Pass attachToRoot true to add the inflated view to root directly. The binding is returned in
   * either case.
   */
  @NonNull
  public static FragmentPackagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPackagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPackagesListBinding>inflateInternal(inflater, R.layout.fragment_packages_list, root, attachToRoot, component);
  }

  /**
   * Produces a view with no parent, for callers that add it to a container themselves.
   */
  @NonNull
  public static FragmentPackagesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPackagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPackagesListBinding>inflateInternal(inflater, R.layout.fragment_packages_list, null, false, component);
  }

  /**
   * Returns the binding for a view already inflated from fragment_packages_list, using the default
   * component.
   */
  public static FragmentPackagesListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPackagesListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPackagesListBinding)bind(component, view, R.layout.fragment_packages_list);
  }
}
