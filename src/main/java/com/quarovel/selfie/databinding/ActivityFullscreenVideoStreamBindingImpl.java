/*
 * Pulls the two named views of activity_fullscreen_video_stream out of the inflated tree for the
 * abstract parent. mapBindings fills a three-slot array using the static id-to-slot map, with the
 * FrameLayout root in slot 0. The layout has no bound variables, so the dirty flag is the only
 * state: invalidateAll raises it and executeBindings clears it.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_fullscreen_video_stream: the stream WebView and the fullscreen toggle.
 */
public class ActivityFullscreenVideoStreamBindingImpl extends ActivityFullscreenVideoStreamBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // web_view takes slot 1 and fullscreen takes slot 2; together with the root that makes the
        // array size 3.
        sViewsWithIds.put(R.id.web_view, 1);
        sViewsWithIds.put(R.id.fullscreen, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityFullscreenVideoStreamBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityFullscreenVideoStreamBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reversed against the map: the fullscreen ImageView, in slot 2, is the
        // first parameter because the parent sorts its fields by name.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.webkit.WebView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Resets the root's tag so that setRootTag can store this binding there and it can be
        // found again from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first rebind is requested here, right after the fields are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit replaces the all-ones initial value; any nonzero value counts as
                // pending.
                mDirtyFlags = 0x1L;
        }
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind into the views, executing the bindings only clears the pending
        // flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
