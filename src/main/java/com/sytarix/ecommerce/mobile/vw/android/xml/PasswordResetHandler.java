package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class PasswordResetHandler implements XmlHandler {
	private static PasswordResetHandler handler = new PasswordResetHandler();
	
    private PasswordResetHandler() {
    	
    }
    
    public static PasswordResetHandler getInstance() {
    	return handler;
    }
    
    /**
     * method handling password reset result
     * @param name
     * @param id
     * @param attributes
     */
	@Override
	public void load(String name, String id, Attributes attributes) {
		
		// Only an element carrying a status attribute reaches the wallet. errorMessage and
		// errorCode may still be null and are passed on as they are.
		if (name != null && attributes != null && attributes.getValue("status") != null) {
			
			String result = attributes.getValue("status");
			String errorMsg = attributes.getValue("errorMessage");
			String code = attributes.getValue("errorCode");
			
			VirtualWalletApplication.getInstance().wallet.setResult(result, errorMsg, code);
		}
	}

	/**
     * element contents are not used
     * @param name
     * @param id
     * @param value
     */
	@Override
	public void load(String name, String id, String value) {
		
		
	}
}
