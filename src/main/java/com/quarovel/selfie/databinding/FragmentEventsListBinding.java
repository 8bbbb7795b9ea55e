/*
 * Declares the three view references of an events list layout: a TextView named empty, a ListView
 * and the app's OnceAtTimeSwipeToRefreshLayout. It also provides static inflate and bind helpers
 * that all resolve to R.layout.fragment_events_list. The inflate overloads funnel into
 * inflateInternal and the bind overloads into the library's bind, and each picks the concrete
 * subclass from the layout id. That subclass passes the views into the protected constructor.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.widget.OnceAtTimeSwipeToRefreshLayout;

public abstract class FragmentEventsListBinding extends ViewDataBinding {
  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  /**
   * Typed as the app's own refresh layout, so the element in fragment_events_list must be that
   * class or a subclass for a subclass cast to succeed.
   */
  @NonNull
  public final OnceAtTimeSwipeToRefreshLayout swipeContainer;

  /**
   * Subclasses pass the views in alphabetical field order: empty, list, swipeContainer.
   */
  protected FragmentEventsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView empty, ListView list, OnceAtTimeSwipeToRefreshLayout swipeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empty = empty;
    this.list = list;
    this.swipeContainer = swipeContainer;
  }

  @NonNull
  public static FragmentEventsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. The new view is added to root only when attachToRoot is true and
    // root is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentEventsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEventsListBinding>inflateInternal(inflater, R.layout.fragment_events_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEventsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is returned unattached and its XML layout params are
    // not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentEventsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEventsListBinding>inflateInternal(inflater, R.layout.fragment_events_list, null, false, component);
  }

  public static FragmentEventsListBinding bind(@NonNull View view) {
    // Delegates with the default component to the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentEventsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class the library builds. The cast relies on view having
    // been inflated from fragment_events_list.
    return (FragmentEventsListBinding)bind(component, view, R.layout.fragment_events_list);
  }
}
