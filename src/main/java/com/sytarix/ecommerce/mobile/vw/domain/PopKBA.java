/*
 * Tracks one KBA exchange by its message, reference and sequence ids, with verificationState
 * starting as Init.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopKBA implements Serializable {
	static final long serialVersionUID = 1L;
	public String messageId;
	public String referenceId;
	public String sequenceId;
	public String verificationState;
	public String statusDesc;
	public String idvReferenceId;

	public PopKBA() {
		verificationState = "Init";
	}

}
