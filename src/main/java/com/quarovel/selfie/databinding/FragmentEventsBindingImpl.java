/*
 * Concrete binding for the events layout, whose root view is the tab host itself. The public
 * constructor has mapBindings fill a 12-slot array from the tree, with the root at slot 0 and each
 * id in sViewsWithIds at its listed slot. The private constructor casts the slots and passes them
 * to the parent in alphabetical field order. One dirty flag is set by invalidateAll and cleared by
 * executeBindings, and no view is ever written.
 */
package com.quarovel.selfie.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

public class FragmentEventsBindingImpl extends FragmentEventsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Platform ids and app ids share this table. android.R.id.tabcontent takes slot 1 and the
        // app's R.id.tabcontent takes slot 11, so the two same-named ids never collide.
        sViewsWithIds.put(android.R.id.tabcontent, 1);
        sViewsWithIds.put(android.R.id.tabs, 2);
        sViewsWithIds.put(R.id.sec_messages, 3);
        sViewsWithIds.put(R.id.messages, 4);
        sViewsWithIds.put(R.id.messagebadge, 5);
        sViewsWithIds.put(R.id.sec_activities, 6);
        sViewsWithIds.put(R.id.activities, 7);
        sViewsWithIds.put(R.id.activities_badge, 8);
        sViewsWithIds.put(R.id.sec_myactivities, 9);
        sViewsWithIds.put(R.id.myactivities, 10);
        sViewsWithIds.put(R.id.tabcontent, 11);
    }

    public FragmentEventsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven ids plus the root at slot 0 give 12 slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentEventsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: activities gets slot 7, activitiesBadge 8, messagebadge 5, messages 4 and
        // myactivities 10. The root at slot 0 goes to tabhost, so unlike the other bindings no
        // separate root field is kept.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.fragment.app.FragmentTabHost) bindings[0]
            , (android.widget.TabWidget) bindings[2]
            );
        // tabhost is the root, so this clears the root's tag before setRootTag stores the binding
        // on it.
        this.tabhost.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules executeBindings, which only resets it.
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
        boolean variableSet = true;
            // Accepts any variable id, storing nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False means no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all executeBindings does, and it ends the pending state
            // reported by hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
