/*
 * Builds account entries from UserAccount elements and appends them to the shared account list. A
 * Result element sets the shared result code and status instead. For each account, the name is
 * trimmed by formatName, the type may be replaced from a word in that trimmed name, and three
 * numeric attributes are parsed into balance and limit fields. Text content is ignored.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopAccount;

import org.xml.sax.Attributes;

public class PopmoneyGetAccountInfoHandler implements XmlHandler {
	private static PopmoneyGetAccountInfoHandler handler = new PopmoneyGetAccountInfoHandler();
	
	private PopmoneyGetAccountInfoHandler() {
	}

	public static PopmoneyGetAccountInfoHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String uri, String name, String value) {
		
	}

	@Override
	public void load(String uri, String name, Attributes attributes) {
		VirtualWalletApplication vwApp = VirtualWalletApplication.getInstance();
		PopAccount pAccount;
		if(uri != null && attributes !=null){
			if(uri.equalsIgnoreCase("Result")){
				vwApp.wallet.popUserAccount.popResult.code = attributes.getValue("code");
				vwApp.wallet.popUserAccount.popResult.resultStatus = attributes.getValue("status");
			}else if(uri.equalsIgnoreCase("UserAccount")){
				pAccount = new PopAccount();
				pAccount.popId = attributes.getValue("popId");
				// The name is trimmed before the type check below, so the word lookup sees the
				// shortened name.
				pAccount.name = formatName(attributes.getValue("name"));
				pAccount.number = attributes.getValue("number");
				pAccount.type = attributes.getValue("type");
				// The account type is taken from the second-to-last word of the name
				String[] nameStrAry = pAccount.name.split(" ");
				// A name with fewer than two space-separated words gives no word here, e.g. "Main Spend
				// Account" gives "Spend".
				String typeStr = nameStrAry.length > 1 ? nameStrAry[nameStrAry.length-2] : "";
				// Only Spend, Growth or Reserve, in any case, replace the type attribute, with a
				// fixed capitalisation; any other word keeps the type attribute as sent.
				if(typeStr.equalsIgnoreCase("Spend"))
					pAccount.type = "Spend";
				else if(typeStr.equalsIgnoreCase("Growth"))
					pAccount.type = "Growth";
				else if (typeStr.equalsIgnoreCase("Reserve"))
					pAccount.type = "Reserve";
				try{
					// On a malformed number this field is not assigned and the account is still
					// added, with only a log line to show it; each of the three amounts fails
					// independently of the others.
					pAccount.availableBal = Double.parseDouble(attributes.getValue("availableBalance"));
				}catch(NumberFormatException nfe) {
					Log.e(this.getClass().getName(), "Invalid available balance =[" + 
							attributes.getValue("availableBalance") + "]");
				}
				try{
					pAccount.bankRemainingLimit = Double.parseDouble(attributes.getValue("bankRemainingLimit"));
				}catch(NumberFormatException nfe) {
					Log.e(this.getClass().getName(), "Invalid bank remaining limit =[" + 
							attributes.getValue("bankRemainingLimit") + "]");
				}
				try{
					pAccount.emailRemainingLimit = Double.parseDouble(attributes.getValue("emailRemainingLimit"));
				}catch(NumberFormatException nfe) {
					Log.e(this.getClass().getName(), "Invalid email/phone remaining limit =[" + 
							attributes.getValue("emailRemainingLimit") + "]");
				}
				// This handler never clears the list, so each UserAccount element adds one more
				// entry.
				vwApp.wallet.popUserAccount.popAccountList.add(pAccount);
			}
		}
	}
	
	/**
	 * Removes every occurrence of a fixed bank prefix, then keeps the text before the first comma,
	 * e.g. "Main Spend Account, x1234" gives "Main Spend Account"; a name without a comma is
	 * returned whole.
	 */
	private String formatName(String name) {
		String formattedName = name.replace("PNC Bank, ", "");
		String[] nameStrAry = formattedName.split(",");
		return nameStrAry[0];
		}

}
