/*
 * Provides the static ways to get a binding for listitem_more_binding_ready, a layout with no
 * views referenced by id and no variables. The inflate overloads without a component use
 * DataBindingUtil's default component, and all of them call inflateInternal with the layout id.
 * bind casts the binding of an existing view. The gridview_users binding uses this type for its
 * included load-more row.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds listitem_more_binding_ready, the progress row shown while more items load.
 */
public abstract class ListitemMoreBindingReadyBinding extends ViewDataBinding {
  /**
   * There are no view fields, so only the root and the local field count reach ViewDataBinding.
   */
  protected ListitemMoreBindingReadyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ListitemMoreBindingReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemMoreBindingReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<ListitemMoreBindingReadyBinding>inflateInternal(inflater, R.layout.listitem_more_binding_ready, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemMoreBindingReadyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemMoreBindingReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the row is created without parent layout parameters.
    return ViewDataBinding.<ListitemMoreBindingReadyBinding>inflateInternal(inflater, R.layout.listitem_more_binding_ready, null, false, component);
  }

  @NonNull
  public static ListitemMoreBindingReadyBinding bind(@NonNull View view) {
    // Binds an existing row view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemMoreBindingReadyBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from listitem_more_binding_ready for the cast to hold.
    return (ListitemMoreBindingReadyBinding)bind(component, view, R.layout.listitem_more_binding_ready);
  }
}
