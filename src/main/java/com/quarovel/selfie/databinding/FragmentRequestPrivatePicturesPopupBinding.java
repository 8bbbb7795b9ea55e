/*
 * Exposes the request popup's text view and two buttons as final fields and offers two ways to get
 * an instance. The inflate overloads build the layout from its resource, while the bind overloads
 * wrap a view already inflated from it. Each overload without a component argument forwards
 * DataBindingUtil.getDefaultComponent() to its sibling that takes one.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_request_private_pictures_popup: the request text and its two buttons.
 */
public abstract class FragmentRequestPrivatePicturesPopupBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final TextView textView;

  /**
   * Subclasses pass views they have already resolved from the layout; as final fields these stay
   * fixed for the binding's life.
   */
  protected FragmentRequestPrivatePicturesPopupBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnCancel, Button btnSend, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSend = btnSend;
    this.textView = textView;
  }

  @NonNull
  public static FragmentRequestPrivatePicturesPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRequestPrivatePicturesPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRequestPrivatePicturesPopupBinding>inflateInternal(inflater, R.layout.fragment_request_private_pictures_popup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRequestPrivatePicturesPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRequestPrivatePicturesPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the caller must place the returned root view in a
    // hierarchy.
    return ViewDataBinding.<FragmentRequestPrivatePicturesPopupBinding>inflateInternal(inflater, R.layout.fragment_request_private_pictures_popup, null, false, component);
  }

  @NonNull
  public static FragmentRequestPrivatePicturesPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRequestPrivatePicturesPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by the layout id, so view is expected to be the root of this popup
    // layout.
    return (FragmentRequestPrivatePicturesPopupBinding)bind(component, view, R.layout.fragment_request_private_pictures_popup);
  }
}
