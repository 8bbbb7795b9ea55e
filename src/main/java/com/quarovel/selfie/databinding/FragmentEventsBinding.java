/*
 * Exposes the views of a tabbed events layout: a FragmentTabHost, its TabWidget, two FrameLayout
 * content areas, three RelativeLayout sections and five TextViews. It also provides the static
 * inflate and bind helpers for R.layout.fragment_events. Every inflate overload ends in
 * inflateInternal and both bind overloads end in the library's bind, each with that layout id. The
 * library then builds the matching subclass and returns it cast to this type. The fields are set
 * once by the protected constructor.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTabHost;

import com.quarovel.selfie.R;

public abstract class FragmentEventsBinding extends ViewDataBinding {
  @NonNull
  public final TextView activities;

  @NonNull
  public final TextView activitiesBadge;

  @NonNull
  public final TextView messagebadge;

  @NonNull
  public final TextView messages;

  @NonNull
  public final TextView myactivities;

  @NonNull
  public final RelativeLayout secActivities;

  @NonNull
  public final RelativeLayout secMessages;

  @NonNull
  public final RelativeLayout secMyactivities;

  /**
   * tabcontent and tabcontent1 are different views. In the concrete binding, one maps from the
   * platform id android.R.id.tabcontent and the other from the app's own R.id.tabcontent.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final FrameLayout tabcontent1;

  /**
   * In the concrete binding, the tab host is the layout root taken from slot 0, so this field is
   * the same view the base class returns as root.
   */
  @NonNull
  public final FragmentTabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * Parameters are in alphabetical field order, with five TextViews, three RelativeLayouts and two
   * FrameLayouts next to each other. Swapping two arguments of the same type compiles but binds
   * the wrong view.
   */
  protected FragmentEventsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activities, TextView activitiesBadge, TextView messagebadge, TextView messages,
      TextView myactivities, RelativeLayout secActivities, RelativeLayout secMessages,
      RelativeLayout secMyactivities, FrameLayout tabcontent, FrameLayout tabcontent1,
      FragmentTabHost tabhost, TabWidget tabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activities = activities;
    this.activitiesBadge = activitiesBadge;
    this.messagebadge = messagebadge;
    this.messages = messages;
    this.myactivities = myactivities;
    this.secActivities = secActivities;
    this.secMessages = secMessages;
    this.secMyactivities = secMyactivities;
    this.tabcontent = tabcontent;
    this.tabcontent1 = tabcontent1;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. The inflated view is attached to root only when attachToRoot is
    // true and root is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEventsBinding>inflateInternal(inflater, R.layout.fragment_events, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is returned unattached and its XML layout params are
    // not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEventsBinding>inflateInternal(inflater, R.layout.fragment_events, null, false, component);
  }

  public static FragmentEventsBinding bind(@NonNull View view) {
    // Delegates with the default component to the overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentEventsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on view having been inflated from fragment_events, because the layout id
    // selects which binding class the library builds.
    return (FragmentEventsBinding)bind(component, view, R.layout.fragment_events);
  }
}
