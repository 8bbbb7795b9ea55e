package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of the buttons of the currency packages on the packages screen.
 */
public class PaymentPackageButtonsView extends LinearLayout {

    public PaymentPackageButtonsView(Context context) {
        this(context, null);
    }

    public PaymentPackageButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
