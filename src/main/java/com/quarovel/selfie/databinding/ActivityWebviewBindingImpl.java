/*
 * Maps an inflated activity_webview tree to its binding. mapBindings returns four slots: slot 0 is
 * the root LinearLayout, which the constructor passes as webRoot, and slots 1 to 3 are the
 * toolbar, progress bar and WebView listed in sViewsWithIds. The parent's webRoot field already
 * holds the root, so no separate root field is kept. No variables exist, so rebinding only flips
 * one dirty flag under the lock.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_webview, whose root web_root is bound after setContentView: the toolbar and the WebView.
 */
public class ActivityWebviewBindingImpl extends ActivityWebviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar_progress, 2);
        // web_root has no entry because the root fills slot 0.
        sViewsWithIds.put(R.id.webview, 3);
    }

    public ActivityWebviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityWebviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.webkit.WebView) bindings[3]
            );
        // Clears the root's tag after mapping; setRootTag then ties the root to this binding.
        this.webRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which here only clears the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted and its value dropped, as there are no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
