/*
 * Turns an inflated payment selection layout into a FragmentSelectPaymentProviderBinding.
 * mapBindings fills nine slots, the root plus eight registered ids, and the private constructor
 * casts slots 1 to 8 into the parent's final fields before tagging the root. A single dirty flag,
 * guarded by the binding's monitor, records whether the pending pass from invalidateAll has run;
 * no values are bound.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_select_payment_provider: the balance and one button per payment provider.
 */
public class FragmentSelectPaymentProviderBindingImpl extends FragmentSelectPaymentProviderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the order in which the ids are registered, from the balance at 1 to the
        // last image view at 8.
        sViewsWithIds.put(R.id.payment_currency_packages_balance, 1);
        sViewsWithIds.put(R.id.playstore_btn, 2);
        sViewsWithIds.put(R.id.paypal_btn, 3);
        sViewsWithIds.put(R.id.klarna_btn, 4);
        sViewsWithIds.put(R.id.stripe_btn, 5);
        sViewsWithIds.put(R.id.stripe_ideal_btn, 6);
        sViewsWithIds.put(R.id.kanzaroo_btn, 7);
        sViewsWithIds.put(R.id.paysafecard_btn, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSelectPaymentProviderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSelectPaymentProviderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order is alphabetical, so the slots appear out of sequence: the balance from
        // slot 1 is the third argument, and the first argument reads slot 7.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            );
        // The root must be a ScrollView; a different root type in the layout would make this cast
        // throw a ClassCastException.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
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
        // Ignores the value and reports every id as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered.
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
