/*
 * Exposes the star-exchange layout's views as typed fields and creates the binding either by
 * inflating that layout or by wrapping an existing view. The short overloads pass
 * DataBindingUtil's default component to the deprecated forms, which call ViewDataBinding with
 * R.layout.fragment_twotooneexchange. A subclass supplies the views through the protected
 * constructor.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_twotooneexchange: balance, star input, result and the exchange button.
 */
public abstract class FragmentTwotooneexchangeBinding extends ViewDataBinding {
  @NonNull
  public final TextView calculatedStars;

  @NonNull
  public final TextView currentBalance;

  @NonNull
  public final Button exchange;

  @NonNull
  public final EditText starInput;

  /**
   * The parameters come in alphabetical order of field name, so a subclass must pass each view in
   * that same order.
   */
  protected FragmentTwotooneexchangeBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView calculatedStars, TextView currentBalance, Button exchange, EditText starInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calculatedStars = calculatedStars;
    this.currentBalance = currentBalance;
    this.exchange = exchange;
    this.starInput = starInput;
  }

  @NonNull
  public static FragmentTwotooneexchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so this is the usual way to inflate into a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTwotooneexchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root or only sized for it.
    return ViewDataBinding.<FragmentTwotooneexchangeBinding>inflateInternal(inflater, R.layout.fragment_twotooneexchange, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTwotooneexchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTwotooneexchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the view tree stays detached until the caller adds it.
    return ViewDataBinding.<FragmentTwotooneexchangeBinding>inflateInternal(inflater, R.layout.fragment_twotooneexchange, null, false, component);
  }

  @NonNull
  public static FragmentTwotooneexchangeBinding bind(@NonNull View view) {
    // Builds the binding for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTwotooneexchangeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on view being the root of this layout, because the binding type is chosen
    // from the layout id passed here.
    return (FragmentTwotooneexchangeBinding)bind(component, view, R.layout.fragment_twotooneexchange);
  }
}
