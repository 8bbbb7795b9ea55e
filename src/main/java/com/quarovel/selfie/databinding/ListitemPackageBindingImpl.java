/*
 * Turns the packageItem and colors variables into text, visibility and colour updates on
 * listitem_package. Each setter stores its value, sets its own dirty bit (0x1 for packageItem, 0x2
 * for colors) and requests a rebind. invalidateAll sets 0x4, which both update groups test.
 * executeBindings takes and clears the flags under the lock, reads only the variables whose bits
 * are set, and then writes to the views. This means a colour change leaves the texts alone, and an
 * item change leaves the colours alone.
 */
package com.quarovel.selfie.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quarovel.selfie.BR;
import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.payment.packages.ColorScheme;
import com.quarovel.selfie.ui.payment.packages.PackagesListScreen;

/**
 * Binds listitem_package. packageItem fills title, size, price and stroke price (hidden when there
 * is none); colors sets the row background and the text colour.
 */
public class ListitemPackageBindingImpl extends ListitemPackageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the best-buy text has an id to look up. The other views that carry expressions
        // occupy slots 2 to 5, and slot 4 becomes textViewPrice.
        sViewsWithIds.put(R.id.text_view_best_buy, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;

    public ListitemPackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 covers the root, the best-buy text and the four expression views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListitemPackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so changes made inside a PackageItem or ColorScheme appear only after
        // a setter or invalidateAll marks the binding dirty again.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        // textViewPrice sits in slot 4 and carries an expression, so it is handled the same way as
        // the private views above.
        this.textViewPrice.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is neither variable's bit, but it falls inside both test masks (0x5 and
                // 0x6), so a full invalidation refreshes every view.
                mDirtyFlags = 0x4L;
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
        // Ids other than these two return false, which tells the caller the variable does not
        // belong to this layout.
        if (BR.packageItem == variableId) {
            setPackageItem((PackagesListScreen.PackageItem) variable);
        }
        else if (BR.colors == variableId) {
            setColors((ColorScheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item without comparing it to the old one, so setting the same object again still
     * schedules a pass.
     */
    public void setPackageItem(@Nullable PackagesListScreen.PackageItem PackageItem) {
        this.mPackageItem = PackageItem;
        synchronized(this) {
            // OR-ing keeps bits already pending, so an item and colours set before the same pass
            // are applied together.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding's packageItem property, separately from the view update.
        notifyPropertyChanged(BR.packageItem);
        super.requestRebind();
    }
    /**
     * Mirrors setPackageItem, but uses bit 0x2, which only the colour block tests.
     */
    public void setColors(@Nullable ColorScheme Colors) {
        this.mColors = Colors;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.colors);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing inside the lock means a setter that runs during the pass sets
            // fresh bits for the next pass instead of having them wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String packageItemTitle = null;
        java.lang.String packageItemSize = null;
        java.lang.String packageItemPrice = null;
        java.lang.String packageItemStrokePrice = null;
        // This local starts at 0, which is View.VISIBLE, but the block below assigns it whenever
        // the item is dirty.
        int packageItemStrokePriceJavaLangObjectNullViewGONEViewVISIBLE = 0;
        int colorsBackground = 0;
        int colorsTextDark = 0;
        PackagesListScreen.PackageItem packageItem = mPackageItem;
        ColorScheme colors = mColors;

        // 0x5 is packageItem (0x1) plus invalidate (0x4). Example: after setPackageItem alone the
        // flags are 0x1, so 0x1 & 0x5 = 1 runs this block while 0x1 & 0x6 = 0 skips the colour
        // reads.
        if ((dirtyFlags & 0x5L) != 0) {
                // A null item leaves all four strings null. The texts are then cleared and the
                // stroke price view becomes GONE.
                if (packageItem != null) {
                    // read packageItem.title
                    packageItemTitle = packageItem.getTitle();
                    // read packageItem.size
                    packageItemSize = packageItem.getSize();
                    // read packageItem.price
                    packageItemPrice = packageItem.getPrice();
                    // read packageItem.strokePrice
                    packageItemStrokePrice = packageItem.getStrokePrice();
                }
                // read packageItem.strokePrice == null ? View.GONE : View.VISIBLE
                packageItemStrokePriceJavaLangObjectNullViewGONEViewVISIBLE = ((packageItemStrokePrice) == (null)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        // 0x6 is colors (0x2) plus invalidate (0x4). Example: flags 0x2 give 0x2 & 0x6 = 2, so the
        // colours are read, while 0x2 & 0x5 = 0 leaves the texts alone.
        if ((dirtyFlags & 0x6L) != 0) {
                // A null scheme leaves both values at 0. Colour int 0 is fully transparent, so the
                // background and text would both become invisible.
                if (colors != null) {
                    // read colors.background
                    colorsBackground = colors.getBackground();
                    // read colors.textDark
                    colorsTextDark = colors.getTextDark();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 1
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsBackground));
            // The same dark text colour goes to all four texts: title, size, stroke price and
            // price.
            this.mboundView2.setTextColor(colorsTextDark);
            this.mboundView3.setTextColor(colorsTextDark);
            this.mboundView5.setTextColor(colorsTextDark);
            this.textViewPrice.setTextColor(colorsTextDark);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, packageItemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, packageItemSize);
            // The stroke price text is set even when it is null. Its visibility on the next line
            // then hides the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, packageItemStrokePrice);
            this.mboundView5.setVisibility(packageItemStrokePriceJavaLangObjectNullViewGONEViewVISIBLE);
            // Price is written last. Order within this block does not matter, since each call
            // targets a different view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewPrice, packageItemPrice);
        }
    }
    // Local field binding.
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): packageItem
        flag 1 (0x2L): colors
        flag 2 (0x3L): null
    flag mapping end*/
    //end
}
