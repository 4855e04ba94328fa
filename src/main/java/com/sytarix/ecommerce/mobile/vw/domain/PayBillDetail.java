/*
 * Collects a bill payment being prepared, including statement details for when the payee is a
 * credit card.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.util.Date;

public class PayBillDetail {
	
	public Payee payee;
	public boolean isCreditCardPayment;
	public double creditCardLastStatementBalance;
	public Date creditCardPaymentDueDate;
	public Date creditCardMinimumPaymentDue;
	public double minimumPayment;
	public double payBillAmount;
	public Date payBillDate;
	public String payBillNote;
	public String payBillMemo;
	

	/**
	 * Runs all three checks and returns false if any of them fails. For example, an amount of 0.0
	 * gives false even when both the payee id and the date are set. The payee must be non-null,
	 * because its id is read directly.
	 */
	public boolean validatePayBillDetailForSubmission(){
		boolean validPayBillDetail = true;
				
		if (payee.payeeId == null){
			validPayBillDetail = false;
		}
		if(payBillDate == null){
			validPayBillDetail = false;
		}
		if(payBillAmount <= 0){
			validPayBillDetail = false;
		}
		
		
		return validPayBillDetail;
	}
	
}
