/*
 * Fills the extended user search binding from a ScrollView-rooted layout with fifteen views found
 * by id, and no variables or observable fields. mapBindings walks the root once using the
 * sViewsWithIds table and fills a sixteen-slot array. The private constructor casts each slot into
 * the matching superclass field. Each rebind only changes a dirty flag: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * non-zero.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public class FragmentExtendedUserSearchBindingImpl extends FragmentExtendedUserSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 15 are assigned in layout order, and slot 0 is the ScrollView root. The 16
        // passed to mapBindings is therefore one more than the highest slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.agetext, 1);
        sViewsWithIds.put(R.id.age_rangeslider, 2);
        sViewsWithIds.put(R.id.gender, 3);
        sViewsWithIds.put(R.id.female, 4);
        sViewsWithIds.put(R.id.male, 5);
        sViewsWithIds.put(R.id.city, 6);
        sViewsWithIds.put(R.id.action_locate, 7);
        sViewsWithIds.put(R.id.progress, 8);
        sViewsWithIds.put(R.id.country_button, 9);
        sViewsWithIds.put(R.id.language_button, 10);
        sViewsWithIds.put(R.id.callable_users_checkbox, 11);
        sViewsWithIds.put(R.id.new_users_checkbox, 12);
        sViewsWithIds.put(R.id.clear, 13);
        sViewsWithIds.put(R.id.search, 14);
        sViewsWithIds.put(R.id.text_premium_needed, 15);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentExtendedUserSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentExtendedUserSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, which is alphabetical by field name,
        // not slot order. For example, actionLocate is the first argument but reads slot 7.
        super(bindingComponent, root, 0
            , (com.quarovel.selfie.widget.ColorStateImageView) bindings[7]
            , (com.google.android.material.slider.RangeSlider) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.CheckBox) bindings[11]
            , (com.quarovel.selfie.widget.SuggestionsEditText) bindings[6]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (com.quarovel.selfie.widget.ToggleableRadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (com.quarovel.selfie.widget.ToggleableRadioButton) bindings[5]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the root view's tag, then setRootTag attaches this binding to root so it can be
        // looked up from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this single bit is used. With no variables, one flag stands for "everything
                // needs rebinding".
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The field starts with all bits set, so the binding reports pending work even before the
        // constructor's invalidateAll runs. The lock makes this read see the latest write from
        // invalidateAll or executeBindings.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound here, so this pass only clears the flag. hasPendingBindings then
        // returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
