/*
 * Resolves the packages list layout into the superclass fields. The layout is a ConstraintLayout
 * root with three views found by id, and since it has no variables, each rebind does nothing but
 * update the dirty flag. The public constructor passes root and the static id table to
 * mapBindings, which returns a four-slot array. The private constructor casts slots 1 to 3 into
 * the fields and keeps slot 0 as the root. The dirty-flag methods share mDirtyFlags under the
 * instance lock.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public class FragmentPackagesListBindingImpl extends FragmentPackagesListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // star_image gets slot 1, the balance text slot 2 and the recycler view slot 3. The
        // superclass parameter order is the reverse, so the constructor reads slots 3, 2, 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.star_image, 1);
        sViewsWithIds.put(R.id.payment_currency_packages_balance, 2);
        sViewsWithIds.put(R.id.packages_recycler_view, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentPackagesListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentPackagesListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty right away, so the first scheduled pass runs executeBindings and
        // clears the flag.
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
        // No variable id is recognized, yet this returns true for every id and the value is not
        // stored.
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * With zero local fields there are no observed objects, so no change ever triggers a rebind
     * from here.
     */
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
