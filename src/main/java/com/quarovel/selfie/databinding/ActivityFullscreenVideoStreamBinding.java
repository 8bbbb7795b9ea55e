/*
 * Provides typed handles to the two named views of activity_fullscreen_video_stream: the WebView
 * that shows the stream and the fullscreen ImageView. The static inflate and bind methods are the
 * only way in. Their short forms add DataBindingUtil's default component and defer to the long
 * forms, which pass the layout id to ViewDataBinding. The subclass that comes back has set both
 * final fields in its constructor, so they stay the same for that binding's lifetime.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_fullscreen_video_stream: the stream WebView and the fullscreen toggle.
 */
public abstract class ActivityFullscreenVideoStreamBinding extends ViewDataBinding {
  @NonNull
  public final ImageView fullscreen;

  @NonNull
  public final WebView webView;

  /**
   * fullscreen comes before webView because the parameters are sorted by field name.
   */
  protected ActivityFullscreenVideoStreamBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView fullscreen, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fullscreen = fullscreen;
    this.webView = webView;
  }

  @NonNull
  public static ActivityFullscreenVideoStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component and otherwise passes root and attachToRoot through
    // unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFullscreenVideoStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFullscreenVideoStreamBinding>inflateInternal(inflater, R.layout.activity_fullscreen_video_stream, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFullscreenVideoStreamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFullscreenVideoStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout is inflated without a container's layout params and is
    // left unattached.
    return ViewDataBinding.<ActivityFullscreenVideoStreamBinding>inflateInternal(inflater, R.layout.activity_fullscreen_video_stream, null, false, component);
  }

  @NonNull
  public static ActivityFullscreenVideoStreamBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFullscreenVideoStreamBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding.bind result for this layout id, so the view should be this
    // layout's root.
    return (ActivityFullscreenVideoStreamBinding)bind(component, view, R.layout.activity_fullscreen_video_stream);
  }
}
