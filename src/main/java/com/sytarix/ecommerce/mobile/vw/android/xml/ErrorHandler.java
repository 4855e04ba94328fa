/*
 * Records a server error in the shared application state: any element sent here, whatever its
 * name, sets the error flag and stores its errorCode and errorMessage attributes.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class ErrorHandler implements XmlHandler {
	private static ErrorHandler handler = new ErrorHandler();
	
    private ErrorHandler() {
    	
    }
    
    public static ErrorHandler getInstance() {
    	return handler;
    }
    
	@Override
	public void load(String name, String id, String value) {
		
	}

	@Override
	public void load(String name, String id, Attributes attributes) {
		// Only ever sets the flag to true; nothing here clears it.
		VirtualWalletApplication.getInstance().applicationState.isError = true;
		VirtualWalletApplication.getInstance().applicationState.errorCode = attributes.getValue("errorCode");
		VirtualWalletApplication.getInstance().applicationState.errorMsg = attributes.getValue("errorMessage");
	}
}
