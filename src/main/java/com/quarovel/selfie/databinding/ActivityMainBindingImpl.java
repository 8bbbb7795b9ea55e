/*
 * Finds the twelve named views of activity_main and gives them to the abstract parent. The static
 * id-to-slot map mixes platform ids for the tab host, tab strip and one content area with app ids
 * for the rest. mapBindings uses it to fill a thirteen-slot array with the LinearLayout root in
 * slot 0. The layout has no bound variables, so the dirty flag is the only state: invalidateAll
 * raises it and executeBindings clears it.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;

/**
 * Binds activity_main: the tab host with its tabs and content, the toolbar and the message badge.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar_progress, 2);
        // The platform's TabHost finds its tab strip and content area by android.R.id.tabs and
        // android.R.id.tabcontent, so those views carry framework ids and are mapped under them.
        sViewsWithIds.put(android.R.id.tabhost, 3);
        sViewsWithIds.put(android.R.id.tabcontent, 4);
        // android.R.id.tabcontent and R.id.tabcontent are separate keys, so both entries are kept:
        // the framework view goes to slot 4 and the app's view goes to slot 5.
        sViewsWithIds.put(R.id.tabcontent, 5);
        sViewsWithIds.put(android.R.id.tabs, 6);
        sViewsWithIds.put(R.id.tab_home, 7);
        sViewsWithIds.put(R.id.tab_search, 8);
        sViewsWithIds.put(R.id.tab_upload, 9);
        sViewsWithIds.put(R.id.tab_message, 10);
        sViewsWithIds.put(R.id.messagebadge, 11);
        // Slots run from 1 to 12; adding the root in slot 0 gives the size 13 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.tab_profile, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order: messagebadge reads slot 11,
        // tabcontent reads slot 4 and gets the framework view, and tabcontent1 reads slot 5 and
        // gets the app's view.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.fragment.app.FragmentTabHost) bindings[3]
            , (android.widget.TabWidget) bindings[6]
            , (android.widget.ProgressBar) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Empties the root's tag so that setRootTag can keep this binding there and the library
        // can find it again from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts out dirty so that the first rebind is requested right after the fields are
        // filled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit takes the place of the all-ones initial value; any nonzero value means
                // there are pending bindings.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to copy into the views, so this only zeroes the flag and ends the
        // pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
