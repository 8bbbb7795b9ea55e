/*
 * Binds the chat-abstracts layout. One pass of mapBindings collects the root FrameLayout and four
 * id-mapped views, and the four views go to the superclass fields. Construction then marks the
 * binding dirty and schedules a rebind. Nothing is bound from variables or observed fields, so the
 * rebind only resets mDirtyFlags.
 */
package com.quarovel.selfie.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quarovel.selfie.R;

public class FragmentChatAbstractsBindingImpl extends FragmentChatAbstractsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.load_more, 1);
        sViewsWithIds.put(R.id.swipe_container, 2);
        // The list and empty entries use the platform ids android.R.id.list and
        // android.R.id.empty, not app ids, so the layout must give those views these exact ids to
        // fill slots 3 and 4.
        sViewsWithIds.put(android.R.id.list, 3);
        sViewsWithIds.put(android.R.id.empty, 4);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;

    public FragmentChatAbstractsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 plus the four views mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentChatAbstractsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order (empty, list, loadMore,
        // swipeContainer), not slot order. For example, empty is in slot 4 but is passed first.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (ListView) bindings[3]
            , (View) bindings[1]
            , (SwipeRefreshLayout) bindings[2]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The dirty flag is set last, after every field is assigned, so the scheduled rebind sees
        // a fully built binding.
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
            // Keeps no value: every variableId is answered with true.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count is 0, so no observable field is watched and no change triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
