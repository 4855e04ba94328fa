/*
 * Carries the identity details and the new password that a user submits to reset a password.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PasswordResetData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pin;
	public String userId;
	public String debitNumber;
	public String ssn;
	public String newPassword;

}
