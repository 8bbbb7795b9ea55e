/*
 * Declares the views of the second repayment step, plus the factories for
 * R.layout.fragment_repayment_second_step. The views are a contact e-mail field, a RadioGroup with
 * bank transfer and PayPal buttons, account holder and IBAN fields, a PayPal e-mail field and a
 * send button. The subclass finds these views and passes them to the protected constructor, and
 * callers reach them through the public final fields. The inflate and bind overloads that take no
 * component supply the default one and delegate to inflateInternal or bind.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_repayment_second_step: contact e-mail, payout method and its account data.
 */
public abstract class FragmentRepaymentSecondStepBinding extends ViewDataBinding {
  @NonNull
  public final EditText accountHolderText;

  @NonNull
  public final RadioButton bankTransferRadio;

  @NonNull
  public final EditText emailText;

  @NonNull
  public final EditText ibanText;

  @NonNull
  public final EditText paypalEmail;

  @NonNull
  public final RadioButton paypalRadio;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final Button send;

  /**
   * Arguments are in alphabetical order of the field names, not in layout order. The subclass maps
   * each array slot to the matching argument.
   */
  protected FragmentRepaymentSecondStepBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText accountHolderText, RadioButton bankTransferRadio, EditText emailText, EditText ibanText, EditText paypalEmail, RadioButton paypalRadio, RadioGroup radioGroup, Button send) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountHolderText = accountHolderText;
    this.bankTransferRadio = bankTransferRadio;
    this.emailText = emailText;
    this.ibanText = ibanText;
    this.paypalEmail = paypalEmail;
    this.paypalRadio = paypalRadio;
    this.radioGroup = radioGroup;
    this.send = send;
  }

  @NonNull
  public static FragmentRepaymentSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRepaymentSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, builds its binding and returns it as this type.
    return ViewDataBinding.<FragmentRepaymentSecondStepBinding>inflateInternal(inflater, R.layout.fragment_repayment_second_step, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRepaymentSecondStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRepaymentSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRepaymentSecondStepBinding>inflateInternal(inflater, R.layout.fragment_repayment_second_step, null, false, component);
  }

  @NonNull
  public static FragmentRepaymentSecondStepBinding bind(@NonNull View view) {
    // The view must be this layout's root. If a binding is already attached to it, that binding is
    // returned.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRepaymentSecondStepBinding bind(@NonNull View view, @Nullable Object component) {
    // A view from another layout fails the cast.
    return (FragmentRepaymentSecondStepBinding)bind(component, view, R.layout.fragment_repayment_second_step);
  }
}
