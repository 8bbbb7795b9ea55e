/*
 * Wires the gift popup layout's views into the fields of its parent binding and tracks whether a
 * rebind is pending. A static table maps seven view ids to array slots 1 to 7. mapBindings fills
 * an eight-slot array with the root in slot 0, and the private constructor casts each slot into
 * the parent's fields. A single dirty flag, guarded by the instance lock, is set by invalidateAll
 * and cleared by executeBindings, which binds no values.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarovel.selfie.R;

public class FragmentPaymentGiftStartPopupBindingImpl extends FragmentPaymentGiftStartPopupBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each id gets a fixed slot that the private constructor reads by number, so changing one
        // here means changing the matching cast there; for example, btnCancel in slot 6 becomes
        // the first Button argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtGiftPopUpHeader, 1);
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.current_star_balance, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.star_input, 5);
        sViewsWithIds.put(R.id.btnCancel, 6);
        sViewsWithIds.put(R.id.btnSend, 7);
    }

    public FragmentPaymentGiftStartPopupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 is the root plus the seven ids above, and it must grow with the table or
        // mapBindings has no slot for a new view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentPaymentGiftStartPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order, so the root TableLayout
        // in slot 0 goes in fifth, as imageSelect.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TableLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.imageSelect.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1 so that the first pass after requestRebind runs executeBindings
        // once.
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
        // Returns true for any id and value without storing either, because the class has no
        // variable fields to set.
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
            // Only clears the flag, so hasPendingBindings turns false after the first pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
