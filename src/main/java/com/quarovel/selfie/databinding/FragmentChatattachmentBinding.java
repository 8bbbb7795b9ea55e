/*
 * Holds the chat-attachment layout's page indicator and FixedViewPager as final fields, set once
 * through the protected constructor. The static inflate overloads create the view tree from
 * R.layout.fragment_chatattachment, and the bind overloads wrap a view that is already inflated.
 * Each overload without a component argument fills in DataBindingUtil.getDefaultComponent() and
 * forwards to its deprecated Object-typed twin, which calls ViewDataBinding.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.widget.FixedViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public abstract class FragmentChatattachmentBinding extends ViewDataBinding {
  @NonNull
  public final CirclePageIndicator pageIndicator;

  @NonNull
  public final FixedViewPager viewpager;

  /**
   * The parameters after _localFieldCount match the public fields one for one. Subclasses pass
   * views they found while mapping the tree.
   */
  protected FragmentChatattachmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CirclePageIndicator pageIndicator, FixedViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pageIndicator = pageIndicator;
    this.viewpager = viewpager;
  }

  @NonNull
  public static FragmentChatattachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root or attachToRoot false, the new view is returned detached. With a root and
    // true, it is added to that root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentChatattachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is the binding that inflateInternal creates for R.layout.fragment_chatattachment,
    // cast to this type.
    return ViewDataBinding.<FragmentChatattachmentBinding>inflateInternal(inflater, R.layout.fragment_chatattachment, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChatattachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentChatattachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates without a parent, so the caller is responsible for attaching getRoot().
    return ViewDataBinding.<FragmentChatattachmentBinding>inflateInternal(inflater, R.layout.fragment_chatattachment, null, false, component);
  }

  @NonNull
  public static FragmentChatattachmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentChatattachmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so ViewDataBinding can pick the matching binding; a view from
    // another layout would not yield this type.
    return (FragmentChatattachmentBinding)bind(component, view, R.layout.fragment_chatattachment);
  }
}
