/*
 * Builds the image purchase binding from a layout whose root is the TableLayout stored in
 * imageSelect, plus sixteen more views found by id. mapBindings fills a seventeen-slot array from
 * the static id table, and the private constructor casts each slot into the superclass fields.
 * With no variables or observed fields, rebinding only sets and clears mDirtyFlags under the
 * instance lock.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public class FragmentPaymentBuyImageBindingImpl extends FragmentPaymentBuyImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 16 follow the layout's order, and slot 0 is the root, which is why 17 is
        // passed below. For example, buy is registered at slot 16 and read from bindings[16].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageTitleText, 1);
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.selectedImage, 3);
        sViewsWithIds.put(R.id.arbitrary_file_title, 4);
        sViewsWithIds.put(R.id.name, 5);
        sViewsWithIds.put(R.id.charges_message, 6);
        sViewsWithIds.put(R.id.selectedImageCost, 7);
        sViewsWithIds.put(R.id.imageView, 8);
        sViewsWithIds.put(R.id.balancetext, 9);
        sViewsWithIds.put(R.id.txt_popup_balance, 10);
        sViewsWithIds.put(R.id.rose, 11);
        sViewsWithIds.put(R.id.email_layout, 12);
        sViewsWithIds.put(R.id.email_checkbox, 13);
        sViewsWithIds.put(R.id.email_edittext, 14);
        sViewsWithIds.put(R.id.cancel, 15);
        sViewsWithIds.put(R.id.buy, 16);
    }

    public FragmentPaymentBuyImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * No separate root field is kept here: slot 0 is passed as the imageSelect argument, the
     * TableLayout parameter.
     */
    private FragmentPaymentBuyImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.quarovel.selfie.widget.AutoResizeTextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.EditText) bindings[14]
            , (android.widget.TableRow) bindings[12]
            , (android.widget.TableLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            );
        // The root is reached through imageSelect, so its tag is cleared there before setRootTag
        // attaches this binding to root.
        this.imageSelect.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single bit in use. requestRebind then schedules a pass that runs
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A value of -1, from the field's all-bits-set start, counts as pending here just like
            // 1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variable id while storing nothing, because the layout declares no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The only work in a pass is resetting the flag, after which hasPendingBindings returns
        // false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
