/*
 * Holds final references to the 26 id-tagged views of a personal-data edit layout and exposes
 * static inflate and bind entry points for R.layout.fragment_editpersonaldata. The views include
 * email, birthday and phone inputs, a city field of the app's SuggestionsEditText type, a
 * RadioGroup with two ColorStateRadioButton children fields, a rate Spinner, several action
 * Buttons and ColorStateImageView indicators. All four inflate overloads end in inflateInternal
 * and both bind overloads end in the library's bind, each with the same layout id. The library
 * uses that id to choose the concrete subclass. The root view is not a field here; callers reach
 * it through the base class.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.widget.ColorStateImageView;
import com.quarovel.selfie.widget.ColorStateRadioButton;
import com.quarovel.selfie.widget.SuggestionsEditText;

public abstract class FragmentEditpersonaldataBinding extends ViewDataBinding {
  @NonNull
  public final ColorStateImageView actionLocate;

  @NonNull
  public final TextView activeProfile;

  @NonNull
  public final LinearLayout activeProfileLayout;

  @NonNull
  public final Button bankAccount;

  @NonNull
  public final EditText birthday;

  @NonNull
  public final Button changePassword;

  /**
   * Typed as the app's SuggestionsEditText, so the layout element must be that class or a
   * subclass, or the cast in the concrete constructor fails.
   */
  @NonNull
  public final SuggestionsEditText city;

  @NonNull
  public final Button editPaypal;

  @NonNull
  public final EditText email;

  /**
   * female and male share the ColorStateRadioButton type, so they can be swapped by argument order
   * without a compile error.
   */
  @NonNull
  public final ColorStateRadioButton female;

  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final TextView genderText;

  @NonNull
  public final ImageView icBirthday;

  @NonNull
  public final ImageView icEmail;

  @NonNull
  public final TextView info;

  @NonNull
  public final ColorStateRadioButton male;

  /**
   * numberVerifiedCheck, phoneIcon and actionLocate all use the app's ColorStateImageView rather
   * than a plain ImageView, unlike icBirthday and icEmail.
   */
  @NonNull
  public final ColorStateImageView numberVerifiedCheck;

  @NonNull
  public final ColorStateImageView phoneIcon;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final LinearLayout rateLayout;

  @NonNull
  public final Spinner rateSpinner;

  @NonNull
  public final Button requestDeletion;

  /**
   * saveChanges is declared as a TextView, not a Button, so callers only get TextView methods
   * through this field.
   */
  @NonNull
  public final TextView saveChanges;

  @NonNull
  public final Button verifyPhonenumber;

  /**
   * The 26 parameters follow alphabetical field order and many share a type: five Buttons, four
   * LinearLayouts, four TextViews, three EditTexts and three ColorStateImageViews. A subclass must
   * pass views in exactly this order, because swapping two arguments of the same type compiles and
   * silently binds a field to the wrong view.
   */
  protected FragmentEditpersonaldataBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ColorStateImageView actionLocate, TextView activeProfile,
      LinearLayout activeProfileLayout, Button bankAccount, EditText birthday, Button changePassword,
      SuggestionsEditText city, Button editPaypal, EditText email, ColorStateRadioButton female,
      RadioGroup gender, LinearLayout genderLayout, TextView genderText, ImageView icBirthday,
      ImageView icEmail, TextView info, ColorStateRadioButton male, ColorStateImageView numberVerifiedCheck,
      ColorStateImageView phoneIcon, LinearLayout phoneLayout, EditText phoneNumber,
      LinearLayout rateLayout, Spinner rateSpinner, Button requestDeletion, TextView saveChanges,
      Button verifyPhonenumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLocate = actionLocate;
    this.activeProfile = activeProfile;
    this.activeProfileLayout = activeProfileLayout;
    this.bankAccount = bankAccount;
    this.birthday = birthday;
    this.changePassword = changePassword;
    this.city = city;
    this.editPaypal = editPaypal;
    this.email = email;
    this.female = female;
    this.gender = gender;
    this.genderLayout = genderLayout;
    this.genderText = genderText;
    this.icBirthday = icBirthday;
    this.icEmail = icEmail;
    this.info = info;
    this.male = male;
    this.numberVerifiedCheck = numberVerifiedCheck;
    this.phoneIcon = phoneIcon;
    this.phoneLayout = phoneLayout;
    this.phoneNumber = phoneNumber;
    this.rateLayout = rateLayout;
    this.rateSpinner = rateSpinner;
    this.requestDeletion = requestDeletion;
    this.saveChanges = saveChanges;
    this.verifyPhonenumber = verifyPhonenumber;
  }

  @NonNull
  public static FragmentEditpersonaldataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. The inflated view is added to root only when attachToRoot is
    // true and root is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentEditpersonaldataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the component through untyped, as the Javadoc above notes, and inflates
    // fragment_editpersonaldata.
    return ViewDataBinding.<FragmentEditpersonaldataBinding>inflateInternal(inflater, R.layout.fragment_editpersonaldata, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditpersonaldataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view comes back unattached and its XML layout params
    // are not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentEditpersonaldataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag here correspond to the one-argument inflate.
    return ViewDataBinding.<FragmentEditpersonaldataBinding>inflateInternal(inflater, R.layout.fragment_editpersonaldata, null, false, component);
  }

  public static FragmentEditpersonaldataBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentEditpersonaldataBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_editpersonaldata, because the layout
    // id decides which binding class the library builds.
    return (FragmentEditpersonaldataBinding)bind(component, view, R.layout.fragment_editpersonaldata);
  }
}
