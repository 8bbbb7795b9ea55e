package com.quarovel.selfie.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks of user input on the payout screens.
 */
public class ValidationUtil {

	/**
	 * First and last name at least: two or more words of letters (with . ' - inside a word), one
	 * space between words and none at either end. "Erika Mustermann" and "Jean-Luc O'Neill" pass,
	 * "Erika", "Erika  Mustermann" and "R2 D2" fail.
	 */
	private static final Pattern NAME = Pattern.compile("\\p{L}[\\p{L}.'\\-]*( \\p{L}[\\p{L}.'\\-]*)+");

	public static boolean isValidEmail(CharSequence email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isCorrectName(CharSequence name) {
		return name != null && NAME.matcher(name).matches();
	}
}
