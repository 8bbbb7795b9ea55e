/*
 * An action bar view built in code: a frame at least 48dp square, a centred gallery icon, and a
 * red rounded badge in the top end corner that shows the count. setCount keeps the badge's text,
 * its visibility and isVisible in step, and a count of zero or less hides the badge.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Action bar view for the pending private-picture requests: an icon with the number of requests
 * as a badge. It counts as visible only while there are requests.
 */
public class RequestActionView extends FrameLayout {

    private final TextView countView;
    private int count = 0;

    public RequestActionView(Context context) {
        this(context, null);
    }

    public RequestActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Converts 48dp to pixels, for example 96 px at density 2.0.
        int size = Math.round(48 * density);
        setMinimumWidth(size);
        setMinimumHeight(size);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_gallery);
        addView(icon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        countView.setGravity(Gravity.CENTER);
        int padding = Math.round(4 * density);
        countView.setPadding(padding, 0, padding, 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        // An 8dp corner radius rounds the ends of the badge.
        badge.setCornerRadius(8 * density);
        countView.setBackground(badge);
        addView(countView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Starts at zero, so the badge stays hidden until a count is set.
        setCount(0);
    }

    public void setCount(int count) {
        this.count = count;
        countView.setText(String.valueOf(count));
        // A count of zero or less hides the badge; its text is still updated.
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public boolean isVisible() {
        // Answers from the count alone, not from this view's own visibility.
        return count > 0;
    }
}
