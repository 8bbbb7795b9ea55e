/*
 * Holds typed references to the thirteen views of the phone-verification layout, covering both
 * number entry and PIN entry, plus static ways to get a binding. The binding comes either from
 * inflating fragment_verify_phone_number or from wrapping an existing view. Overloads without a
 * component pass DataBindingUtil's default to the deprecated forms, which call ViewDataBinding
 * with the layout id. The protected constructor takes views a subclass has already found.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_verify_phone_number: number entry, PIN entry and their controls.
 */
public abstract class FragmentVerifyPhoneNumberBinding extends ViewDataBinding {
  @NonNull
  public final TextView countdownText;

  @NonNull
  public final Spinner countryCodeSpinner;

  @NonNull
  public final TextView countryCodeText;

  @NonNull
  public final ImageView deleteNumberBtn;

  @NonNull
  public final TextView notReceivedText;

  @NonNull
  public final EditText phoneNumberText;

  @NonNull
  public final TextView pinExplained;

  @NonNull
  public final EditText pinText;

  @NonNull
  public final Button skip;

  @NonNull
  public final TextView verificationExplained;

  @NonNull
  public final ImageView verifiedCheck;

  @NonNull
  public final Button verify;

  @NonNull
  public final Button verifyPin;

  /**
   * Parameters follow the alphabetical order of the field names, from countdownText to verifyPin.
   * Because three Buttons, five TextViews and two EditTexts share types, a wrong order would still
   * compile and assign the wrong views.
   */
  protected FragmentVerifyPhoneNumberBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView countdownText, Spinner countryCodeSpinner, TextView countryCodeText, ImageView deleteNumberBtn, TextView notReceivedText, EditText phoneNumberText, TextView pinExplained, EditText pinText, Button skip, TextView verificationExplained, ImageView verifiedCheck, Button verify, Button verifyPin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countdownText = countdownText;
    this.countryCodeSpinner = countryCodeSpinner;
    this.countryCodeText = countryCodeText;
    this.deleteNumberBtn = deleteNumberBtn;
    this.notReceivedText = notReceivedText;
    this.phoneNumberText = phoneNumberText;
    this.pinExplained = pinExplained;
    this.pinText = pinText;
    this.skip = skip;
    this.verificationExplained = verificationExplained;
    this.verifiedCheck = verifiedCheck;
    this.verify = verify;
    this.verifyPin = verifyPin;
  }

  @NonNull
  public static FragmentVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the default component into an optional parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root or only takes its layout
    // parameters.
    return ViewDataBinding.<FragmentVerifyPhoneNumberBinding>inflateInternal(inflater, R.layout.fragment_verify_phone_number, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false leave the view tree detached.
    return ViewDataBinding.<FragmentVerifyPhoneNumberBinding>inflateInternal(inflater, R.layout.fragment_verify_phone_number, null, false, component);
  }

  @NonNull
  public static FragmentVerifyPhoneNumberBinding bind(@NonNull View view) {
    // Creates the binding for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVerifyPhoneNumberBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of fragment_verify_phone_number, because that layout
    // id picks the binding type.
    return (FragmentVerifyPhoneNumberBinding)bind(component, view, R.layout.fragment_verify_phone_number);
  }
}
