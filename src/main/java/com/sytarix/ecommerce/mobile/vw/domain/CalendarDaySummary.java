/*
 * Records, for one day, which kinds of transactions occur there, with every flag starting false.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.util.Date;

/**
 * This represents a summary of the account transactions for a given day
 */
public class CalendarDaySummary {

	public Date date;
	public boolean hasDeposit;
	public boolean hasWithdrawal;
	public boolean hasReserveItem;
	public boolean isDangerDay;
	public boolean hasCreditCard;
	public boolean hasChecks;
	public boolean hasCreditCardPayment;
	
	/**
	 * Copies the date so later changes to the caller's Date do not move the summary. A null date
	 * throws.
	 */
	public CalendarDaySummary(Date date){
		this.date = new Date(date.getTime());
		this.hasDeposit = false;
		this.hasWithdrawal = false;
		this.hasReserveItem = false;
		this.isDangerDay = false;
		this.hasCreditCard = false;
		this.hasChecks = false;
		this.hasCreditCardPayment = false;
	}
	
	/**
	 * Counts the set flags among deposit, withdrawal, reserve, credit card and card payment.
	 * isDangerDay and hasChecks are not counted, so the result ranges from 0 to 5.
	 */
	public int getDistinctTransactionCount(){
		int count = 0;
		
		if (hasDeposit) count++;
		if (hasWithdrawal) count++;
		if (hasReserveItem) count++;
		if (hasCreditCard) count++;
		if (hasCreditCardPayment) count++;
		return count;
	}
}
