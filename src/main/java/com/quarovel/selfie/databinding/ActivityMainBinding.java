/*
 * Gives typed access to activity_main: the Toolbar with its ProgressBar, a FragmentTabHost with
 * its TabWidget and two content FrameLayouts, five tab views and the message-badge TextView. The
 * tab views are TextViews except tabMessage, which is a FrameLayout. Callers go through the static
 * inflate or bind methods. The short forms add DataBindingUtil's default component and defer to
 * the long forms, which give R.layout.activity_main to ViewDataBinding. The concrete subclass sets
 * all twelve final fields once in its constructor. tabcontent and tabcontent1 are two different
 * FrameLayouts, and the subclass decides which view id each one receives.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTabHost;

import com.quarovel.selfie.R;

/**
 * Binds activity_main: the tab host with its tabs and content, the toolbar and the message badge.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final TextView messagebadge;

  @NonNull
  public final TextView tabHome;

  @NonNull
  public final FrameLayout tabMessage;

  @NonNull
  public final TextView tabProfile;

  @NonNull
  public final TextView tabSearch;

  @NonNull
  public final TextView tabUpload;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final FrameLayout tabcontent1;

  @NonNull
  public final FragmentTabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final ProgressBar toolbarProgress;

  /**
   * The twelve views arrive in field-name order, appBar first and toolbarProgress last, so a
   * subclass has to match them by parameter name and not by where they sit in the layout.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar appBar, TextView messagebadge, TextView tabHome, FrameLayout tabMessage, TextView tabProfile, TextView tabSearch, TextView tabUpload, FrameLayout tabcontent, FrameLayout tabcontent1, FragmentTabHost tabhost, TabWidget tabs, ProgressBar toolbarProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.messagebadge = messagebadge;
    this.tabHome = tabHome;
    this.tabMessage = tabMessage;
    this.tabProfile = tabProfile;
    this.tabSearch = tabSearch;
    this.tabUpload = tabUpload;
    this.tabcontent = tabcontent;
    this.tabcontent1 = tabcontent1;
    this.tabhost = tabhost;
    this.tabs = tabs;
    this.toolbarProgress = toolbarProgress;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and otherwise leaves root and attachToRoot exactly as the caller
    // gave them.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and is not attached, so the returned root has no
    // container until the caller adds one.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind returns for activity_main, so the view passed
    // here should be the root of that layout.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
