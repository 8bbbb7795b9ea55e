/*
 * Binds the currency-packages layout. Construction maps the root LinearLayout, the balance
 * TextView and the PaymentPackageButtonsView into three slots, passes the two child views up, then
 * sets the dirty flag and requests a rebind. No variables or observed fields exist to apply, so
 * each rebind only zeroes mDirtyFlags.
 */
package com.quarovel.selfie.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.widget.PaymentPackageButtonsView;

public class FragmentCurrencyPackagesBindingImpl extends FragmentCurrencyPackagesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The balance text takes slot 1 and the buttons view slot 2; slot 0 is reserved for the
        // root.
        sViewsWithIds.put(R.id.payment_currency_packages_balance, 1);
        sViewsWithIds.put(R.id.payment_buttons, 2);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public FragmentCurrencyPackagesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentCurrencyPackagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is reversed against the slot numbers because the superclass takes the buttons
        // view first. For example, slot 2 goes into the first view parameter.
        super(bindingComponent, root, 0
            , (PaymentPackageButtonsView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, so the rebind it schedules runs only after every field is assigned.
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
                // Any nonzero value, whether the initial all-ones value or the 1 from
                // invalidateAll, counts as pending.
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
        // Local field count is 0, so no change notification is ever acted on.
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
