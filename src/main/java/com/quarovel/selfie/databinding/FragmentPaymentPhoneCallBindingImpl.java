/*
 * Connects the phone call layout's eleven identified views and its root to the fields declared by
 * FragmentPaymentPhoneCallBinding, then keeps a single dirty flag for the rebind cycle.
 * mapBindings fills a twelve-slot array using the id table, with slot 0 holding the root. The
 * private constructor casts each slot to the parent's field type. invalidateAll sets the flag
 * under the instance lock and requests a rebind, and executeBindings clears it without writing any
 * view.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarovel.selfie.R;

public class FragmentPaymentPhoneCallBindingImpl extends FragmentPaymentPhoneCallBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The slot numbers here are the indices the private constructor reads; for example,
        // R.id.call in slot 11 becomes the call Button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.call_title, 1);
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.selectedImage, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.charges_message, 5);
        sViewsWithIds.put(R.id.charges_explained, 6);
        sViewsWithIds.put(R.id.balancetext, 7);
        sViewsWithIds.put(R.id.txt_popup_balance, 8);
        sViewsWithIds.put(R.id.rose, 9);
        sViewsWithIds.put(R.id.cancel, 10);
        sViewsWithIds.put(R.id.call, 11);
    }

    public FragmentPaymentPhoneCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 is the root plus the eleven ids, so a new id needs a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentPaymentPhoneCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matches the parent's parameters, so slot 7 (balancetext) leads and slot 0, the
        // root LinearLayout, becomes imageSelect.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[8]
            );
        // The root's tag is cleared and setRootTag runs before the first rebind is requested.
        this.imageSelect.setTag(null);
        setRootTag(root);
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
        // Returns true for any variable without storing it, and nothing in the class reads a
        // variable.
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
            // After this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
