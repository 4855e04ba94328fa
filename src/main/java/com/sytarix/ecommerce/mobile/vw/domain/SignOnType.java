package com.sytarix.ecommerce.mobile.vw.domain;

/**
 * Enum type declaring what sign on authentication type is used for current sign on operation
 *
 */
public enum SignOnType {
	/**
	 * Declaration order fixes ordinal() and the order of values(), with NONE last.
	 */
	CHALLENGE_QUESTION, SECURE_SIGNON, VW_ACCOUNT_LIST, LOGGED_ON, NONE;
}
