/*
 * Declares the views of the report content screen: four RadioButtons (radioCopyright, radioFsk18,
 * radioSpam and radioOthers), the RadioGroup radiogroup and the EditText other. It also provides
 * the factories that inflate or bind R.layout.fragment_report_content. Calls without a component
 * use DataBindingUtil.getDefaultComponent() and go through the deprecated overloads to
 * ViewDataBinding.inflateInternal or bind. A concrete subclass finds the six views and passes them
 * to the constructor.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_report_content: the report reasons and the free text.
 */
public abstract class FragmentReportContentBinding extends ViewDataBinding {
  @NonNull
  public final EditText other;

  @NonNull
  public final RadioButton radioCopyright;

  @NonNull
  public final RadioButton radioFsk18;

  @NonNull
  public final RadioButton radioOthers;

  @NonNull
  public final RadioButton radioSpam;

  @NonNull
  public final RadioGroup radiogroup;

  /**
   * Arguments are in alphabetical order of the field names and are stored unchanged.
   */
  protected FragmentReportContentBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText other, RadioButton radioCopyright, RadioButton radioFsk18, RadioButton radioOthers, RadioButton radioSpam, RadioGroup radiogroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.other = other;
    this.radioCopyright = radioCopyright;
    this.radioFsk18 = radioFsk18;
    this.radioOthers = radioOthers;
    this.radioSpam = radioSpam;
    this.radiogroup = radiogroup;
  }

  @NonNull
  public static FragmentReportContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReportContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentReportContentBinding>inflateInternal(inflater, R.layout.fragment_report_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReportContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReportContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentReportContentBinding>inflateInternal(inflater, R.layout.fragment_report_content, null, false, component);
  }

  @NonNull
  public static FragmentReportContentBinding bind(@NonNull View view) {
    // view must be the root of fragment_report_content. An already bound view returns its existing
    // binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentReportContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so a view bound to another layout fails here.
    return (FragmentReportContentBinding)bind(component, view, R.layout.fragment_report_content);
  }
}
