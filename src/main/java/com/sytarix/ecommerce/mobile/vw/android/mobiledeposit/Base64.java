/*
 * Thin wrapper over java.util.Base64 that converts text through UTF-8 and offers optional MIME
 * line breaks for byte ranges.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Base64 in the standard alphabet with padding, text as UTF-8. Used for the preference keys and
 * values of the default wallet and for the deposit images.
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * Encodes the UTF-8 bytes of the text. Null gives null.
	 */
	public static String encodeString(String text) {
		if (text == null) {
			return null;
		}
		// For example, "hi" gives "aGk=", with the padding filling out the last 3-byte group.
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Decodes to UTF-8 text. Null gives null.
	 */
	public static String decodeToString(String encoded) {
		if (encoded == null) {
			return null;
		}
		// Throws IllegalArgumentException on characters outside the alphabet, line breaks
		// included, so MIME output from encodeBytes is not accepted here.
		return new String(java.util.Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}

	/**
	 * Encodes len bytes of source from off. With breakLines the output is broken into MIME lines
	 * of 76 characters; without, it is one line.
	 */
	public static String encodeBytes(byte[] source, int off, int len, boolean breakLines) {
		// The range is copied first. If off + len runs past the array end, the copy is padded with
		// zeros; a negative off throws.
		byte[] bytes = Arrays.copyOfRange(source, off, off + len);
		// The MIME encoder separates lines with CRLF and adds none after the last line.
		java.util.Base64.Encoder encoder = breakLines ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder();
		return encoder.encodeToString(bytes);
	}
}
