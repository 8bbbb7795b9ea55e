/*
 * Exposes the eight views of the gift popup layout as public final fields: cancel and send
 * buttons, a star balance text, an image, a TableLayout, a progress bar, a star amount input and a
 * header. Static factories inflate fragment_payment_gift_start_popup or bind to an existing view
 * from it. The overloads without a component pass DataBindingUtil's default component to
 * deprecated overloads that do the work. The constructor only stores views that a subclass has
 * resolved.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public abstract class FragmentPaymentGiftStartPopupBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final TextView currentStarBalance;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TableLayout imageSelect;

  @NonNull
  public final ProgressBar progress;

  /**
   * An EditText, so the star amount comes back as editable text, and whoever reads it has to
   * convert it to a number.
   */
  @NonNull
  public final EditText starInput;

  @NonNull
  public final TextView txtGiftPopUpHeader;

  /**
   * Parameters are in alphabetical order of field name, which is the order a subclass must follow
   * when passing resolved views. _localFieldCount sizes the set of observed objects.
   */
  protected FragmentPaymentGiftStartPopupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnCancel, Button btnSend, TextView currentStarBalance,
      ImageView image, TableLayout imageSelect, ProgressBar progress, EditText starInput,
      TextView txtGiftPopUpHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSend = btnSend;
    this.currentStarBalance = currentStarBalance;
    this.image = image;
    this.imageSelect = imageSelect;
    this.progress = progress;
    this.starInput = starInput;
    this.txtGiftPopUpHeader = txtGiftPopUpHeader;
  }

  /**
   * With attachToRoot false, root supplies only layout parameters, and the caller must add the
   * returned view to a container itself.
   */
  @NonNull
  public static FragmentPaymentGiftStartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentGiftStartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentGiftStartPopupBinding>inflateInternal(inflater, R.layout.fragment_payment_gift_start_popup, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the popup's root gets layout parameters only from wherever it is
   * later added.
   */
  @NonNull
  public static FragmentPaymentGiftStartPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentGiftStartPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentGiftStartPopupBinding>inflateInternal(inflater, R.layout.fragment_payment_gift_start_popup, null, false, component);
  }

  /**
   * Returns the binding for a view already inflated from fragment_payment_gift_start_popup, using
   * the default component.
   */
  public static FragmentPaymentGiftStartPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPaymentGiftStartPopupBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPaymentGiftStartPopupBinding)bind(component, view, R.layout.fragment_payment_gift_start_popup);
  }
}
