/*
 * Finds the phone-verification views by id and hands them to the parent type's thirteen fields.
 * The constructor maps ids to slots, builds the bindings array, ties the ScrollView root to this
 * binding, and then schedules a rebind. Because no variables or observed fields are bound, the
 * rebind only clears the dirty flag that hasPendingBindings checks.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_verify_phone_number: number entry, PIN entry and their controls.
 */
public class FragmentVerifyPhoneNumberBindingImpl extends FragmentVerifyPhoneNumberBinding {

    /**
     * Null, so mapBindings resolves no included layouts here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Thirteen ids take slots 1 to 13, and slot 0 is kept for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.verification_explained, 1);
        sViewsWithIds.put(R.id.country_code_spinner, 2);
        sViewsWithIds.put(R.id.country_code_text, 3);
        sViewsWithIds.put(R.id.phone_number_text, 4);
        sViewsWithIds.put(R.id.verified_check, 5);
        sViewsWithIds.put(R.id.delete_number_btn, 6);
        sViewsWithIds.put(R.id.verify, 7);
        sViewsWithIds.put(R.id.pin_explained, 8);
        sViewsWithIds.put(R.id.pin_text, 9);
        sViewsWithIds.put(R.id.verify_pin, 10);
        sViewsWithIds.put(R.id.countdown_text, 11);
        sViewsWithIds.put(R.id.not_received_text, 12);
        sViewsWithIds.put(R.id.skip, 13);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentVerifyPhoneNumberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 is slot 13 plus one, covering the root and every mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentVerifyPhoneNumberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the parent's parameter order. For example, bindings[11],
        // countdown_text, goes first, bindings[2], the Spinner, second, and bindings[10],
        // verify_pin, last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[10]
            );
        // The root is cast to ScrollView, and its own tag is cleared before setRootTag links it to
        // this binding.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after all fields are assigned, so the scheduled rebind sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flag from its initial all-ones value to the single pending bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true until executeBindings has run since the last invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are held, so the value is dropped and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no field change requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, since no view depends on bound data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
