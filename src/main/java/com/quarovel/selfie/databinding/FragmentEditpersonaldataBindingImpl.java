/*
 * Concrete binding for the personal-data layout. The public constructor has mapBindings walk the
 * view tree into a 27-slot array, with the root frame at slot 0 and each id in sViewsWithIds at
 * its listed slot. The private constructor casts 26 slots to their widget types and forwards them
 * to the parent in alphabetical field order, then keeps the root frame itself. invalidateAll
 * raises one dirty flag and requests a rebind, and executeBindings only clears it.
 */
package com.quarovel.selfie.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public class FragmentEditpersonaldataBindingImpl extends FragmentEditpersonaldataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The 26 ids fill slots 1 to 26 in table order. The root frame takes slot 0, so
        // mapBindings needs 27 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.active_profile_layout, 1);
        sViewsWithIds.put(R.id.active_profile, 2);
        sViewsWithIds.put(R.id.info, 3);
        sViewsWithIds.put(R.id.ic_email, 4);
        sViewsWithIds.put(R.id.email, 5);
        sViewsWithIds.put(R.id.ic_birthday, 6);
        sViewsWithIds.put(R.id.birthday, 7);
        sViewsWithIds.put(R.id.action_locate, 8);
        sViewsWithIds.put(R.id.city, 9);
        sViewsWithIds.put(R.id.phone_icon, 10);
        sViewsWithIds.put(R.id.phone_layout, 11);
        sViewsWithIds.put(R.id.phone_number, 12);
        sViewsWithIds.put(R.id.number_verified_check, 13);
        sViewsWithIds.put(R.id.rate_layout, 14);
        sViewsWithIds.put(R.id.rate_spinner, 15);
        sViewsWithIds.put(R.id.gender_layout, 16);
        sViewsWithIds.put(R.id.gender, 17);
        sViewsWithIds.put(R.id.female, 18);
        sViewsWithIds.put(R.id.male, 19);
        sViewsWithIds.put(R.id.gender_text, 20);
        sViewsWithIds.put(R.id.verify_phonenumber, 21);
        sViewsWithIds.put(R.id.change_password, 22);
        sViewsWithIds.put(R.id.bank_account, 23);
        sViewsWithIds.put(R.id.edit_paypal, 24);
        sViewsWithIds.put(R.id.request_deletion, 25);
        sViewsWithIds.put(R.id.save_changes, 26);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentEditpersonaldataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the filled array that the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentEditpersonaldataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument pulls the slot of the field named at that position in the parent's
        // parameter list. For example, actionLocate comes from slot 8 (action_locate),
        // activeProfile from 2, activeProfileLayout from 1, bankAccount from 23, and the last one,
        // verifyPhonenumber, from 21.
        super(bindingComponent, root, 0
            , (com.quarovel.selfie.widget.ColorStateImageView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[23]
            , (android.widget.EditText) bindings[7]
            , (android.widget.Button) bindings[22]
            , (com.quarovel.selfie.widget.SuggestionsEditText) bindings[9]
            , (android.widget.Button) bindings[24]
            , (android.widget.EditText) bindings[5]
            , (com.quarovel.selfie.widget.ColorStateRadioButton) bindings[18]
            , (android.widget.RadioGroup) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.quarovel.selfie.widget.ColorStateRadioButton) bindings[19]
            , (com.quarovel.selfie.widget.ColorStateImageView) bindings[13]
            , (com.quarovel.selfie.widget.ColorStateImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.EditText) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.Spinner) bindings[15]
            , (android.widget.Button) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[21]
            );
        // The root frame has no id in the table and is not a parent field, so it is kept here from
        // slot 0.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root frame's tag. setRootTag then stores this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and schedules a rebind.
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
        // Returns true for any variable id and keeps nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag to zero is the binding's only work and makes hasPendingBindings
            // return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
