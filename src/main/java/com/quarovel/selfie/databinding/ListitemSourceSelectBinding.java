/*
 * Gives typed access to the one view with an id in listitem_source_select, a text view, and
 * creates the binding either by inflating that layout or by binding a view already inflated from
 * it. Each factory without a component argument fetches DataBindingUtil's default component and
 * forwards to the deprecated overload that takes one, which passes the layout id to the library.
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

/**
 * Binds listitem_source_select: the title of one attachment source.
 */
public abstract class ListitemSourceSelectBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the mapped view array; holds the view with id text.
   */
  @NonNull
  public final TextView text;

  protected ListitemSourceSelectBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @NonNull
  public static ListitemSourceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemSourceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListitemSourceSelectBinding>inflateInternal(inflater, R.layout.listitem_source_select, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemSourceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemSourceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout parameters from a container.
    return ViewDataBinding.<ListitemSourceSelectBinding>inflateInternal(inflater, R.layout.listitem_source_select, null, false, component);
  }

  @NonNull
  public static ListitemSourceSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemSourceSelectBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListitemSourceSelectBinding)bind(component, view, R.layout.listitem_source_select);
  }
}
