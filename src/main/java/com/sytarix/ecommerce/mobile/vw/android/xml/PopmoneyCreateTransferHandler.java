/*
 * Copies transfer-response attributes into the shared wallet state through a single eagerly
 * created instance. A TransferResult element sets the shared result code and status, and a
 * TransferStatus element fills the send-payment record. Text content is ignored, and every value
 * is kept as the raw attribute string.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class PopmoneyCreateTransferHandler implements XmlHandler {
	private static PopmoneyCreateTransferHandler handler = new PopmoneyCreateTransferHandler();
	
	private PopmoneyCreateTransferHandler() {
	}

	public static PopmoneyCreateTransferHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String uri, String name, String value) {
		
	}

	@Override
	public void load(String uri, String name, Attributes attributes) {
		VirtualWalletApplication vwApp = VirtualWalletApplication.getInstance();
		if(uri != null && attributes !=null){
			// Only the element name TransferResult is matched here, not Result, yet it writes the
			// same result fields that the other handlers set from Result.
			if(uri.equalsIgnoreCase("TransferResult")){
				vwApp.wallet.popUserAccount.popResult.code = attributes.getValue("code");
				vwApp.wallet.popUserAccount.popResult.resultStatus = attributes.getValue("status");
			}else if(uri.equalsIgnoreCase("TransferStatus")){
				// isVerifyOnly is stored as text, not parsed to a boolean, and a missing attribute
				// stores null.
				vwApp.wallet.popUserAccount.popSendPayment.isVerifyStatus = attributes.getValue("isVerifyOnly");
				vwApp.wallet.popUserAccount.popSendPayment.resultCode = attributes.getValue("statusCode");
				vwApp.wallet.popUserAccount.popSendPayment.transactionId = attributes.getValue("transactionId");
				vwApp.wallet.popUserAccount.popSendPayment.mitigationStatus = attributes.getValue("mitigationStatus");
				vwApp.wallet.popUserAccount.popSendPayment.mitigationMethod = attributes.getValue("mitigationMethod");
			}
		}
	}

}
