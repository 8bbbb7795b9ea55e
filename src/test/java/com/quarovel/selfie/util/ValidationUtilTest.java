/*
 * Tests for ValidationUtil's name and email checks, passing field-like text through
 * SpannableStringBuilder.
 */
package com.quarovel.selfie.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The payout screens pass the raw field text (an Editable) to these checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidationUtilTest {

	@Test
	public void accountHolderNeedsFirstAndLastName() {
		// Hyphens, apostrophes and umlauts are accepted inside names.
		assertTrue(ValidationUtil.isCorrectName(new SpannableStringBuilder("Jean-Luc O'Neill")));
		assertTrue(ValidationUtil.isCorrectName(new SpannableStringBuilder("Jürgen von Müller")));
		// One word alone is refused; a first and a last name are needed.
		assertFalse(ValidationUtil.isCorrectName(new SpannableStringBuilder("Erika")));
		// A trailing space makes the name invalid.
		assertFalse(ValidationUtil.isCorrectName(new SpannableStringBuilder("Erika Mustermann ")));
		// Digits make a name invalid.
		assertFalse(ValidationUtil.isCorrectName(new SpannableStringBuilder("R2 D2")));
	}

	@Test
	public void emailMustBeAnAddress() {
		assertTrue(ValidationUtil.isValidEmail(new SpannableStringBuilder("erika@example.org")));
		// A plain String is passed here; without a domain the address is refused.
		assertFalse(ValidationUtil.isValidEmail("erika@"));
		// Empty text is refused.
		assertFalse(ValidationUtil.isValidEmail(new SpannableStringBuilder("")));
	}
}
