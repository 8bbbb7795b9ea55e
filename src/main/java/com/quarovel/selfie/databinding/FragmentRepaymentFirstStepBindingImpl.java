/*
 * Binds the first repayment step layout to its parent's seven fields and keeps the root
 * TableLayout in a private field. mapBindings uses the id table to fill an eight-slot array, with
 * the root in slot 0. The private constructor casts each slot in the parent's parameter order.
 * invalidateAll sets a lock-guarded dirty flag and requests a rebind, and executeBindings only
 * clears it.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarovel.selfie.R;

public class FragmentRepaymentFirstStepBindingImpl extends FragmentRepaymentFirstStepBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The slot numbers are the indices read in the constructor; for example,
        // currency_units_1000 in slot 6 becomes currencyUnits1000.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView2, 1);
        sViewsWithIds.put(R.id.imageView2, 2);
        sViewsWithIds.put(R.id.balance, 3);
        sViewsWithIds.put(R.id.currency_units_250, 4);
        sViewsWithIds.put(R.id.currency_units_500, 5);
        sViewsWithIds.put(R.id.currency_units_1000, 6);
        sViewsWithIds.put(R.id.two_to_one, 7);
    }
    @NonNull
    private final android.widget.TableLayout mboundView0;

    public FragmentRepaymentFirstStepBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 is the root plus seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentRepaymentFirstStepBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent, with balance from slot 3 first and twoToOne from
        // slot 7 last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[7]
            );
        // The parent has no field for the root, so it is kept here, and the cast requires a
        // TableLayout root.
        this.mboundView0 = (android.widget.TableLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer set every flag bit before this body ran, and invalidateAll narrows
        // the flag to 1 and requests a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag reads and writes share the instance lock.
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
        // Always true, with nothing stored.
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
            // Nothing is written to the views, since the pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
