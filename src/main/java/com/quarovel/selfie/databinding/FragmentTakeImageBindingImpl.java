/*
 * Connects the take-image screen's views to typed fields. The constructor finds each view that has
 * an id under the root, hands those views to the parent's fields, and then schedules one rebind.
 * No variables or observed fields are bound, so a rebind only clears the dirty flag, and
 * hasPendingBindings reads that same flag.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_take_image: the camera preview, its controls and the permission hint.
 */
public class FragmentTakeImageBindingImpl extends FragmentTakeImageBinding {

    /**
     * Null, so mapBindings resolves no included layouts for this screen.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, so
        // these slots run from 1 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.camera_frame, 1);
        sViewsWithIds.put(R.id.camera_container, 2);
        sViewsWithIds.put(R.id.layer_bottom, 3);
        sViewsWithIds.put(R.id.gallery_button, 4);
        sViewsWithIds.put(R.id.capture_button, 5);
        sViewsWithIds.put(R.id.permission_frame, 6);
        sViewsWithIds.put(R.id.permission_explained, 7);
        sViewsWithIds.put(R.id.settings_button, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentTakeImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 must be one more than the highest slot in sViewsWithIds, which is 8. Adding a view
        // at slot 9 would need this raised to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentTakeImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent constructor's parameter order, not in slot order. For
        // example, bindings[2], the camera_container view, goes first as the PreviewView, and
        // bindings[1] goes second.
        super(bindingComponent, root, 0
            , (androidx.camera.view.PreviewView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[8]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's own tag is cleared, then setRootTag links the root to this binding so a later
        // bind on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Comes last so the rebind is requested only after every view field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending, and 1 is the only bit used here. The field
                // starts as all ones, so it also reads as pending before this reset.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock that invalidateAll and executeBindings take when they write the flag.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field is registered and no change callback
        // requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to push into the views, running the bindings just clears the flag.
            // After that, hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
