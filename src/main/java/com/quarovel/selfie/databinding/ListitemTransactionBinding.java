/*
 * Gives typed access to the five views of listitem_transaction that have ids, one image and four
 * texts, and creates the binding by inflating that layout or by binding an existing view of it.
 * Overloads without a component read DataBindingUtil's default component and forward to the
 * deprecated overloads, which hand R.layout.listitem_transaction to the library's inflate or bind.
 * The fields are final and assigned once in the constructor.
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
 * Binds listitem_transaction: icon, name, details, time and amount of one transaction.
 */
public abstract class ListitemTransactionBinding extends ViewDataBinding {
  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView details;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView time;

  /**
   * Views arrive in the alphabetical order of the fields, amount, details, image, name, time,
   * which is not the order of their slots in the mapped array.
   */
  protected ListitemTransactionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView amount, TextView details, ImageView image, TextView name, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amount = amount;
    this.details = details;
    this.image = image;
    this.name = name;
    this.time = time;
  }

  @NonNull
  public static ListitemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListitemTransactionBinding>inflateInternal(inflater, R.layout.listitem_transaction, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the view is not attached and gets no container layout parameters.
    return ViewDataBinding.<ListitemTransactionBinding>inflateInternal(inflater, R.layout.listitem_transaction, null, false, component);
  }

  @NonNull
  public static ListitemTransactionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemTransactionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListitemTransactionBinding)bind(component, view, R.layout.listitem_transaction);
  }
}
