/*
 * Adds one ScheduledTransfer to the wallet for each transfer element, giving it from and to
 * Account objects built from their ids and descriptions. Frequency, date and amount are kept as
 * the raw attribute strings without parsing. The ScheduledTransferList branch does nothing, so
 * this handler never clears transfers stored earlier.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;

import org.xml.sax.Attributes;

public class ScheduledTransfersHandler implements XmlHandler {
	
	private static ScheduledTransfersHandler handler = new ScheduledTransfersHandler();

	private ScheduledTransfersHandler() {

	}

	public static ScheduledTransfersHandler getInstance() {
		return handler;
	}

	@Override
	public void load(String name, String qName, Attributes attributes) {
		if (name == null || attributes == null) {
			return;
		}
		
		if (name.equalsIgnoreCase("transfer")) {
			if (attributes != null) {
				ScheduledTransfer transfer = new ScheduledTransfer();
				// Only accountId and accountDesc are set on these Account objects. No other
				// account data comes from this element.
				Account fromAccount = new Account();
				Account toAccount = new Account();
				fromAccount.accountDesc = attributes.getValue("fromAccountDescription");
				fromAccount.accountId = attributes.getValue("fromAccountId");
				toAccount.accountDesc = attributes.getValue("toAccountDescription");
				toAccount.accountId = attributes.getValue("toAccountId");
				transfer.fromAccount = fromAccount;
				transfer.toAccount = toAccount;
				transfer.frequency = attributes.getValue("frequency");
				transfer.strDate = attributes.getValue("transferDate");
				transfer.amount = attributes.getValue("amount");
				transfer.confirmationId = attributes.getValue("confirmationId");
				VirtualWalletApplication.getInstance().wallet.addScheduledTransfer(transfer);				
			}

		} else if (name.equalsIgnoreCase("ScheduledTransferList")) {

		}	
	}

	@Override
	public void load(String name, String qName, String elementVal) {
		
		
	}
	
	

}
