/*
 * A ScheduledTransaction typed as an external transfer, carrying the outside bank account's name
 * and number and an outgoing flag.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class ExternalTransfer extends ScheduledTransaction implements
		Serializable {
	private static final long serialVersionUID = 1L;

	public ExternalTransfer() {
		transactionType = TransactionType.EXTERNAL_TRANSFER;
	}

	public String bankAccountName;
	
	public String bankAccountNumber;
	
	public boolean isOutGoing;
}
