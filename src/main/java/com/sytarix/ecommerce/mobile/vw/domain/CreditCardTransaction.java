/*
 * A StaticTransaction for a card charge or credit, adding effective, posted and statement dates, a
 * debit or credit marker, and transaction codes.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.Date;

public class CreditCardTransaction extends StaticTransaction implements
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Presets the inherited balance and transaction types to the credit card values and starts the
	 * entry as not pending.
	 */
	public CreditCardTransaction() {
		balanceType = BalanceType.CREDIT_CARD_BAL;
		transactionType = TransactionType.CREDIT_CARD;
		isPending = false;
	}

	public Date effectiveDate;

	public String debitCredit;

	public Date statementDate;

	public boolean isStatemented;

	public Date postedDate;

	public String tranCode;

	public String tranTypeCode;

	public String sequence;

}
