/*
 * Rebuilds the wallet's list of source accounts for transfers from XML start tags. The
 * TransferAccounts element empties the list, and each Account element adds an Account built from
 * its attributes.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Account;

import org.xml.sax.Attributes;

/**
 * Handles SAX parsing events that create Account objects for transferring funds from one account to another.
 *
 */
public class TransferAccountsHandler implements XmlHandler {
	private static TransferAccountsHandler handler = new TransferAccountsHandler();

	private TransferAccountsHandler() {
	}

	public static TransferAccountsHandler getInstance() {
		return handler;
	}
	
	/**
	 * Both the name and the attributes must be non-null; any other element name is ignored.
	 */
	public void load(String localName, String qName, Attributes attributes){
		if(localName != null && attributes != null){
			if(localName.equalsIgnoreCase("TransferAccounts")){
				VirtualWalletApplication.getInstance().wallet.clearFromAccountList();
			} else if(localName.equalsIgnoreCase("Account")) {
				Account account = createAccountInstance(localName, attributes);
				VirtualWalletApplication.getInstance().wallet.addFromAccount(account);
			}
		}
	}

	public void load(String localName, String qName, String elementContents){
		// don't need to do anything here
	}
	
	/**
	 * Returns null for any name other than Account, ignoring case; load only calls it after the
	 * same check has passed.
	 */
	public Account createAccountInstance(String localName, Attributes attributes){
		Account account = null;
		
		if(localName.equalsIgnoreCase("Account")) 
			account = new Account (localName, attributes);
		
		
		return account;
	};
	
}
