/*
 * Connects the events list fragment layout to its views: a FrameLayout root plus three views found
 * by id, which are a swipe-to-refresh container, a list and an empty-state text. The public
 * constructor resolves all four views in one pass through mapBindings and the static id table, and
 * the private constructor passes them to the superclass fields. The layout declares no variables,
 * so each rebind only clears a dirty flag. invalidateAll sets the flag and calls requestRebind,
 * which leads to executeBindings, and executeBindings resets the flag to zero.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public class FragmentEventsListBindingImpl extends FragmentEventsListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each value is a slot in the array that mapBindings fills. Slot 0 is the root, so the
        // three ids take slots 1 to 3 and the array size passed below is 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_container, 1);
        sViewsWithIds.put(android.R.id.list, 2);
        sViewsWithIds.put(R.id.empty, 3);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentEventsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * The slot read for each argument must match the table above. If the layout has a view of a
     * different type at that id, the cast throws ClassCastException.
     */
    private FragmentEventsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ListView) bindings[2]
            , (com.quarovel.selfie.widget.OnceAtTimeSwipeToRefreshLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any variable id is reported as accepted and the value is dropped, because this binding
        // has no variable to store it in.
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
