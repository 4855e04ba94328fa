/*
 * Serializable result of adding a payee: an error code and message, payment timing values kept as
 * strings, and flags for paper payment and e-bill support.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class AddPayeeResultsItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String errorCode;
	public String errorMessage;
	public String earliestPaymentDate;
	public String cutoffTime;
	public String leadDays;
	public String payeeCategory;
	public boolean paperPaymentInd;
	public boolean eBillCabable = false;
}
