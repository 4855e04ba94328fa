/*
 * Applies an edited contact's tokens to a contact already held in the shared contact list, using
 * the static editedContact as a cursor between callbacks. A Contact element picks the target by
 * name, and later EmailToken and PhoneToken elements are appended to that target, so each Contact
 * element must come before its tokens. A Result element sets the shared result code and status,
 * and text content is ignored.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;

import org.xml.sax.Attributes;

public class PopmoneyEditContactHandler implements XmlHandler {
	private static PopmoneyEditContactHandler handler = new PopmoneyEditContactHandler();
	/**
	 * Kept across calls: token elements go to whichever contact the last Contact element matched.
	 * Before any Contact element, or when it matched none, it is a placeholder that is not in the contact list.
	 */
	private static PopContact editedContact = new PopContact();
	
	private PopmoneyEditContactHandler() {
	}

	public static PopmoneyEditContactHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String uri, String name, String value) {
		
	}

	@Override
	public void load(String uri, String name, Attributes attributes) {
		VirtualWalletApplication vwApp = VirtualWalletApplication.getInstance();
		PopEmailToken eToken;
		PopPhoneToken pToken;
		if(uri != null && attributes !=null){
			if(uri.equalsIgnoreCase("Result")){
				vwApp.wallet.popUserAccount.popResult.code = attributes.getValue("code");
				vwApp.wallet.popUserAccount.popResult.resultStatus = attributes.getValue("status");
			}else if(uri.equalsIgnoreCase("Contact")){
				// The reset comes first, so a Contact element that matches no one sends its tokens
				// to a fresh placeholder rather than to the previously matched contact.
				editedContact = new PopContact();
				for (PopContact pContact : vwApp.wallet.popUserAccount.popContactList) {
					// The first contact whose first and last names both match, ignoring case,
					// wins, so the list must already hold the contacts.
					if(pContact.firstName.equalsIgnoreCase(attributes.getValue("firstName")) && pContact.lastName.equalsIgnoreCase(attributes.getValue("lastName"))){
						editedContact=pContact;
						break;
					}
				}
			}else if(uri.equalsIgnoreCase("EmailToken")){
				eToken = new PopEmailToken();
				eToken.popId = attributes.getValue("popId");
				eToken.address = attributes.getValue("address");
				// The token is added to the contact's existing list, and each new email becomes
				// the default, so after two EmailToken elements the second one is the default.
				editedContact.emailTokenList.add(eToken);
				editedContact.defaultToken = eToken;
			}else if(uri.equalsIgnoreCase("PhoneToken")){
				pToken = new PopPhoneToken();
				pToken.popId = attributes.getValue("popId");
				pToken.phone = attributes.getValue("phone");
				pToken.type = attributes.getValue("type");
				editedContact.phoneTokenList.add(pToken);
				// While the current handler name is PopEditContact2FA, the phone token is only
				// added and the existing default is kept.
				if(!(VirtualWalletApplication.getInstance().wallet.popUserAccount.popCurrentHandler.equalsIgnoreCase("PopEditContact2FA")))
					editedContact.defaultToken = pToken;
			}
		}
	}

}
