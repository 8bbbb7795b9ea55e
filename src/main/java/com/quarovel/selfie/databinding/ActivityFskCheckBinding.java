/*
 * Exposes the activity_fsk_check layout through typed fields: the app-bar Toolbar, its
 * ProgressBar, the steps ImageView and the FrameLayout that fragments are placed in. Callers get
 * an instance from the static inflate or bind methods. Each short form passes DataBindingUtil's
 * default component to a deprecated long form, which either inflates R.layout.activity_fsk_check
 * through ViewDataBinding or binds an existing root. The concrete subclass sets every field once
 * in its constructor, and the fields do not change after that.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_fsk_check: the step indicator and the fragment container.
 */
public abstract class ActivityFskCheckBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView steps;

  @NonNull
  public final ProgressBar toolbarProgress;

  /**
   * The parameters come sorted by field name, so appBar is first and toolbarProgress last,
   * whatever their order in the layout.
   */
  protected ActivityFskCheckBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar appBar, FrameLayout fragmentContainer, ImageView steps, ProgressBar toolbarProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.fragmentContainer = fragmentContainer;
    this.steps = steps;
    this.toolbarProgress = toolbarProgress;
  }

  @NonNull
  public static ActivityFskCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; attachToRoot decides whether the new hierarchy is added
    // to root right away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFskCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFskCheckBinding>inflateInternal(inflater, R.layout.activity_fsk_check, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFskCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFskCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller is responsible for placing the
    // returned root view.
    return ViewDataBinding.<ActivityFskCheckBinding>inflateInternal(inflater, R.layout.activity_fsk_check, null, false, component);
  }

  @NonNull
  public static ActivityFskCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFskCheckBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, so the view given should be the
    // root of activity_fsk_check.
    return (ActivityFskCheckBinding)bind(component, view, R.layout.activity_fsk_check);
  }
}
