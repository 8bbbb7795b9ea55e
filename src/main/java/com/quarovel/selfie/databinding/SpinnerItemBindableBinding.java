/*
 * Data Binding class for the spinner_item_bindable layout, which holds a single TextView
 * reference. The static inflate and bind overloads each resolve a binding component, using
 * DataBindingUtil's default component when none is given. They then delegate to ViewDataBinding,
 * which inflates or attaches the layout and builds the concrete subclass.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Abstract, so instances come only from the inflate or bind factories, which return a generated
 * implementation matched to the layout.
 */
public abstract class SpinnerItemBindableBinding extends ViewDataBinding {
  @NonNull
  public final TextView text;

  /**
   * The view and the local field count come from the concrete subclass, which has already resolved
   * the text view out of the layout's view tree.
   */
  protected SpinnerItemBindableBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }

  @NonNull
  public static SpinnerItemBindableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true adds the inflated row to root immediately, while false only uses
    // root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.spinner_item_bindable, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static SpinnerItemBindableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SpinnerItemBindableBinding>inflateInternal(inflater, R.layout.spinner_item_bindable, root, attachToRoot, component);
  }

  @NonNull
  public static SpinnerItemBindableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add the returned root view to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.spinner_item_bindable, null, false, component)
   */
  @NonNull
  @Deprecated
  public static SpinnerItemBindableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false are fixed here, so the root view's layout parameters are
    // not resolved against any container.
    return ViewDataBinding.<SpinnerItemBindableBinding>inflateInternal(inflater, R.layout.spinner_item_bindable, null, false, component);
  }

  public static SpinnerItemBindableBinding bind(@NonNull View view) {
    // Used on an already inflated view, for example a recycled spinner row, instead of inflating a
    // new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static SpinnerItemBindableBinding bind(@NonNull View view, @Nullable Object component) {
    // The base lookup is keyed by the layout id, and the cast assumes the view was inflated from
    // spinner_item_bindable.
    return (SpinnerItemBindableBinding)bind(component, view, R.layout.spinner_item_bindable);
  }
}
