/*
 * Turns activity elements into transaction records and appends them to the shared history and
 * scheduled lists. A Result element sets the shared result code and status. HistTransaction and
 * SchedTransaction elements each create one record, and isScheduled marks which list a record came
 * from. Gift-card history entries get a rewritten delivery speed, and text content is ignored.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopTransaction;

import org.xml.sax.Attributes;

public class PopmoneyGetActivityHandler implements XmlHandler {
	private static PopmoneyGetActivityHandler handler = new PopmoneyGetActivityHandler();
	
	private PopmoneyGetActivityHandler() {
	}

	public static PopmoneyGetActivityHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String uri, String name, String value) {
		
	}

	@Override
	public void load(String uri, String name, Attributes attributes) {
		VirtualWalletApplication vwApp = VirtualWalletApplication.getInstance();
		PopTransaction histTransaction;
		PopTransaction schedTransaction;
		if(uri != null && attributes !=null){
			if(uri.equalsIgnoreCase("Result")){
				vwApp.wallet.popUserAccount.popResult.code = attributes.getValue("code");
				vwApp.wallet.popUserAccount.popResult.resultStatus = attributes.getValue("status");
			}else if(uri.equalsIgnoreCase("HistTransaction")){
				histTransaction=new PopTransaction();
				histTransaction.paymentType = attributes.getValue("paymentType");
				histTransaction.paymentStatus = attributes.getValue("paymentStatus");
				histTransaction.from = attributes.getValue("from");
				histTransaction.to = attributes.getValue("to");
				histTransaction.sendDate = attributes.getValue("sendDate");
				histTransaction.amount = attributes.getValue("amount");
				histTransaction.fee = attributes.getValue("fee");
				histTransaction.deliveryDate = attributes.getValue("deliveryDate");
				histTransaction.reference = attributes.getValue("reference");
				histTransaction.contactToken = attributes.getValue("contactToken");
				// Both lists use the same record type, so this fixed "NO" (and "YES" for scheduled
				// ones) is how a record shows its origin.
				histTransaction.isScheduled = "NO";
				histTransaction.isRecurring = attributes.getValue("recurring");
				histTransaction.isGiftCard = attributes.getValue("giftCard");
				// The giftCard attribute is expected on every history element, since it is
				// compared without a null check, ignoring case.
				if(histTransaction.isGiftCard.equalsIgnoreCase("YES")){
					String actualDeliverySpeed = attributes.getValue("deliverySpeed");
					// For a gift card, a speed containing "Standard Delivery" becomes a fixed text
					// with the day range, and any other gift-card speed leaves deliverySpeed
					// unassigned here.
					if(actualDeliverySpeed.contains("Standard Delivery")){
						histTransaction.deliverySpeed = "Standard Delivery (7 to 10 business days)";
					}
				}else{
					histTransaction.deliverySpeed = attributes.getValue("deliverySpeed");
				}
				histTransaction.isCancelable = attributes.getValue("cancelable");
				// Records are appended in element order, and this handler never clears the list.
				vwApp.wallet.popUserAccount.popHistTransactions.add(histTransaction);
			}else if(uri.equalsIgnoreCase("SchedTransaction")){
				// Scheduled records read no paymentType and copy deliverySpeed as sent, with no
				// gift-card rewrite.
				schedTransaction=new PopTransaction();
				schedTransaction.paymentStatus = attributes.getValue("paymentStatus");
				schedTransaction.from = attributes.getValue("from");
				schedTransaction.to = attributes.getValue("to");
				schedTransaction.sendDate = attributes.getValue("sendDate");
				schedTransaction.amount = attributes.getValue("amount");
				schedTransaction.fee = attributes.getValue("fee");
				schedTransaction.deliverySpeed = attributes.getValue("deliverySpeed");
				schedTransaction.deliveryDate = attributes.getValue("deliveryDate");
				schedTransaction.reference = attributes.getValue("reference");
				schedTransaction.contactToken = attributes.getValue("contactToken");
				schedTransaction.isScheduled = "YES";
				schedTransaction.isRecurring = attributes.getValue("recurring");
				schedTransaction.isGiftCard = attributes.getValue("giftCard");
				schedTransaction.isCancelable = attributes.getValue("cancelable");
				vwApp.wallet.popUserAccount.popSchedTransactions.add(schedTransaction);
			}
		}
	}

}
