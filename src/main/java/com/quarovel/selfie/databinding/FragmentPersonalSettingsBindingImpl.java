/*
 * Maps the personal settings layout onto FragmentPersonalSettingsBinding's fields and keeps the
 * root FrameLayout in a private field of its own. mapBindings fills seven slots, with the root in
 * slot 0 and the six ids in slots 1 to 6. The constructor casts the slots in the parent's
 * parameter order. A dirty flag, read and written under the instance lock, is set by invalidateAll
 * and cleared by executeBindings, which writes nothing to the views.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarovel.selfie.R;

public class FragmentPersonalSettingsBindingImpl extends FragmentPersonalSettingsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // privacy_text in slot 1 is cast to the TextView privacyText, and each slot number here
        // must match the index read in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.privacy_text, 1);
        sViewsWithIds.put(R.id.privacy_mode, 2);
        sViewsWithIds.put(R.id.saved_searches, 3);
        sViewsWithIds.put(R.id.notifications_settings, 4);
        sViewsWithIds.put(R.id.unlink_google_headline, 5);
        sViewsWithIds.put(R.id.unlink_google, 6);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentPersonalSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPersonalSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // The parent has no root field, so slot 0 is kept here as mboundView0, and the cast
        // requires the layout root to be a FrameLayout.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1 and asks for the first binding pass.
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
            // Any nonzero flag, including the initial all-ones value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any id but keeps nothing.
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
            // Clearing the flag is the whole binding pass, and hasPendingBindings then returns
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
