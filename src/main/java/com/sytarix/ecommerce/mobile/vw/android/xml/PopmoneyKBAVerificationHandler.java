/*
 * Gathers knowledge-based verification data into the shared mitigation query. A Result element
 * sets the result code and status, and in state Query1 it also empties the question list. A KBA
 * element overwrites the verification identifiers, QueryList elements append questions, and
 * QueryOption elements attach to the question added last. Text content is ignored.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopKBAQueryList;
import com.sytarix.ecommerce.mobile.vw.domain.PopKBAQueryOption;

import org.xml.sax.Attributes;

public class PopmoneyKBAVerificationHandler implements XmlHandler {
	private static PopmoneyKBAVerificationHandler handler = new PopmoneyKBAVerificationHandler();
	
	private PopmoneyKBAVerificationHandler() {
	}

	public static PopmoneyKBAVerificationHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String uri, String name, String value) {
		
	}

	@Override
	public void load(String uri, String name, Attributes attributes) {
		VirtualWalletApplication vwApp = VirtualWalletApplication.getInstance();
		PopKBAQueryList kBAQuery;
		PopKBAQueryOption kBAQueryOption;
		if(uri != null && attributes !=null){
			if(uri.equalsIgnoreCase("Result")){
				vwApp.wallet.popUserAccount.popResult.code = attributes.getValue("code");
				vwApp.wallet.popUserAccount.popResult.resultStatus = attributes.getValue("status");
				// Only in state Query1 does a response start a fresh question list; in any other
				// state new questions are appended to the ones already held. verificationState
				// must be non-null here.
				if(vwApp.wallet.popUserAccount.popKBAMitigationQuery.popKba.verificationState.equalsIgnoreCase("Query1")){
					vwApp.wallet.popUserAccount.popKBAMitigationQuery.queryList.clear();
				}
			}else if(uri.equalsIgnoreCase("KBA")){
				// These identifiers are overwritten by each KBA element, so the last one in a
				// response is kept.
				vwApp.wallet.popUserAccount.popKBAMitigationQuery.popKba.sequenceId = attributes.getValue("sequenceId");
				vwApp.wallet.popUserAccount.popKBAMitigationQuery.popKba.messageId = attributes.getValue("messageId");
				vwApp.wallet.popUserAccount.popKBAMitigationQuery.popKba.idvReferenceId = attributes.getValue("idvReferenceId");
				vwApp.wallet.popUserAccount.popKBAMitigationQuery.popKba.referenceId = attributes.getValue("referenceId");
				vwApp.wallet.popUserAccount.popKBAMitigationQuery.popKba.statusDesc= attributes.getValue("statusDesc");
			}else if(uri.equalsIgnoreCase("QueryList")){
				kBAQuery = new PopKBAQueryList();
				kBAQuery.query = attributes.getValue("query");
				kBAQuery.queryId = attributes.getValue("queryId");
				kBAQuery.queryType = attributes.getValue("type");
				vwApp.wallet.popUserAccount.popKBAMitigationQuery.queryList.add(kBAQuery);
			}else if(uri.equalsIgnoreCase("QueryOption")){
				kBAQueryOption = new PopKBAQueryOption();
				kBAQueryOption.optionId = attributes.getValue("optionId");
				kBAQueryOption.optionText = attributes.getValue("optionText");
				// Options attach to the most recently added question, so each QueryList element
				// must come before its options; an option with no question before it is dropped.
				int queryCount = vwApp.wallet.popUserAccount.popKBAMitigationQuery.queryList.size();
				if(queryCount > 0){
					vwApp.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(queryCount-1).queryOptionsList.add(kBAQueryOption);
				}
			}
		}
	}

}
