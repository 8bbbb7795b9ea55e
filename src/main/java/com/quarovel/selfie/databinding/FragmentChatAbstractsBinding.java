/*
 * Holds the chat-abstracts layout's four views as final fields: an empty-state TextView, a
 * ListView, a load-more View and a SwipeRefreshLayout, all filled once by a subclass constructor.
 * Every static inflate and bind overload resolves to R.layout.fragment_chat_abstracts. The
 * overloads without a component argument substitute DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated Object-typed versions, which hand the work to ViewDataBinding.
 */
package com.quarovel.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quarovel.selfie.R;

public abstract class FragmentChatAbstractsBinding extends ViewDataBinding {
  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  @NonNull
  public final View loadMore;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Receives views the subclass has already found. _localFieldCount is how many observable fields
   * the subclass tracks, and it goes straight to ViewDataBinding.
   */
  protected FragmentChatAbstractsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView empty, ListView list, View loadMore, SwipeRefreshLayout swipeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.empty = empty;
    this.list = list;
    this.loadMore = loadMore;
    this.swipeContainer = swipeContainer;
  }

  @NonNull
  public static FragmentChatAbstractsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. When attachToRoot is false, a non-null root only supplies layout
    // parameters and the inflated view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentChatAbstractsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_chat_abstracts and returns the binding created
    // for it, cast to this type.
    return ViewDataBinding.<FragmentChatAbstractsBinding>inflateInternal(inflater, R.layout.fragment_chat_abstracts, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChatAbstractsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentChatAbstractsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false leaves the new view unattached, so the caller must add
    // getRoot() to a container itself.
    return ViewDataBinding.<FragmentChatAbstractsBinding>inflateInternal(inflater, R.layout.fragment_chat_abstracts, null, false, component);
  }

  @NonNull
  public static FragmentChatAbstractsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentChatAbstractsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating a new one. The cast assumes the
    // view came from fragment_chat_abstracts.
    return (FragmentChatAbstractsBinding)bind(component, view, R.layout.fragment_chat_abstracts);
  }
}
