/*
 * Exposes the seventeen views of the image purchase layout as public final fields. These include
 * title and name texts, the selected image with its cost, a balance display, an email row with a
 * checkbox and an input, a progress bar, and cancel and buy buttons. Static inflate and bind
 * factories tie the class to fragment_payment_buy_image. The overloads without a component pass
 * DataBindingUtil's default component to deprecated overloads that call inflateInternal or bind. A
 * subclass resolves the views and passes them to the constructor in parameter order.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.widget.AutoResizeTextView;

public abstract class FragmentPaymentBuyImageBinding extends ViewDataBinding {
  /**
   * The type must match the widget declared at arbitrary_file_title in the layout, or the
   * subclass's cast fails when the binding is built.
   */
  @NonNull
  public final AutoResizeTextView arbitraryFileTitle;

  @NonNull
  public final TextView balancetext;

  @NonNull
  public final Button buy;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView chargesMessage;

  @NonNull
  public final CheckBox emailCheckbox;

  @NonNull
  public final EditText emailEdittext;

  @NonNull
  public final TableRow emailLayout;

  /**
   * The subclass fills this field with the layout's root view, so this field is both a named view
   * and the binding root.
   */
  @NonNull
  public final TableLayout imageSelect;

  @NonNull
  public final TextView imageTitleText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView name;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView rose;

  @NonNull
  public final ImageView selectedImage;

  @NonNull
  public final TextView selectedImageCost;

  @NonNull
  public final TextView txtPopupBalance;

  /**
   * Parameters are in alphabetical order of field name. _localFieldCount sizes the set of observed
   * objects, and the subclass passes 0.
   */
  protected FragmentPaymentBuyImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AutoResizeTextView arbitraryFileTitle, TextView balancetext, Button buy,
      Button cancel, TextView chargesMessage, CheckBox emailCheckbox, EditText emailEdittext,
      TableRow emailLayout, TableLayout imageSelect, TextView imageTitleText, ImageView imageView,
      TextView name, ProgressBar progress, ImageView rose, ImageView selectedImage,
      TextView selectedImageCost, TextView txtPopupBalance) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arbitraryFileTitle = arbitraryFileTitle;
    this.balancetext = balancetext;
    this.buy = buy;
    this.cancel = cancel;
    this.chargesMessage = chargesMessage;
    this.emailCheckbox = emailCheckbox;
    this.emailEdittext = emailEdittext;
    this.emailLayout = emailLayout;
    this.imageSelect = imageSelect;
    this.imageTitleText = imageTitleText;
    this.imageView = imageView;
    this.name = name;
    this.progress = progress;
    this.rose = rose;
    this.selectedImage = selectedImage;
    this.selectedImageCost = selectedImageCost;
    this.txtPopupBalance = txtPopupBalance;
  }

  /**
   * With attachToRoot false, root provides only layout parameters. The caller adds the returned
   * root view to a container itself.
   */
  @NonNull
  public static FragmentPaymentBuyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentBuyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentBuyImageBinding>inflateInternal(inflater, R.layout.fragment_payment_buy_image, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so layout parameters come from whichever container the caller later
   * adds the view to.
   */
  @NonNull
  public static FragmentPaymentBuyImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentBuyImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentBuyImageBinding>inflateInternal(inflater, R.layout.fragment_payment_buy_image, null, false, component);
  }

  /**
   * Returns the binding for a view already inflated from fragment_payment_buy_image, using the
   * default component.
   */
  public static FragmentPaymentBuyImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPaymentBuyImageBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPaymentBuyImageBinding)bind(component, view, R.layout.fragment_payment_buy_image);
  }
}
