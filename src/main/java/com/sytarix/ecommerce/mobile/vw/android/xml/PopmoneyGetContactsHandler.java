/*
 * Rebuilds contacts and their tokens from a contacts response into the shared contact list. Each
 * Contact element appends a new contact, and the EmailToken, PhoneToken and BankToken elements
 * after it attach to the contact that was added last, so document order decides ownership. Each
 * token branch also decides whether the new token replaces the contact's default token, ranking
 * bank above email above phone. A Result element sets the shared result code and status.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopBankToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;

import org.xml.sax.Attributes;

public class PopmoneyGetContactsHandler implements XmlHandler {
	private static PopmoneyGetContactsHandler handler = new PopmoneyGetContactsHandler();
	
	private PopmoneyGetContactsHandler() {
	}

	public static PopmoneyGetContactsHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String uri, String name, String value) {
		
	}

	@Override
	public void load(String uri, String name, Attributes attributes) {
		VirtualWalletApplication vwApp = VirtualWalletApplication.getInstance();
		PopContact pContact;
		PopEmailToken eToken;
		PopPhoneToken pToken;
		PopBankToken bToken;
		if(uri != null && attributes !=null){
			if(uri.equalsIgnoreCase("Result")){
				vwApp.wallet.popUserAccount.popResult.code = attributes.getValue("code");
				vwApp.wallet.popUserAccount.popResult.resultStatus = attributes.getValue("status");
			}else if(uri.equalsIgnoreCase("Contact")){
				pContact = new PopContact();
				pContact.firstName = attributes.getValue("firstName");
				pContact.lastName = attributes.getValue("lastName");
				pContact.contactStatus = attributes.getValue("status");
				pContact.popId = attributes.getValue("popId");
				// The contact is appended before its tokens arrive; the token branches find it as
				// the last list entry.
				vwApp.wallet.popUserAccount.popContactList.add(pContact);
			}else if(uri.equalsIgnoreCase("EmailToken")){
				eToken = new PopEmailToken();
				eToken.popId = attributes.getValue("popId");
				eToken.address = attributes.getValue("address");
				eToken.tokenStatus = attributes.getValue("status");
				int pContactSize = vwApp.wallet.popUserAccount.popContactList.size();
				// A token that arrives before any Contact element is dropped.
				if(pContactSize > 0){
					vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).emailTokenList.add(eToken);
					// An email becomes the default when the contact has none yet (tokenType null)
					// or the current default is a phone, e.g. Phone then Email leaves the email as
					// default. This relies on each new contact already having a non-null
					// defaultToken.
					if(vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken.tokenType == null || 
						vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken.tokenType.equalsIgnoreCase("Phone")){
						vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken = eToken;
					}
				}
			}else if(uri.equalsIgnoreCase("PhoneToken")){
				pToken = new PopPhoneToken();
				pToken.popId = attributes.getValue("popId");
				pToken.phone = attributes.getValue("phone");
				pToken.type = attributes.getValue("type");
				pToken.tokenStatus = attributes.getValue("status");
				int pContactSize = VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList.size();
				if(pContactSize > 0){
					vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).phoneTokenList.add(pToken);
					// A phone becomes the default only when no default type is set, so it never
					// displaces an email or bank token.
					if(vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken.tokenType == null){
							vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken = pToken;
					}
				}
			}else if(uri.equalsIgnoreCase("BankToken")){
				bToken = new PopBankToken();
				bToken.popId = attributes.getValue("popId");
				bToken.bankName = attributes.getValue("bankName");
				bToken.accountNumber = attributes.getValue("accountNumber");
				bToken.accountType = attributes.getValue("accountType");
				bToken.accountABA = attributes.getValue("accountABA");
				bToken.tokenStatus = attributes.getValue("status");
				int pContactSize = vwApp.wallet.popUserAccount.popContactList.size();
				if(pContactSize > 0){
					vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).bankTokenList.add(bToken);
					// A bank token replaces a default that is unset, Phone or Email, so for Phone,
					// Email, Bank in any order the bank token ends as default.
					if(vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken.tokenType == null || 
							vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken.tokenType.equalsIgnoreCase("Phone")||
							vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken.tokenType.equalsIgnoreCase("Email")){
						vwApp.wallet.popUserAccount.popContactList.get(pContactSize-1).defaultToken = bToken;
					}
				}
			}
		}
	}

}
