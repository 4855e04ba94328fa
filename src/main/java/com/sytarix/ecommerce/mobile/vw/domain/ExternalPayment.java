/*
 * A ScheduledTransaction typed as an external payment, carrying the other party's name and an
 * outgoing flag.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class ExternalPayment extends ScheduledTransaction implements
		Serializable {
	private static final long serialVersionUID = 1L;

	public ExternalPayment() {
		transactionType = TransactionType.EXTERNAL_PAYMENT;
	}

	public String otherPartyName;

	public boolean isOutgoing;
}
