/*
 * Carries a risk check's type, the person's names, the amount as text, and the transaction id.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopRiskMitigation implements Serializable {
	static final long serialVersionUID = 1L;

	public String type;
	public String firstName;
	public String lastName;
	public String amount;
	public String transactionId;

}
