/*
 * Exposes the four views of listitem_activities (two images and two texts) as final fields, and
 * offers the static ways to get a binding for that layout. The inflate overloads without a
 * component use DataBindingUtil's default component, and every inflate path ends in
 * inflateInternal with R.layout.listitem_activities. bind casts the binding of a view that is
 * already inflated. There are no variables or setters, so the binding only holds view references.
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
 * Binds listitem_activities: the user image, action text, date and the event image.
 */
public abstract class ListitemActivitiesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView userAction;

  @NonNull
  public final TextView userDate;

  @NonNull
  public final ImageView userImage;

  /**
   * _localFieldCount passes straight to ViewDataBinding. The concrete class passes 0 because
   * nothing is observed.
   */
  protected ListitemActivitiesBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image, TextView userAction, TextView userDate, ImageView userImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.userAction = userAction;
    this.userDate = userDate;
    this.userImage = userImage;
  }

  @NonNull
  public static ListitemActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the row is not attached to
    // it.
    return ViewDataBinding.<ListitemActivitiesBinding>inflateInternal(inflater, R.layout.listitem_activities, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the row is created without parent layout parameters.
    return ViewDataBinding.<ListitemActivitiesBinding>inflateInternal(inflater, R.layout.listitem_activities, null, false, component);
  }

  @NonNull
  public static ListitemActivitiesBinding bind(@NonNull View view) {
    // Binds a row view that already exists, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemActivitiesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from listitem_activities for the cast to this type to hold.
    return (ListitemActivitiesBinding)bind(component, view, R.layout.listitem_activities);
  }
}
