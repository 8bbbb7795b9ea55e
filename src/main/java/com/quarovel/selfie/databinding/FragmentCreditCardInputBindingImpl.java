/*
 * Binds the credit-card input layout. One mapBindings pass over the root LinearLayout fills an
 * eight-slot array, seven views are handed to the superclass in its parameter order, and the
 * binding then marks itself dirty and schedules a rebind. No variables or observable fields are
 * read, so rebinding only resets mDirtyFlags to 0.
 */
package com.quarovel.selfie.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.stripe.android.view.CardInputWidget;

public class FragmentCreditCardInputBindingImpl extends FragmentCreditCardInputBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order given here: radio group 1, saved-card radio 2, spinner 3, input
        // radio 4, card widget 5, checkbox 6, submit 7.
        sViewsWithIds.put(R.id.radio_group, 1);
        sViewsWithIds.put(R.id.radio_saved_card, 2);
        sViewsWithIds.put(R.id.card_spinner, 3);
        sViewsWithIds.put(R.id.radio_creditcard_input, 4);
        sViewsWithIds.put(R.id.creditcard, 5);
        sViewsWithIds.put(R.id.save_credit_card, 6);
        sViewsWithIds.put(R.id.submit, 7);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public FragmentCreditCardInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 plus the seven views mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentCreditCardInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks its slot by field. For example, cardSpinner is first in the superclass
        // signature but sits in slot 3, and radioGroup comes fourth but sits in slot 1.
        super(bindingComponent, root, 0
            , (Spinner) bindings[3]
            , (CardInputWidget) bindings[5]
            , (AppCompatRadioButton) bindings[4]
            , (RadioGroup) bindings[1]
            , (AppCompatRadioButton) bindings[2]
            , (AppCompatCheckBox) bindings[6]
            , (Button) bindings[7]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's own tag; the next call stores this binding on the root view instead.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Taken under the lock so the write is not lost when it races with executeBindings
                // clearing the flag.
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
            // Any variableId and any value, including null, returns true without anything being
            // stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions to apply, so clearing the flag completes the rebind.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
