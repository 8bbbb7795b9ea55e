package com.quarovel.selfie.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text shrinks to fit a given box: resizeText lowers the text size, starting from
 * the size set in the layout, until the text fits, but not below the minimum text size. If it
 * still does not fit and ellipsis is on, the text is cut after the last line that fits and ends
 * with "…".
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "\u2026";
    private static final int DEFAULT_MIN_TEXT_SIZE_SP = 12;

    private final float maxTextSize;
    private float minTextSize;
    private boolean addEllipsis = true;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        minTextSize = spToPx(DEFAULT_MIN_TEXT_SIZE_SP);
    }

    /**
     * The smallest text size in sp.
     */
    public void setMinTextSize(int minTextSizeSp) {
        minTextSize = spToPx(minTextSizeSp);
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    /**
     * Fits the text into width x height pixels (the view's padding included).
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        int textWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int textHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (TextUtils.isEmpty(text) || textWidth <= 0 || textHeight <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        StaticLayout layout = layout(text, paint, size, textWidth);
        while (layout.getHeight() > textHeight && size > minTextSize) {
            size = Math.max(size - 1, minTextSize);
            layout = layout(text, paint, size, textWidth);
        }
        if (getTextSize() != size) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (addEllipsis && layout.getHeight() > textHeight) {
            int lastLine = layout.getLineForVertical(textHeight) - 1;
            if (lastLine < 0) {
                return;
            }
            int end = layout.getLineEnd(lastLine);
            float lineWidth = layout.getLineWidth(lastLine);
            float ellipsisWidth = paint.measureText(ELLIPSIS);
            // drop characters until the ellipsis fits on the last line
            while (end > layout.getLineStart(lastLine) && lineWidth + ellipsisWidth > textWidth) {
                end--;
                lineWidth = paint.measureText(text, layout.getLineStart(lastLine), end);
            }
            setText(text.subSequence(0, end) + ELLIPSIS);
        }
    }

    private StaticLayout layout(CharSequence text, TextPaint paint, float size, int width) {
        paint.setTextSize(size);
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
