/*
 * Binds the chat-attachment layout. Construction maps the root RelativeLayout plus a
 * FixedViewPager and a CirclePageIndicator into a three-slot array, gives the two child views to
 * the superclass, then sets the dirty flag and requests a rebind. There is no variable or observed
 * field, so each rebind merely zeroes mDirtyFlags.
 */
package com.quarovel.selfie.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.R;
import com.quarovel.selfie.widget.FixedViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class FragmentChatattachmentBindingImpl extends FragmentChatattachmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewpager, 1);
        // The pager takes slot 1 and the indicator slot 2; slot 0 is the root.
        sViewsWithIds.put(R.id.pageIndicator, 2);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public FragmentChatattachmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentChatattachmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indicator comes first because the superclass constructor takes it before the pager.
        // Swapping the two would fail the casts.
        super(bindingComponent, root, 0
            , (CirclePageIndicator) bindings[2]
            , (FixedViewPager) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root keeps no tag of its own; setRootTag on the next line attaches the binding to
        // the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in use, so setting it to 1 is enough to make
                // hasPendingBindings return true.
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
        // Nothing is observed, so every notification is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, because this layout has no expressions to apply to its views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
