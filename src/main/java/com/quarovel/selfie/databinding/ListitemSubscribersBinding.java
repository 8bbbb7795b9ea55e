/*
 * Gives typed access to the four views of listitem_subscribers that have ids, two images and two
 * texts, and creates the binding by inflating that layout or by binding a view already inflated
 * from it. The fields are final and set only in the constructor, so a binding keeps referring to
 * the views of the one tree it was made for. Overloads without a component fetch DataBindingUtil's
 * default component and hand it on to the deprecated ones, which pass the layout id to the
 * library.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds listitem_subscribers: image, name, time and the fan-as-well toggle of one subscriber.
 */
public abstract class ListitemSubscribersBinding extends ViewDataBinding {
  @NonNull
  public final ImageView fanAswell;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  /**
   * The arguments come in field order, alphabetical by name, not in slot order; the subclass picks
   * each one from its slot of the mapped array.
   */
  protected ListitemSubscribersBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView fanAswell, TextView time, ImageView userImage, TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fanAswell = fanAswell;
    this.time = time;
    this.userImage = userImage;
    this.userName = userName;
  }

  @NonNull
  public static ListitemSubscribersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; otherwise root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemSubscribersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListitemSubscribersBinding>inflateInternal(inflater, R.layout.listitem_subscribers, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemSubscribersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemSubscribersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListitemSubscribersBinding>inflateInternal(inflater, R.layout.listitem_subscribers, null, false, component);
  }

  @NonNull
  public static ListitemSubscribersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemSubscribersBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListitemSubscribersBinding)bind(component, view, R.layout.listitem_subscribers);
  }
}
