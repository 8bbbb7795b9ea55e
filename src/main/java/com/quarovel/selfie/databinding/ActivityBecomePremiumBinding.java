/*
 * Gives typed access to the views of the activity_become_premium layout: a Button for each of the
 * three subscription terms and the expiration-date TextView. Callers get an instance from one of
 * the static inflate or bind methods. The short forms pass DataBindingUtil's default component on
 * to the longer forms, which hand this layout's id to the androidx ViewDataBinding machinery. The
 * concrete subclass that machinery returns fills the four final fields once in its constructor, so
 * they keep pointing at the same views for the binding's whole life.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_become_premium: the three subscription buttons and the expiration date.
 */
public abstract class ActivityBecomePremiumBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonOneMonthPlay;

  @NonNull
  public final Button buttonSixMonthPlay;

  @NonNull
  public final Button buttonThreeMonthsPlay;

  @NonNull
  public final TextView txtExpirationDate;

  /**
   * Takes the views already found in the inflated hierarchy. Parameters come in field-name order,
   * not layout order, so a subclass must pass each view in the position named for it.
   */
  protected ActivityBecomePremiumBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonOneMonthPlay, Button buttonSixMonthPlay, Button buttonThreeMonthsPlay, TextView txtExpirationDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOneMonthPlay = buttonOneMonthPlay;
    this.buttonSixMonthPlay = buttonSixMonthPlay;
    this.buttonThreeMonthsPlay = buttonThreeMonthsPlay;
    this.txtExpirationDate = txtExpirationDate;
  }

  @NonNull
  public static ActivityBecomePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component so callers never have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBecomePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBecomePremiumBinding>inflateInternal(inflater, R.layout.activity_become_premium, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBecomePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBecomePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the root comes back detached and the caller
    // adds it to a container.
    return ViewDataBinding.<ActivityBecomePremiumBinding>inflateInternal(inflater, R.layout.activity_become_premium, null, false, component);
  }

  @NonNull
  public static ActivityBecomePremiumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBecomePremiumBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts what ViewDataBinding.bind returns for this layout id, so the view given is expected to
    // be the root of an activity_become_premium layout.
    return (ActivityBecomePremiumBinding)bind(component, view, R.layout.activity_become_premium);
  }
}
