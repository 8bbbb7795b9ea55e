/*
 * Resolves an inflated settings layout into the fields of FragmentSettingsBinding. mapBindings
 * collects the root and fifteen registered views into a sixteen-slot array, and the private
 * constructor casts each slot to its declared type and hands it to the parent, then tags the root
 * and schedules a first pass. Dirty tracking uses one flag: invalidateAll sets it,
 * hasPendingBindings tests it and executeBindings clears it, all under the binding's monitor.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_settings: the settings entries, the request counter and the version text.
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry's text view takes the slot right after it, so fsk18_btn is 1 and fsk18_text
        // is 2, and premium_btn is 8 and premiumText is 9.
        sViewsWithIds.put(R.id.fsk18_btn, 1);
        sViewsWithIds.put(R.id.fsk18_text, 2);
        sViewsWithIds.put(R.id.requests_btn, 3);
        sViewsWithIds.put(R.id.request_count, 4);
        sViewsWithIds.put(R.id.edit_data, 5);
        sViewsWithIds.put(R.id.buystar_btn, 6);
        sViewsWithIds.put(R.id.personal_settings_btn, 7);
        sViewsWithIds.put(R.id.premium_btn, 8);
        sViewsWithIds.put(R.id.premiumText, 9);
        sViewsWithIds.put(R.id.earn_btn, 10);
        sViewsWithIds.put(R.id.text_earn, 11);
        sViewsWithIds.put(R.id.repayment_btn, 12);
        sViewsWithIds.put(R.id.text_repayment, 13);
        sViewsWithIds.put(R.id.further_info_btn, 14);
        sViewsWithIds.put(R.id.version, 15);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen is the root at slot 0 plus slots 1 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameters, so the slots jump around:
        // buystarBtn reads slot 6, earnBtn reads slot 10, and version, the last argument, reads
        // slot 15. A cast to the wrong widget type here throws at construction.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            );
        // The root must be a ScrollView for this cast to succeed.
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
        // There are no variables to store; true comes back for any id.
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
            // Clearing the flag is the whole pass, because nothing is bound from data.
            mDirtyFlags = 0;
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
