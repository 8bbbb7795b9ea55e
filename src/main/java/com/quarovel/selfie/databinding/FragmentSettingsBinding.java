/*
 * Holds typed references to the fifteen views of the settings screen, fixed once by the protected
 * constructor, and offers static inflate and bind factories. The inflate overloads create the
 * layout from R.layout.fragment_settings, and the bind overloads wrap a view already inflated from
 * it. Each overload without a component argument passes DataBindingUtil.getDefaultComponent() to
 * the overload that takes one, where the work happens.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_settings: the settings entries, the request counter and the version text.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Four fields are Buttons, five are LinearLayouts and six are TextViews; the exact type matters
   * wherever a caller needs methods specific to that type.
   */
  @NonNull
  public final Button buystarBtn;

  /**
   * Despite the Btn suffix, earnBtn is a LinearLayout, as are fsk18Btn, premiumBtn, repaymentBtn
   * and requestsBtn, so Button methods are not available on them.
   */
  @NonNull
  public final LinearLayout earnBtn;

  @NonNull
  public final Button editData;

  @NonNull
  public final LinearLayout fsk18Btn;

  @NonNull
  public final TextView fsk18Text;

  @NonNull
  public final Button furtherInfoBtn;

  @NonNull
  public final Button personalSettingsBtn;

  @NonNull
  public final LinearLayout premiumBtn;

  @NonNull
  public final TextView premiumText;

  @NonNull
  public final LinearLayout repaymentBtn;

  /**
   * This is a TextView, not a number, and nothing in this binding writes to it, so any count shown
   * must be set as text from outside.
   */
  @NonNull
  public final TextView requestCount;

  @NonNull
  public final LinearLayout requestsBtn;

  @NonNull
  public final TextView textEarn;

  @NonNull
  public final TextView textRepayment;

  @NonNull
  public final TextView version;

  /**
   * Fifteen views follow the three base arguments, in alphabetical order of field name.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buystarBtn, LinearLayout earnBtn, Button editData, LinearLayout fsk18Btn, TextView fsk18Text, Button furtherInfoBtn, Button personalSettingsBtn, LinearLayout premiumBtn, TextView premiumText, LinearLayout repaymentBtn, TextView requestCount, LinearLayout requestsBtn, TextView textEarn, TextView textRepayment, TextView version) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buystarBtn = buystarBtn;
    this.earnBtn = earnBtn;
    this.editData = editData;
    this.fsk18Btn = fsk18Btn;
    this.fsk18Text = fsk18Text;
    this.furtherInfoBtn = furtherInfoBtn;
    this.personalSettingsBtn = personalSettingsBtn;
    this.premiumBtn = premiumBtn;
    this.premiumText = premiumText;
    this.repaymentBtn = repaymentBtn;
    this.requestCount = requestCount;
    this.requestsBtn = requestsBtn;
    this.textEarn = textEarn;
    this.textRepayment = textRepayment;
    this.version = version;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root; false uses root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the returned root view is not yet part of any hierarchy.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by layout id, so view should be the root of a fragment_settings
    // inflation.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
