/*
 * Turns SAX start-element callbacks into credit card domain objects and stores them in the
 * application's shared wallet. The attribute overload of load sends credit_card,
 * credit_card_transaction and credit_card_reward elements, matched ignoring case, to one builder
 * each. Each builder creates a fresh object and copies text attributes as they are. It parses
 * amounts with Double.parseDouble and dates with DateUtils.convertYMD, then passes the object to
 * the matching wallet add method. Element text is ignored, so all data must arrive as attributes,
 * and the shared instance holds no state of its own.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.StringUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCard;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCardReward;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCardTransaction;

import org.xml.sax.Attributes;

public class CreditCardHandler implements XmlHandler {
	/**
	 * Created eagerly when the class loads, and the constructor is private, so getInstance is the
	 * only way to reach a handler and every caller shares this one object.
	 */
	private static CreditCardHandler handler = new CreditCardHandler();
	
    private CreditCardHandler() {
    	
    }
    
    public static CreditCardHandler getInstance() {
    	return handler;
    }
    
	/**
	 * Element text content is discarded; this handler reads only attributes.
	 */
	@Override
	public void load(String name, String id, String value) {
		
	}

	@Override
	public void load(String name, String id, Attributes attributes) {
		// An element with no attribute set is skipped, and element names other than the three
		// below fall through without effect.
		if (attributes != null) {
			if (name.equalsIgnoreCase("credit_card")) {
				handleCreditCard(attributes);
			} else if (name.equalsIgnoreCase("credit_card_transaction")) {
				handleTransaction(attributes);
			} else if (name.equalsIgnoreCase("credit_card_reward")) {
				handleReward(attributes);
			}
		}
	}

	/**
	 * Builds one rewards summary from seven numeric attributes. Each parse sits in its own try
	 * block. So one malformed value, for example earningsRate="1.5x", is logged and only that
	 * field keeps whatever the CreditCardReward constructor gave it, while the other six are still
	 * filled in and the reward is still stored.
	 */
	private void handleReward(Attributes attributes) {
		CreditCardReward reward = new CreditCardReward();
		
    	try {
    		reward.currentNewTotal = Double.parseDouble(attributes.getValue("currentNewTotal"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid current new total=[" + attributes.getValue("currentNewTotal") + "]");
    	}
    	try {
    		reward.earnedThisPeriod = Double.parseDouble(attributes.getValue("earnedThisPeriod")); 
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid earned this period=[" + attributes.getValue("earnedThisPeriod") + "]");
    	}
    	try {
    		reward.earningsRate = Double.parseDouble(attributes.getValue("earningsRate")); 
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid earnings rate=[" + attributes.getValue("earningsRate") + "]");
    	} 	
    	try {
    		reward.issuedThisPeriod = Double.parseDouble(attributes.getValue("issuedThisPeriod")); 
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid issued this period=[" + attributes.getValue("issuedThisPeriod") + "]");
    	}
    	try {
    		reward.previousTotal = Double.parseDouble(attributes.getValue("previousTotal")); 
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid previous total=[" + attributes.getValue("previousTotal") + "]");
    	}
    	try {
    		reward.redeemableBonusAmount = Double.parseDouble(attributes.getValue("redeemableBonusAmount")); 
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid redeemable bonus amount=[" + attributes.getValue("redeemableBonusAmount") + "]");
    	}
    	try {
    		reward.ytdRedeemedAmount = Double.parseDouble(attributes.getValue("ytdRedeemedAmount")); 
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid ytd redeemed amount=[" + attributes.getValue("ytdRedeemedAmount") + "]");
    	}
		// The reward is added even if some of its numbers failed to parse, so readers of the
		// wallet may see fields still at their initial values.
		VirtualWalletApplication.getInstance().wallet.addRewards(reward);
	}

	/**
	 * Builds one card. Text fields are copied verbatim, and SAX getValue yields null for an absent
	 * name. Numeric fields are parsed one at a time with their own logging. Date fields go through
	 * DateUtils.convertYMD.
	 */
	private void handleCreditCard(Attributes attributes) {
		CreditCard card = new CreditCard();
		
		// Account number, product and type codes and their descriptions are stored exactly as
		// sent, with no trimming or validation.
		card.creditCardAccountNumber = attributes.getValue("creditCardAccountNumber");
		card.creditCardAccountProduct = attributes.getValue("creditCardAccountProduct");
		card.creditCardAccountProductDescription = attributes.getValue("creditCardAccountProductDescription");
		card.creditCardAccountType = attributes.getValue("creditCardAccountType");
		card.creditCardAccountTypeDescription = attributes.getValue("creditCardAccountTypeDescription");
		card.creditCardStatusCode = attributes.getValue("creditCardStatusCode");
		
    	// As in handleReward, a NumberFormatException only logs the raw text and leaves this one
    	// field unassigned here; parsing goes on with the next field.
    	try {
    		card.creditCardBalance = Double.parseDouble(attributes.getValue("creditCardBalance"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card balance=[" + attributes.getValue("creditCardBalance") + "]");
    	}
    	try {
    		card.creditCardAvailableCredit = Double.parseDouble(attributes.getValue("creditCardAvailableCredit"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card available credit=[" + attributes.getValue("creditCardAvailableCredit") + "]");
    	}
    	try {
    		card.minimumPaymentDue = Double.parseDouble(attributes.getValue("minimumPaymentDue"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card minimum payment due=[" + attributes.getValue("minimumPaymentDue") + "]");
    	}
        // Dates are converted inline between the numeric fields, and unlike the number parses they
        // have no try block here, so any exception from DateUtils.convertYMD leaves this method.
        card.paymentDueDate = DateUtils.convertYMD(attributes.getValue("paymentDueDate"));
    	try {
    		card.lastPaymentAmount = Double.parseDouble(attributes.getValue("lastPaymentAmount"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card last payment amount=[" + attributes.getValue("lastPaymentAmount") + "]");
    	}
        card.lastPaymentDate = DateUtils.convertYMD(attributes.getValue("lastPaymentDate"));
        card.lastStatementDate = DateUtils.convertYMD(attributes.getValue("lastStatementDate"));
    	try {
    		card.lastStatementBalance = Double.parseDouble(attributes.getValue("lastStatementBalance"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card last statement balance=[" + attributes.getValue("lastStatementBalance") + "]");
    	}
    	try {
    		card.pointsSinceLastStatement = Double.parseDouble(attributes.getValue("pointsSinceLastStatement"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card points since last statement=[" + attributes.getValue("pointsSinceLastStatement") + "]");
    	}
    	try {
    		card.creditCardLineAmount = Double.parseDouble(attributes.getValue("creditCardLineAmount"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card line amount=[" + attributes.getValue("creditCardLineAmount") + "]");
    	}
    	try {
    		card.cashAdvanceAvailable = Double.parseDouble(attributes.getValue("cashAdvanceAvailable"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card cash advance available=[" + attributes.getValue("cashAdvanceAvailable") + "]");
    	}
    	try {
    		card.cashAdvanceLine = Double.parseDouble(attributes.getValue("cashAdvanceLine"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card cash advance line=[" + attributes.getValue("cashAdvanceLine") + "]");
    	}
    	try {
    		card.cashAdvanceBalance = Double.parseDouble(attributes.getValue("cashAdvanceBalance"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card cash advance balance=[" + attributes.getValue("cashAdvanceBalance") + "]");
    	}
    	try {
    		card.cashAdvanceAPR = Double.parseDouble(attributes.getValue("cashAdvanceAPR"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card cash advance APR=[" + attributes.getValue("cashAdvanceAPR") + "]");
    	}
    	// Kept as the raw flag string rather than turned into a boolean, unlike isStatemented in
    	// handleTransaction.
    	card.eligibleForPointsFlag = attributes.getValue("eligibleForPointsFlag");
    	try {
    		card.purchasesAPR = Double.parseDouble(attributes.getValue("purchasesAPR"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card purchases APR=[" + attributes.getValue("purchasesAPR") + "]");
    	}
    	try {
    		card.creditsSinceLastStatement = Double.parseDouble(attributes.getValue("creditsSinceLastStatement"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card credits since last statement=[" + attributes.getValue("creditsSinceLastStatement") + "]");
    	}
    	try {
    		card.interestPaidPriorYear = Double.parseDouble(attributes.getValue("interestPaidPriorYear"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card interest paid prior year=[" + attributes.getValue("interestPaidPriorYear") + "]");
    	}
    	try {
    		card.totalScheduledPaymentAmount = Double.parseDouble(attributes.getValue("totalScheduledPaymentAmount"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card total scheduled payment amount=[" + attributes.getValue("totalScheduledPaymentAmount") + "]");
    	}
    	try {
    		card.nextScheduledPaymentAmount = Double.parseDouble(attributes.getValue("nextScheduledPaymentAmount"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card total next scheduled payment amount=[" + attributes.getValue("nextScheduledPaymentAmount") + "]");
    	}
		card.nextScheduledPaymentDate = DateUtils.convertYMD(attributes.getValue("nextScheduledPaymentDate"));
		card.nextStatementDate = DateUtils.convertYMD(attributes.getValue("nextStatementDate"));
		
		// No de-duplication happens here, so two credit_card elements with the same account number
		// lead to two add calls.
		VirtualWalletApplication.getInstance().wallet.addCreditCard(card);
	}

	/**
	 * Several attribute names differ from the field names they fill: transactionTypeDescription
	 * fills description, transactionCode fills tranCode and transactionAmount fills amount.
	 */
	private void handleTransaction(Attributes attributes) {
		CreditCardTransaction transaction = new CreditCardTransaction();
		
		transaction.debitCredit = attributes.getValue("debitCredit");
		transaction.description = attributes.getValue("transactionTypeDescription");
    	try {
    		// Amount is the only numeric field here; a malformed value is logged and the
    		// transaction is still stored.
    		transaction.amount = Double.parseDouble(attributes.getValue("transactionAmount"));
    	} catch (NumberFormatException nfe) {
    		Log.e(getClass().getName(), "Invalid credit card transaction amount=[" + attributes.getValue("transactionAmount") + "]");
    	}
		transaction.isStatemented = StringUtils.stringToBoolean(attributes.getValue("isStatemented"));
		transaction.tranCode = attributes.getValue("transactionCode");
		transaction.tranTypeCode = attributes.getValue("transactionTypeCode");
		transaction.effectiveDate = DateUtils.convertYMD(attributes.getValue("transactionEffectiveDate"));
		transaction.postedDate = DateUtils.convertYMD(attributes.getValue("transactionPostedDate"));
		
		// postDate is converted a second time from the same transactionPostedDate attribute, so it
		// carries the same date as postedDate.
		transaction.postDate = DateUtils.convertYMD(attributes.getValue("transactionPostedDate"));
		
		transaction.statementDate = DateUtils.convertYMD(attributes.getValue("transactionStatementDate"));
		
		// No card reference is set on the transaction here; it is added to the wallet on its own.
		VirtualWalletApplication.getInstance().wallet.addTransaction(transaction);
	}

}
