/*
 * Holds typed references to the payment selection screen's views: one TextView for the balance and
 * seven ImageViews, all set once through the protected constructor. Callers get an instance
 * through the static inflate overloads, which inflate the layout resource, or through the bind
 * overloads, which wrap a view already inflated from it. Each overload without a component
 * argument forwards DataBindingUtil.getDefaultComponent().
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
 * Binds fragment_select_payment_provider: the balance and one button per payment provider.
 */
public abstract class FragmentSelectPaymentProviderBinding extends ViewDataBinding {
  /**
   * Every Btn field here is an ImageView, not a Button, so only ImageView and View methods are
   * available on them.
   */
  @NonNull
  public final ImageView kanzarooBtn;

  @NonNull
  public final ImageView klarnaBtn;

  @NonNull
  public final TextView paymentCurrencyPackagesBalance;

  @NonNull
  public final ImageView paypalBtn;

  @NonNull
  public final ImageView paysafecardBtn;

  @NonNull
  public final ImageView playstoreBtn;

  @NonNull
  public final ImageView stripeBtn;

  @NonNull
  public final ImageView stripeIdealBtn;

  /**
   * Parameters come in alphabetical order of field name; the subclass must match each one to the
   * right view.
   */
  protected FragmentSelectPaymentProviderBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView kanzarooBtn, ImageView klarnaBtn, TextView paymentCurrencyPackagesBalance, ImageView paypalBtn, ImageView paysafecardBtn, ImageView playstoreBtn, ImageView stripeBtn, ImageView stripeIdealBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.kanzarooBtn = kanzarooBtn;
    this.klarnaBtn = klarnaBtn;
    this.paymentCurrencyPackagesBalance = paymentCurrencyPackagesBalance;
    this.paypalBtn = paypalBtn;
    this.paysafecardBtn = paysafecardBtn;
    this.playstoreBtn = playstoreBtn;
    this.stripeBtn = stripeBtn;
    this.stripeIdealBtn = stripeIdealBtn;
  }

  @NonNull
  public static FragmentSelectPaymentProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the layout is also added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSelectPaymentProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectPaymentProviderBinding>inflateInternal(inflater, R.layout.fragment_select_payment_provider, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectPaymentProviderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, which leaves the caller to attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSelectPaymentProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectPaymentProviderBinding>inflateInternal(inflater, R.layout.fragment_select_payment_provider, null, false, component);
  }

  @NonNull
  public static FragmentSelectPaymentProviderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSelectPaymentProviderBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by R.layout.fragment_select_payment_provider, so view is expected to
    // come from that layout; the returned binding is cast to this type.
    return (FragmentSelectPaymentProviderBinding)bind(component, view, R.layout.fragment_select_payment_provider);
  }
}
