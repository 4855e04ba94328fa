/*
 * Passes each element's name and value attributes as one pair to the wallet's health indicator
 * store. The element name is not checked, so every element sent here is recorded, and text content
 * is ignored.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class HealthIndicatorHandler implements XmlHandler {
	private static HealthIndicatorHandler handler = new HealthIndicatorHandler();
	
    private HealthIndicatorHandler() {
    	
    }
    
    public static HealthIndicatorHandler getInstance() {
    	return handler;
    }
    
	@Override
	public void load(String name, String id, String value) {
		
	}

	@Override
	public void load(String name, String id, Attributes attributes) {
		VirtualWalletApplication.getInstance().wallet.addHealthIndicator(attributes.getValue("name"), attributes.getValue("value"));
	}
}
