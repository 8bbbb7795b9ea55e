/*
 * Declares the views of the private request screen and the static factories that create a binding
 * for that layout. The views are the toolbar, a progress bar and the frame that holds content.
 * Every inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_private_request. The short forms supply DataBindingUtil.getDefaultComponent()
 * as the component. The concrete subclass finds the views and passes them to the protected
 * constructor.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_private_request: the toolbar and the fragment container.
 */
public abstract class ActivityPrivateRequestBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar toolbarProgress;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The three views are
   * stored as given and never reassigned.
   */
  protected ActivityPrivateRequestBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar appBar, FrameLayout container, ProgressBar toolbarProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.container = container;
    this.toolbarProgress = toolbarProgress;
  }

  @NonNull
  public static ActivityPrivateRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrivateRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrivateRequestBinding>inflateInternal(inflater, R.layout.activity_private_request, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrivateRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new view is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrivateRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrivateRequestBinding>inflateInternal(inflater, R.layout.activity_private_request, null, false, component);
  }

  @NonNull
  public static ActivityPrivateRequestBinding bind(@NonNull View view) {
    // view must be the root of this layout. If it already carries a binding, that binding is
    // returned.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrivateRequestBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPrivateRequestBinding)bind(component, view, R.layout.activity_private_request);
  }
}
