/*
 * Declares the single CheckedTextView of listitem_popup_window_multiselection and the static ways
 * to get a binding for that layout. The inflate overloads without a component use
 * DataBindingUtil's default component, and all of them call inflateInternal with
 * R.layout.listitem_popup_window_multiselection. bind casts the binding of an existing view. There
 * are no variables, so the checked state and text live only on the view.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds listitem_popup_window_multiselection: one checkable entry.
 */
public abstract class ListitemPopupWindowMultiselectionBinding extends ViewDataBinding {
  /**
   * This is the view in slot 1. Reading or changing its checked state goes through this field.
   */
  @NonNull
  public final CheckedTextView text;

  /**
   * The local field count is passed through to ViewDataBinding. The subclass passes 0.
   */
  protected ListitemPopupWindowMultiselectionBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckedTextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @NonNull
  public static ListitemPopupWindowMultiselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemPopupWindowMultiselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<ListitemPopupWindowMultiselectionBinding>inflateInternal(inflater, R.layout.listitem_popup_window_multiselection, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemPopupWindowMultiselectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemPopupWindowMultiselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the entry is created without parent layout parameters.
    return ViewDataBinding.<ListitemPopupWindowMultiselectionBinding>inflateInternal(inflater, R.layout.listitem_popup_window_multiselection, null, false, component);
  }

  @NonNull
  public static ListitemPopupWindowMultiselectionBinding bind(@NonNull View view) {
    // Binds an existing entry view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemPopupWindowMultiselectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from listitem_popup_window_multiselection for the cast to hold.
    return (ListitemPopupWindowMultiselectionBinding)bind(component, view, R.layout.listitem_popup_window_multiselection);
  }
}
