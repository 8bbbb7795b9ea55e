/*
 * Declares the accounting fragment's TabLayout and ViewPager, along with the factories that
 * inflate or bind R.layout.fragment_accounting. The short overloads pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones. Those call
 * ViewDataBinding.inflateInternal or bind and return the result as this type. The concrete
 * subclass supplies the two views to the constructor.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quarovel.selfie.R;

/**
 * Holds the views of fragment_accounting: the TabLayout and its ViewPager.
 */
public abstract class FragmentAccountingBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Stores the two views as passed. Nothing here connects the tabs to the pager.
   */
  protected FragmentAccountingBinding(Object _bindingComponent, View _root, int _localFieldCount, TabLayout tabs, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @NonNull
  public static FragmentAccountingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the view comes back
    // unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAccountingBinding>inflateInternal(inflater, R.layout.fragment_accounting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAccountingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters from the root's XML are not applied until it
    // is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAccountingBinding>inflateInternal(inflater, R.layout.fragment_accounting, null, false, component);
  }

  @NonNull
  public static FragmentAccountingBinding bind(@NonNull View view) {
    // An already bound view yields its existing binding instead of a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAccountingBinding)bind(component, view, R.layout.fragment_accounting);
  }
}
