/*
 * Fills the shared user account from a sign-on response, one element type per branch. Result sets
 * the result code and status, User sets the user id and status, Session stores the session id, and
 * the Accounts and Payments flags are stored as raw strings. Each Account and RiskMitigation
 * element appends a new record to its list, and text content is ignored.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopAccount;
import com.sytarix.ecommerce.mobile.vw.domain.PopRiskMitigation;

import org.xml.sax.Attributes;

public class PopmoneySignOnHandler implements XmlHandler {
	private static PopmoneySignOnHandler handler = new PopmoneySignOnHandler();
	
	private PopmoneySignOnHandler() {
	}

	public static PopmoneySignOnHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String uri, String name, String value) {
		
	}

	@Override
	public void load(String uri, String name, Attributes attributes) {
		VirtualWalletApplication vwApp = VirtualWalletApplication.getInstance();
		PopAccount pAccount;
		PopRiskMitigation riskMitigation;
		if(uri != null && attributes !=null){
			if(uri.equalsIgnoreCase("Result")){
				vwApp.wallet.popUserAccount.popResult.code = attributes.getValue("code");
				vwApp.wallet.popUserAccount.popResult.resultStatus = attributes.getValue("status");
			}else if(uri.equalsIgnoreCase("User")){
				vwApp.wallet.popUserAccount.popUser.popId = attributes.getValue("popId");
				vwApp.wallet.popUserAccount.popUser.userStatus = attributes.getValue("status");
			}else if(uri.equalsIgnoreCase("Session")){
				// The session id is stored on the shared account, where later steps can read it.
				vwApp.wallet.popUserAccount.sessionId = attributes.getValue("id");
			}else if(uri.equalsIgnoreCase("Accounts")){
				vwApp.wallet.popUserAccount.allAccountsSuspended = attributes.getValue("allSuspended");
			}else if(uri.equalsIgnoreCase("Account")){
				// Unlike the account-info parsing, the name is kept as sent, and the aba and
				// suspended attributes are read.
				pAccount = new PopAccount();
				pAccount.aba = attributes.getValue("aba");
				pAccount.name = attributes.getValue("name");
				pAccount.popId = attributes.getValue("popId");
				pAccount.number = attributes.getValue("number");
				pAccount.type = attributes.getValue("type");
				pAccount.suspended = attributes.getValue("suspended");
				// The account is appended, and this handler never clears the list, so a second
				// sign-on response adds to the existing entries.
				vwApp.wallet.popUserAccount.popAccountList.add(pAccount);
			}else if(uri.equalsIgnoreCase("Payments")){
				vwApp.wallet.popUserAccount.paymentMaxReached = attributes.getValue("maxReached");
			}else if(uri.equalsIgnoreCase("RiskMitigation")){
				riskMitigation = new PopRiskMitigation();
				riskMitigation.amount = attributes.getValue("amount");
				riskMitigation.firstName = attributes.getValue("firstName");
				riskMitigation.lastName = attributes.getValue("lastName");
				riskMitigation.transactionId = attributes.getValue("transactionId");
				riskMitigation.type = attributes.getValue("type");
				// Every value, including amount, is kept as the raw attribute string, and each
				// RiskMitigation element adds one entry.
				vwApp.wallet.popUserAccount.popRiskMitigations.add(riskMitigation);
			}
		}
	}

}
