/*
 * Exposes the fifteen views of the extended user search layout as public final fields, and
 * provides static factories that create a binding or attach one to an existing view. The inflate
 * and bind overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads. Those overloads call inflateInternal or bind with
 * fragment_extended_user_search. The constructor does no lookup itself: it stores the views that a
 * subclass has already resolved and passes to it.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.RangeSlider;
import com.quarovel.selfie.R;
import com.quarovel.selfie.widget.ColorStateImageView;
import com.quarovel.selfie.widget.SuggestionsEditText;
import com.quarovel.selfie.widget.ToggleableRadioButton;

public abstract class FragmentExtendedUserSearchBinding extends ViewDataBinding {
  @NonNull
  public final ColorStateImageView actionLocate;

  @NonNull
  public final RangeSlider ageRangeslider;

  @NonNull
  public final TextView agetext;

  @NonNull
  public final CheckBox callableUsersCheckbox;

  @NonNull
  public final SuggestionsEditText city;

  @NonNull
  public final Button clear;

  @NonNull
  public final TextView countryButton;

  @NonNull
  public final ToggleableRadioButton female;

  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final TextView languageButton;

  @NonNull
  public final ToggleableRadioButton male;

  @NonNull
  public final CheckBox newUsersCheckbox;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button search;

  @NonNull
  public final TextView textPremiumNeeded;

  /**
   * Parameters are in alphabetical order of field name, and a subclass must pass views in that
   * order. _localFieldCount sizes the set of observed objects, and the concrete subclass passes 0.
   */
  protected FragmentExtendedUserSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ColorStateImageView actionLocate, RangeSlider ageRangeslider, TextView agetext,
      CheckBox callableUsersCheckbox, SuggestionsEditText city, Button clear,
      TextView countryButton, ToggleableRadioButton female, RadioGroup gender,
      TextView languageButton, ToggleableRadioButton male, CheckBox newUsersCheckbox,
      ProgressBar progress, Button search, TextView textPremiumNeeded) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLocate = actionLocate;
    this.ageRangeslider = ageRangeslider;
    this.agetext = agetext;
    this.callableUsersCheckbox = callableUsersCheckbox;
    this.city = city;
    this.clear = clear;
    this.countryButton = countryButton;
    this.female = female;
    this.gender = gender;
    this.languageButton = languageButton;
    this.male = male;
    this.newUsersCheckbox = newUsersCheckbox;
    this.progress = progress;
    this.search = search;
    this.textPremiumNeeded = textPremiumNeeded;
  }

  /**
   * With attachToRoot false, root still supplies layout parameters to the inflated view, but the
   * view is not added to it. The caller then adds the view itself, as a fragment's onCreateView
   * does.
   */
  @NonNull
  public static FragmentExtendedUserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing null as the component uses no binding component, which differs from the three-argument
   * overload's default component.
   */
  @Deprecated
  @NonNull
  public static FragmentExtendedUserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExtendedUserSearchBinding>inflateInternal(inflater, R.layout.fragment_extended_user_search, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root view gets no layout parameters from a
   * container until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentExtendedUserSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExtendedUserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentExtendedUserSearchBinding>inflateInternal(inflater, R.layout.fragment_extended_user_search, null, false, component);
  }

  /**
   * Use this on a view already inflated from fragment_extended_user_search, such as a fragment's
   * root view, to get the binding for it.
   */
  public static FragmentExtendedUserSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExtendedUserSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The superclass helper returns a ViewDataBinding for the layout id, and this cast narrows it
    // to the concrete type.
    return (FragmentExtendedUserSearchBinding)bind(component, view, R.layout.fragment_extended_user_search);
  }
}
