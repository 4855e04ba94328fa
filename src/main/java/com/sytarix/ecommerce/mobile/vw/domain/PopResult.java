/*
 * Holds the result status and code returned for a request.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopResult implements Serializable {

	static final long serialVersionUID = 1L;

	public String resultStatus;
	public String code;

}
