/*
 * Declares the web view screen's views and the static ways to obtain a binding for
 * R.layout.activity_webview. The views are the toolbar, its progress bar, the LinearLayout webRoot
 * and the WebView. The concrete subclass passes the layout root as webRoot, so webRoot is the same
 * view as the binding's root. The inflate and bind overloads funnel into inflateInternal or bind
 * with that layout id, using the default component when none is passed.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_webview, whose root web_root is bound after setContentView: the toolbar and the WebView.
 */
public abstract class ActivityWebviewBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final ProgressBar toolbarProgress;

  @NonNull
  public final LinearLayout webRoot;

  @NonNull
  public final WebView webview;

  /**
   * The subclass passes the root view as webRoot and the mapped children as the other three.
   */
  protected ActivityWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar appBar, ProgressBar toolbarProgress, LinearLayout webRoot, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.toolbarProgress = toolbarProgress;
    this.webRoot = webRoot;
    this.webview = webview;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot is then ignored and nothing is attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWebviewBinding>inflateInternal(inflater, R.layout.activity_webview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityWebviewBinding>inflateInternal(inflater, R.layout.activity_webview, null, false, component);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View view) {
    // Binds an existing activity_webview root. If the view is already bound, its existing binding
    // is returned.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so a view from another layout cannot be bound here.
    return (ActivityWebviewBinding)bind(component, view, R.layout.activity_webview);
  }
}
