/*
 * Accepts every callback and stores nothing: both load overloads are empty, so elements sent to
 * this shared singleton have no effect on application state.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import org.xml.sax.Attributes;

public class PayeeSearchHandler implements XmlHandler {
	private static PayeeSearchHandler handler = new PayeeSearchHandler();
	
    private PayeeSearchHandler() {
    	
    }
    
    public static PayeeSearchHandler getInstance() {
    	return handler;    	
    }
    
	@Override
	public void load(String name, String id, String value) {
		
	}

	@Override
	public void load(String name, String id, Attributes attributes) {
	}
}
