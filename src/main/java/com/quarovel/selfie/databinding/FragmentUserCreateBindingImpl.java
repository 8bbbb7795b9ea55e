/*
 * Locates the registration form's views by id and passes them to the parent type's sixteen fields.
 * The constructor builds the bindings array, links the ScrollView root to this binding, and then
 * requests a rebind. No variables or observed fields are bound, so the dirty flag is the only
 * state: invalidateAll sets it, executeBindings clears it, and hasPendingBindings reads it.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds fragment_user_create: the registration form.
 */
public class FragmentUserCreateBindingImpl extends FragmentUserCreateBinding {

    /**
     * Null, so no included layouts are resolved while mapping the form.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the sixteen ids to slots 1 to 16 and keeps slot 0 for the ScrollView root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.user_image, 1);
        sViewsWithIds.put(R.id.username, 2);
        sViewsWithIds.put(R.id.password, 3);
        sViewsWithIds.put(R.id.email, 4);
        sViewsWithIds.put(R.id.gender, 5);
        sViewsWithIds.put(R.id.female, 6);
        sViewsWithIds.put(R.id.male, 7);
        sViewsWithIds.put(R.id.birthday, 8);
        sViewsWithIds.put(R.id.city, 9);
        sViewsWithIds.put(R.id.action_locate, 10);
        sViewsWithIds.put(R.id.gtc, 11);
        sViewsWithIds.put(R.id.gtc_link, 12);
        sViewsWithIds.put(R.id.sponsors_link, 13);
        sViewsWithIds.put(R.id.privacy_link, 14);
        sViewsWithIds.put(R.id.newsletter, 15);
        sViewsWithIds.put(R.id.send, 16);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentUserCreateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 is slot 16 plus one. Adding a field at slot 17 would need the size raised to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentUserCreateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in the parent's alphabetical parameter order. For example,
        // bindings[10], action_locate, goes first, bindings[8], birthday, second, and bindings[2],
        // username, last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[4]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Button) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[2]
            );
        // The root is a ScrollView here, unlike the LinearLayout and FrameLayout roots of the
        // other screens.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Runs after the root's tag is cleared, so the root refers to this binding.
        setRootTag(root);
        // Placed last so the rebind is requested only after every view field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit. Any nonzero value, including the initial all-ones
                // value, means bindings are pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock that the writers hold.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id and value are accepted without being stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so false is returned for every change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no bound data to apply, executing the bindings only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
