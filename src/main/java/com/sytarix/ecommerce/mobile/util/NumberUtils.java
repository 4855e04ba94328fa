/*
 * Produces currency text for amounts shown on screens, always in US format whatever the device
 * locale.
 */
package com.sytarix.ecommerce.mobile.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number formatting shared by the screens.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * Formats an amount as US currency with grouping and exactly two decimals, e.g. 1234.5 gives
	 * "$1,234.50". No sign is added to positive amounts; callers put their own "+" or "-" in front.
	 */
	public static String formatCurrency(double amount) {
		// Negative amounts come out in NumberFormat's own negative style. Cents are rounded
		// half-even, so 0.125 gives "$0.12".
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}
}
