/*
 * Rebuilds the wallet's payee list from SAX start-element callbacks. A payees element clears the
 * list, and each payee element after it adds one Payee with its account, name, id and an earliest
 * pay date converted by DateUtils.convertYMD.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;

import org.xml.sax.Attributes;

public class PayeeHandler implements XmlHandler {
	private static PayeeHandler handler = new PayeeHandler();
	
    private PayeeHandler() {
    	
    }
    
    public static PayeeHandler getInstance() {
    	return handler;    	
    }

	@Override
	public void load(String name, String id, String value) {
		
	}

	@Override
	public void load(String name, String id, Attributes attributes) {
		
		if (name != null && attributes != null) {
			// Element names match ignoring case; other names, and all element text, are ignored.
			if (name.equalsIgnoreCase("payee")) {
				if (attributes != null) {
					Payee payee = new Payee();
					
	            	payee.accountNumber = attributes.getValue("account");
	            	payee.earliestPayDate = DateUtils.convertYMD(attributes.getValue("earliest_pay_date"));
	            	payee.name = attributes.getValue("name");
					payee.payeeId = attributes.getValue("id");
					
					VirtualWalletApplication.getInstance().wallet.addPayee(payee);
				}
			} else if (name.equalsIgnoreCase("payees")) {
				// Clearing happens on the container's start tag, so a payee that arrives before it
				// would be wiped.
				VirtualWalletApplication.getInstance().wallet.clearPayees();
			}
		}
	}
}
