/*
 * Declares typed references to the views of gridview_users: the swipe-to-refresh container, the
 * grid, the empty-state text and the nested binding of the included load-more row. It also
 * provides the static ways to get such a binding. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.gridview_users. Overloads without a
 * component substitute DataBindingUtil's default component. The final fields are filled once, in
 * the constructor, by the concrete subclass.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.widget.OnceAtTimeSwipeToRefreshLayout;

/**
 * Binds gridview_users: the refreshable user grid, its empty text and the included load-more row.
 */
public abstract class GridviewUsersBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyViewText;

  @NonNull
  public final GridView grid;

  /**
   * This is a child binding, not a View. The included row's root view and state are reached
   * through it.
   */
  @NonNull
  public final ListitemMoreBindingReadyBinding loadMore;

  @NonNull
  public final OnceAtTimeSwipeToRefreshLayout swipeContainer;

  /**
   * _localFieldCount tells ViewDataBinding how many observed fields to track. The subclass passes
   * 1 so that loadMore can report changes.
   */
  protected GridviewUsersBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyViewText, GridView grid, ListitemMoreBindingReadyBinding loadMore, OnceAtTimeSwipeToRefreshLayout swipeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyViewText = emptyViewText;
    this.grid = grid;
    this.loadMore = loadMore;
    this.swipeContainer = swipeContainer;
  }

  @NonNull
  public static GridviewUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one has been set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridviewUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<GridviewUsersBinding>inflateInternal(inflater, R.layout.gridview_users, root, attachToRoot, component);
  }

  @NonNull
  public static GridviewUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridviewUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is created detached and without parent
    // layout parameters.
    return ViewDataBinding.<GridviewUsersBinding>inflateInternal(inflater, R.layout.gridview_users, null, false, component);
  }

  @NonNull
  public static GridviewUsersBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridviewUsersBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from gridview_users so that the result is this binding
    // type.
    return (GridviewUsersBinding)bind(component, view, R.layout.gridview_users);
  }
}
