/*
 * Describes a bill payee. The memo starts empty rather than null, and PayBillDetail checks payeeId
 * before submission.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.Date;

public class Payee implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	
	public String accountNumber;

	public String memo = "";
	
	public int amountTo;
	
	public Date earliestPayDate;
	
	public String payeeId;
	
}
