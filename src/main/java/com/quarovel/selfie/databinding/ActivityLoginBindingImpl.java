/*
 * Builds the activity_login binding by finding the six tagged views in one pass and giving them to
 * the abstract parent. The static id-to-slot map tells mapBindings where to put each view in a
 * seven-slot array, with the LinearLayout root in slot 0. There are no bound variables or observed
 * fields, so a single dirty flag is the only state: construction and invalidateAll set it, and
 * executeBindings clears it.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_login: the credential fields and the two actions.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slots follow the form from top to bottom, app_bar 1 through login 6; the size 7 in
        // the constructor is these six plus the root.
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar_progress, 2);
        sViewsWithIds.put(R.id.username, 3);
        sViewsWithIds.put(R.id.password, 4);
        sViewsWithIds.put(R.id.forgot_password, 5);
        sViewsWithIds.put(R.id.login, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are read by the parent's name order: forgotPassword, the second parameter,
        // takes slot 5, while username, the last parameter, takes slot 3.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.EditText) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag so that setRootTag can attach this binding to it for later lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first rebind as soon as the fields are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with one bit; hasPendingBindings only
                // checks for nonzero.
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
        // No expressions exist for this layout, so executing the bindings only resets the flag to
        // zero.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
