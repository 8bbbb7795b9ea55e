/*
 * Holds typed references to the views of the transactions-list layout and offers static ways to
 * create the binding. A binding is made either by inflating the layout or by wrapping a view that
 * is already inflated. Each overload without a component forwards to its deprecated twin, passing
 * DataBindingUtil's default component. Those twins then call ViewDataBinding's inflateInternal or
 * bind with R.layout.fragment_transactions_list.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovel.selfie.R;

/**
 * Binds fragment_transactions_list: the balance row, the transaction list and its empty view.
 */
public abstract class FragmentTransactionsListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout balanceLayout;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Each field is final and is set once, from views that a subclass has already located.
   * _localFieldCount goes to the parent unchanged.
   */
  protected FragmentTransactionsListBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout balanceLayout, TextView balanceText, TextView empty, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.balanceLayout = balanceLayout;
    this.balanceText = balanceText;
    this.empty = empty;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentTransactionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers only choose the parent and whether to attach.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTransactionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters. With true, the inflated view
    // is also added to root.
    return ViewDataBinding.<FragmentTransactionsListBinding>inflateInternal(inflater, R.layout.fragment_transactions_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTransactionsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, but with no parent at all.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTransactionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the new view tree detached, so it gets no layout parameters
    // from a parent.
    return ViewDataBinding.<FragmentTransactionsListBinding>inflateInternal(inflater, R.layout.fragment_transactions_list, null, false, component);
  }

  @NonNull
  public static FragmentTransactionsListBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTransactionsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the parent which binding type to build. The cast assumes that view is
    // the root of this layout.
    return (FragmentTransactionsListBinding)bind(component, view, R.layout.fragment_transactions_list);
  }
}
