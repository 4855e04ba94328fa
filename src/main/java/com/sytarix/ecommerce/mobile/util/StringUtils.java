/*
 * Parses text leniently into a boolean, for values read from replies.
 */
package com.sytarix.ecommerce.mobile.util;

/**
 * String conversions used when reading XML attribute values.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * "true", "yes", "y" and "1" in any case give true. Anything else, null included, gives false.
	 */
	public static boolean stringToBoolean(String value) {
		if (value == null) {
			return false;
		}
		// Trimmed first, so " Yes " gives true. "1" is compared exactly, since digits have no
		// case.
		String v = value.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("y")
				|| v.equals("1");
	}
}
