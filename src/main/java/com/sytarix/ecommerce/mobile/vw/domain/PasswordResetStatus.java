/*
 * Holds the outcome of a password reset request, along with an error code and message.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PasswordResetStatus implements Serializable {
	static final long serialVersionUID = 1L;
	public String result;
	public String errorCode;
	public String errorMessage = null;

}
