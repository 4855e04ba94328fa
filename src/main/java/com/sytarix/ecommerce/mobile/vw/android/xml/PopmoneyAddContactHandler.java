/*
 * Loads the result and contacts of an add-contact response into the wallet's popUserAccount. A
 * Result element replaces popResult with its code and status, and a Contact element appends a new
 * PopContact. EmailToken and PhoneToken elements attach to the most recently appended contact, so
 * tokens must appear after their contact in document order. Nothing here clears popContactList, so
 * contacts are added to whatever it already holds.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopResult;

import org.xml.sax.Attributes;

public class PopmoneyAddContactHandler implements XmlHandler {
	private static PopmoneyAddContactHandler handler = new PopmoneyAddContactHandler();
	
    private PopmoneyAddContactHandler() {
    	
    }
    
    public static PopmoneyAddContactHandler getInstance() {
    	return handler;
    }
    
	@Override
	public void load(String name, String id, String others) {
		
	}
	
    /**
     * get the attr values
     * @param name
     * @param id
     * @param essentialsAttributes
     */
	@Override
	public void load(String name, String id, Attributes essentialsAttributes) {
		if (name != null && essentialsAttributes != null) {
			// Names are matched ignoring case; a new PopResult replaces any earlier one rather
			// than merging with it.
			if(name.equalsIgnoreCase("Result")){
				PopResult popResult = new PopResult();
				popResult.code = essentialsAttributes.getValue("code");
				popResult.resultStatus = essentialsAttributes.getValue("status");
				VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult = popResult;
			}else if (name.equalsIgnoreCase("Contact")) {
				PopContact popContact = new PopContact();
				popContact.firstName = essentialsAttributes.getValue("firstName");
				popContact.lastName = essentialsAttributes.getValue("lastName");
				popContact.popId = essentialsAttributes.getValue("popId");
				VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.add(popContact);
			}else if(name.equalsIgnoreCase("EmailToken")){
				PopEmailToken eToken = new PopEmailToken();
				eToken.popId = essentialsAttributes.getValue("popId");
				eToken.address = essentialsAttributes.getValue("address");
				// The last index is the contact appended most recently; with an empty list the
				// token is dropped silently.
				int contactListCount = VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.size();
				if(contactListCount > 0){
					VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.get(contactListCount-1).emailTokenList.add(eToken);
					// Each token overwrites defaultToken, so the last token seen wins whatever its
					// kind. Contact, EmailToken e1, PhoneToken p1 leaves e1 in emailTokenList, p1
					// in phoneTokenList and p1 as the default.
					VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.get(contactListCount-1).defaultToken = eToken;
				}
			}else if(name.equalsIgnoreCase("PhoneToken")){
				PopPhoneToken pToken = new PopPhoneToken();
				pToken.popId = essentialsAttributes.getValue("popId");
				pToken.phone = essentialsAttributes.getValue("phone");
				pToken.type = essentialsAttributes.getValue("type");
				// Same attach-to-last-contact rule as for email tokens.
				int contactListCount = VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.size();
				if(contactListCount > 0){
					VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.get(contactListCount-1).phoneTokenList.add(pToken);
					VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.get(contactListCount-1).defaultToken = pToken;
				}
			}
		}
	}
}
