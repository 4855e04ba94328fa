/*
 * Copies attributes from parsed XML elements into the wallet held by the shared application
 * object, through one eagerly created instance. A Result element sets the shared result code and
 * status, and a Pin element sets the PIN's locked and verify flags. Text content is ignored, and
 * other element names, or a null name or attribute set, change nothing.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class PopmoneyContinueTransferHandler implements XmlHandler {
	private static PopmoneyContinueTransferHandler handler = new PopmoneyContinueTransferHandler();
	
	private PopmoneyContinueTransferHandler() {
	}

	public static PopmoneyContinueTransferHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String uri, String name, String value) {
		
	}

	@Override
	public void load(String uri, String name, Attributes attributes) {
		VirtualWalletApplication vwApp = VirtualWalletApplication.getInstance();
		if(uri != null && attributes !=null){
			if(uri.equalsIgnoreCase("Result")){
				vwApp.wallet.popUserAccount.popResult.code = attributes.getValue("code");
				vwApp.wallet.popUserAccount.popResult.resultStatus = attributes.getValue("status");
			}else if(uri.equalsIgnoreCase("Pin")){
				// Boolean.parseBoolean gives true only for a case-insensitive "true", so a missing
				// attribute (null) or any other text reads as false.
				vwApp.wallet.popUserAccount.popPin.isLocked = Boolean.parseBoolean(attributes.getValue("isLocked"));
				vwApp.wallet.popUserAccount.popPin.isVerify = Boolean.parseBoolean(attributes.getValue("isVerify"));
			}
		}

	}

}
