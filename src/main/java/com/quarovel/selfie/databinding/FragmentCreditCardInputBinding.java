/*
 * Holds the credit-card input layout's seven views as final fields: a card Spinner, the card input
 * widget, two AppCompatRadioButtons in a RadioGroup, an AppCompatCheckBox and a submit Button, all
 * set once by a subclass constructor. Every inflate and bind overload uses
 * R.layout.fragment_credit_card_input. The forms without a component argument look up
 * DataBindingUtil.getDefaultComponent() and call the deprecated Object-typed forms, which delegate
 * to ViewDataBinding.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.stripe.android.view.CardInputWidget;

public abstract class FragmentCreditCardInputBinding extends ViewDataBinding {
  @NonNull
  public final Spinner cardSpinner;

  @NonNull
  public final CardInputWidget creditcard;

  @NonNull
  public final AppCompatRadioButton radioCreditcardInput;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final AppCompatRadioButton radioSavedCard;

  @NonNull
  public final AppCompatCheckBox saveCreditCard;

  @NonNull
  public final Button submit;

  /**
   * The seven view parameters arrive in alphabetical order of field name, not layout order. A
   * subclass must pass each view in the matching position, because each one is stored unchanged.
   */
  protected FragmentCreditCardInputBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Spinner cardSpinner,
      CardInputWidget creditcard, AppCompatRadioButton radioCreditcardInput,
      RadioGroup radioGroup, AppCompatRadioButton radioSavedCard,
      AppCompatCheckBox saveCreditCard, Button submit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardSpinner = cardSpinner;
    this.creditcard = creditcard;
    this.radioCreditcardInput = radioCreditcardInput;
    this.radioGroup = radioGroup;
    this.radioSavedCard = radioSavedCard;
    this.saveCreditCard = saveCreditCard;
    this.submit = submit;
  }

  @NonNull
  public static FragmentCreditCardInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. With attachToRoot false, a non-null root only shapes the layout parameters
    // of the new view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCreditCardInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates the inflation and binding creation to inflateInternal for
    // R.layout.fragment_credit_card_input, returning the typed binding.
    return ViewDataBinding.<FragmentCreditCardInputBinding>inflateInternal(inflater, R.layout.fragment_credit_card_input, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCreditCardInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, which may be null when none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCreditCardInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false gives a detached root view that the caller must add to a container.
    return ViewDataBinding.<FragmentCreditCardInputBinding>inflateInternal(inflater, R.layout.fragment_credit_card_input, null, false, component);
  }

  @NonNull
  public static FragmentCreditCardInputBinding bind(@NonNull View view) {
    // Wraps a view tree that is already inflated, for example one a fragment got from its own
    // inflation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCreditCardInputBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_credit_card_input.
    return (FragmentCreditCardInputBinding)bind(component, view, R.layout.fragment_credit_card_input);
  }
}
