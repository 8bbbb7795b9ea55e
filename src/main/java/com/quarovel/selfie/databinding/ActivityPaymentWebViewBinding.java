/*
 * Exposes four views of activity_payment_web_view through typed fields: the addressBar and
 * errorText TextViews, the cancel Button and the WebView that shows the payment page. Callers get
 * an instance from the static inflate or bind methods. Each short form adds DataBindingUtil's
 * default component and forwards to a deprecated long form. That long form inflates
 * R.layout.activity_payment_web_view through ViewDataBinding or binds an existing root to it. The
 * returned binding has all four final fields set by its constructor.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_payment_web_view: address bar, cancel button, error text and the payment WebView.
 */
public abstract class ActivityPaymentWebViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView addressBar;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final WebView webView;

  /**
   * The parameters are sorted by field name, addressBar first and webView last, so an
   * implementation must pass each view in the position that matches its name.
   */
  protected ActivityPaymentWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addressBar, Button cancel, TextView errorText, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressBar = addressBar;
    this.cancel = cancel;
    this.errorText = errorText;
    this.webView = webView;
  }

  @NonNull
  public static ActivityPaymentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component, so the caller only chooses the parent and whether to
    // attach.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPaymentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentWebViewBinding>inflateInternal(inflater, R.layout.activity_payment_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPaymentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPaymentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller has to add the returned root
    // to a container.
    return ViewDataBinding.<ActivityPaymentWebViewBinding>inflateInternal(inflater, R.layout.activity_payment_web_view, null, false, component);
  }

  @NonNull
  public static ActivityPaymentWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPaymentWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding.bind result for this layout id, so the view passed should be the
    // root of activity_payment_web_view.
    return (ActivityPaymentWebViewBinding)bind(component, view, R.layout.activity_payment_web_view);
  }
}
