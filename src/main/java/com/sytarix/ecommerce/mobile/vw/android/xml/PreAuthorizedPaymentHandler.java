/*
 * Turns each element whose status attribute is ACTIVE (in any case) into a recurring Payment and
 * appends it to the shared wallet's transactions. The element name is not checked, so any element
 * with an ACTIVE status becomes a payment. Only the attribute form of load does work. The text
 * form ignores element content.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;

import org.xml.sax.Attributes;

public class PreAuthorizedPaymentHandler implements XmlHandler {

	private static PreAuthorizedPaymentHandler handler = new PreAuthorizedPaymentHandler();
	
	private PreAuthorizedPaymentHandler() {
		
	}
	
	public static PreAuthorizedPaymentHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String name, String qName, Attributes attributes) {
		
		if (name == null || attributes == null) {
			return;
		}
		
		// Custom processing for PreAuthorizedPayments. 
		// Check to see if each element is ACTIVE and if it is, then add it to the Scheduled Transactions list.
		String status = attributes.getValue("status");
		if (status == null || !status.equalsIgnoreCase("ACTIVE")) {
			return;
			
		}
		Payment payment = new Payment();
		// The projected date is stored without a null check, so the payment keeps whatever
		// convertYMD returns.
		payment.scheduledDate = DateUtils.convertYMD(attributes.getValue("projected_date"));
		payment.description = "Pre-Authorized Payment";
		double amt;
		// Catching RuntimeException covers a missing amount, where Double.parseDouble(null) throws
		// NullPointerException, and non-numeric text. Either way the error is logged and the
		// payment is still added, with its amount left unassigned.
		try {
			amt = Double.parseDouble(attributes.getValue("amount"));
			payment.amount = amt;	
		}
		catch (RuntimeException nfe) {
			Log.e(getClass().getName(), "Invalid amount=[" + attributes.getValue("amount") + "]");
		}
		payment.isRecurring = true;
		Payee payee = new Payee();
		payee.payeeId = attributes.getValue("id");
		payee.name = attributes.getValue("payee");
		payment.payee = payee;
		VirtualWalletApplication.getInstance().wallet.addTransaction(payment);

	}

	@Override
	public void load(String name, String qName, String elementVal) {
		
		
	}

}
