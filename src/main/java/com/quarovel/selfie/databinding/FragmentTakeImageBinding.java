/*
 * Holds typed references to the image capture screen's views: a CameraX PreviewView, its frame, a
 * capture button, a gallery button, a bottom layer, a permission panel, an explanation text and a
 * settings button. The fields are final and set by the protected constructor. Instances come from
 * the static inflate overloads, which inflate R.layout.fragment_take_image, or from the bind
 * overloads, which wrap a view already inflated from it.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_take_image: the camera preview, its controls and the permission hint.
 */
public abstract class FragmentTakeImageBinding extends ViewDataBinding {
  /**
   * Typed as androidx.camera.view.PreviewView, so CameraX preview methods can be called on it
   * directly.
   */
  @NonNull
  public final PreviewView cameraContainer;

  @NonNull
  public final FrameLayout cameraFrame;

  /**
   * This is an ImageButton, unlike galleryButton and settingsButton, which are plain Buttons.
   */
  @NonNull
  public final ImageButton captureButton;

  @NonNull
  public final Button galleryButton;

  @NonNull
  public final LinearLayout layerBottom;

  @NonNull
  public final TextView permissionExplained;

  @NonNull
  public final LinearLayout permissionFrame;

  @NonNull
  public final Button settingsButton;

  /**
   * Eight views follow the base arguments in alphabetical order of field name.
   */
  protected FragmentTakeImageBinding(Object _bindingComponent, View _root, int _localFieldCount, PreviewView cameraContainer, FrameLayout cameraFrame, ImageButton captureButton, Button galleryButton, LinearLayout layerBottom, TextView permissionExplained, LinearLayout permissionFrame, Button settingsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraContainer = cameraContainer;
    this.cameraFrame = cameraFrame;
    this.captureButton = captureButton;
    this.galleryButton = galleryButton;
    this.layerBottom = layerBottom;
    this.permissionExplained = permissionExplained;
    this.permissionFrame = permissionFrame;
    this.settingsButton = settingsButton;
  }

  @NonNull
  public static FragmentTakeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot true adds the layout to root, while false only
    // borrows root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTakeImageBinding>inflateInternal(inflater, R.layout.fragment_take_image, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTakeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the returned root stays detached until the caller adds it.
    return ViewDataBinding.<FragmentTakeImageBinding>inflateInternal(inflater, R.layout.fragment_take_image, null, false, component);
  }

  @NonNull
  public static FragmentTakeImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTakeImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by R.layout.fragment_take_image, and the result is cast to this type.
    return (FragmentTakeImageBinding)bind(component, view, R.layout.fragment_take_image);
  }
}
