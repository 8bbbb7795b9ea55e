/*
 * Checks the account form's validation rules by calling the static validate method directly,
 * without opening the form. Each call breaks a single rule and expects a specific
 * RegisterEventStep singleton back, while a valid form returns null.
 */
package com.quarovel.selfie.ui.register;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.robolectric.RobolectricTestRunner;

import com.quarovel.selfie.analytics.RegisterEventStep;
import com.quarovel.selfie.model.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The account form is checked in order, and the first broken rule is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateUserFragmentTest {

	/**
	 * Walks the rules in the order validate checks them. From the second call on, every argument
	 * before the broken one is valid, so each expected step also shows that the earlier rules
	 * passed.
	 */
	@Test
	public void firstBrokenRuleIsReported() {
		// An all-empty form with an undefined gender reports the gender step, so gender is checked
		// before anything else.
		assertSame(RegisterEventStep.ValidationNoGenderSelected.INSTANCE,
				CreateUserFragment.validate(Gender.UNDEFINED, "", "", "", -1, false));
		assertSame(RegisterEventStep.ValidationUsernameTooShort.INSTANCE,
				CreateUserFragment.validate(Gender.MALE, "ab", "secret1", "a@b.de", 30, true));
		assertSame(RegisterEventStep.ValidationUsernameContainsInvalidCharacters.INSTANCE,
				CreateUserFragment.validate(Gender.MALE, "an na", "secret1", "a@b.de", 30, true));
		// A five-character password ("12345") is too short, while the six-character "secret1" used
		// everywhere else passes.
		assertSame(RegisterEventStep.ValidationPasswordTooShort.INSTANCE,
				CreateUserFragment.validate(Gender.FEMALE, "anna", "12345", "a@b.de", 30, true));
		assertSame(RegisterEventStep.ValidationEmailInvalid.INSTANCE,
				CreateUserFragment.validate(Gender.FEMALE, "anna", "secret1", "anna.de", 30, true));
		// An age of 17 fails and 18 passes (next call), so the boundary is inclusive at 18.
		assertSame(RegisterEventStep.ValidationUnder18.INSTANCE,
				CreateUserFragment.validate(Gender.FEMALE, "anna", "secret1", "a@b.de", 17, true));
		assertSame(RegisterEventStep.ValidationGTCNotAccepted.INSTANCE,
				CreateUserFragment.validate(Gender.FEMALE, "anna", "secret1", "a@b.de", 18, false));
	}

	@Test
	public void googleAccountNeedsNoPassword() {
		// A null password with a mixed-case username containing a digit and an underscore passes
		// every check.
		assertNull(CreateUserFragment.validate(Gender.FEMALE, "Anna_1", null, "a@b.de", 18, true));
	}
}
