/*
 * Gives typed access to the sixteen views of the registration form and creates the binding by
 * inflating fragment_user_create or by wrapping an existing view. Each call that leaves out the
 * component uses DataBindingUtil's default and forwards to the deprecated overload. That overload
 * passes the layout id to ViewDataBinding. The protected constructor expects the views from a
 * subclass that has located them.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_user_create: the registration form.
 */
public abstract class FragmentUserCreateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView actionLocate;

  @NonNull
  public final TextView birthday;

  @NonNull
  public final EditText city;

  @NonNull
  public final EditText email;

  @NonNull
  public final RadioButton female;

  /**
   * A RadioGroup field, separate from the female and male RadioButton fields.
   */
  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final CheckBox gtc;

  @NonNull
  public final TextView gtcLink;

  @NonNull
  public final RadioButton male;

  @NonNull
  public final CheckBox newsletter;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView privacyLink;

  @NonNull
  public final Button send;

  @NonNull
  public final TextView sponsorsLink;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final EditText username;

  /**
   * The sixteen view parameters follow the alphabetical order of the field names, from
   * actionLocate to username. A subclass has to match that order exactly, since several parameters
   * share a type, such as the four EditTexts and five TextViews.
   */
  protected FragmentUserCreateBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView actionLocate, TextView birthday, EditText city, EditText email, RadioButton female, RadioGroup gender, CheckBox gtc, TextView gtcLink, RadioButton male, CheckBox newsletter, EditText password, TextView privacyLink, Button send, TextView sponsorsLink, ImageView userImage, EditText username) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLocate = actionLocate;
    this.birthday = birthday;
    this.city = city;
    this.email = email;
    this.female = female;
    this.gender = gender;
    this.gtc = gtc;
    this.gtcLink = gtcLink;
    this.male = male;
    this.newsletter = newsletter;
    this.password = password;
    this.privacyLink = privacyLink;
    this.send = send;
    this.sponsorsLink = sponsorsLink;
    this.userImage = userImage;
    this.username = username;
  }

  @NonNull
  public static FragmentUserCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates into an optional parent with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true, the form is added to root. Otherwise, root only provides layout
    // parameters.
    return ViewDataBinding.<FragmentUserCreateBinding>inflateInternal(inflater, R.layout.fragment_user_create, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the form with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Leaves the inflated form detached, with no parent layout parameters.
    return ViewDataBinding.<FragmentUserCreateBinding>inflateInternal(inflater, R.layout.fragment_user_create, null, false, component);
  }

  @NonNull
  public static FragmentUserCreateBinding bind(@NonNull View view) {
    // Wraps an existing view rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserCreateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of fragment_user_create, whose id tells the parent
    // which binding type to build.
    return (FragmentUserCreateBinding)bind(component, view, R.layout.fragment_user_create);
  }
}
