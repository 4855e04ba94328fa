/*
 * Regex checks for email and phone input. Both checks trim the text and require the whole string
 * to match.
 */
package com.sytarix.ecommerce.mobile.util;

import java.util.regex.Pattern;

/**
 * Checks on contact details typed by the user.
 */
public final class ValidationUtils {

	/**
	 * local@domain.tld, the domain holding at least one dot.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * A US number of ten digits, plain or formatted, e.g. "4125550100", "412-555-0100" or
	 * "(412) 555-0100".
	 */
	private static final Pattern PHONE = Pattern.compile("^\\(?\\d{3}\\)?[-. ]?\\d{3}[-. ]?\\d{4}$");

	private ValidationUtils() {
	}

	public static boolean isValidEmailAddress(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * Null, an email address or anything without exactly ten digits gives false.
	 */
	public static boolean isValidPhoneNumber(String phone) {
		// Each separator is optional and may be '-', '.' or a space, so "123.456.7890" passes. An
		// eleven-digit number with a leading 1 fails.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
