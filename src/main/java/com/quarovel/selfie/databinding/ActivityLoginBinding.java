/*
 * Exposes the six named views of activity_login: the app-bar Toolbar and its ProgressBar, the
 * username and password EditTexts, the forgot-password TextView and the login Button. An instance
 * comes only from the static inflate or bind methods. Their short forms supply DataBindingUtil's
 * default component to the deprecated long forms, which inflate R.layout.activity_login through
 * ViewDataBinding or bind an existing root to it. The concrete subclass assigns all six final
 * fields in its constructor, so callers can read them directly after that.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_login: the credential fields and the two actions.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final Button login;

  @NonNull
  public final EditText password;

  @NonNull
  public final ProgressBar toolbarProgress;

  @NonNull
  public final EditText username;

  /**
   * The parameters follow alphabetical field order, from appBar to username, not the top-to-bottom
   * order of the form, so a subclass must match them by name.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar appBar, TextView forgotPassword, Button login, EditText password, ProgressBar toolbarProgress, EditText username) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.forgotPassword = forgotPassword;
    this.login = login;
    this.password = password;
    this.toolbarProgress = toolbarProgress;
    this.username = username;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and passes root and attachToRoot through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no container and without attaching, leaving the caller to add the returned
    // root to a parent.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The ViewDataBinding.bind result for activity_login is cast to this type, so the view should
    // be that layout's root.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
