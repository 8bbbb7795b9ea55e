/*
 * Builds both custom views from hand-made attribute sets. It then checks that the size and styled
 * text they produce match the values given, which only happens if each attribute sits at the index
 * its view reads.
 */
package com.quarovel.selfie;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quarovel.selfie.widget.FixedAspectRatioFrameLayout;
import com.quarovel.selfie.widget.HeadedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The custom views read their attributes by index; the styleables in values/attrs.xml put each
 * attribute at the index its view reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyleableAttributesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aspectRatioAttributeSetsHeightFromWidth() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.aspectRatio, "2.0")
				.build();
		FixedAspectRatioFrameLayout layout = new FixedAspectRatioFrameLayout(context, attrs);

		layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// The height comes from the width divided by the ratio: 400 / 2.0 = 200.
		assertEquals(200, layout.getMeasuredHeight());
	}

	@Test
	public void headedTextViewShortensHeaderAndSizesLongText() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.headerLengthLimit, "5")
				.addAttribute(R.attr.headerSize, "10px")
				.addAttribute(R.attr.headerText, "Birthday")
				.addAttribute(R.attr.textLongSize, "20px")
				.addAttribute(R.attr.textSizeLimit, "4")
				.build();
		HeadedTextView view = new HeadedTextView(context, attrs);

		view.setText("1990-01-01");

		Spanned text = (Spanned) view.getText();
		// "Birthday" has eight letters, more than the limit of 5, so the header keeps three of
		// them plus "...", and a newline separates it from the text.
		assertEquals("Bir...\n1990-01-01", text.toString());
		// Offset 7 is the body's first character, after the six header characters and the newline.
		// The body's ten characters exceed textSizeLimit 4, so a single span of 20 px from
		// textLongSize must lie there.
		AbsoluteSizeSpan[] sizes = text.getSpans(7, 8, AbsoluteSizeSpan.class);
		assertEquals(1, sizes.length);
		assertEquals(20, sizes[0].getSize());
	}
}
