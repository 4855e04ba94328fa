/*
 * Builds reward summaries from XML and adds them to the wallet. A purchasePayback element clears
 * earlier rewards and may set disableButtons to false. Every other element is mapped by name to a
 * Rewards subtype and added; for names it does not recognise, null is passed to addReward.
 * Combined CashBuilder/EverydayRewards lines take the toBePaid value from an earlier credit-card
 * Payback with the same account number and consume that entry, so the matching credit-card lines
 * must already be in the wallet.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.CashBuilder;
import com.sytarix.ecommerce.mobile.vw.domain.EveryDayRewards;
import com.sytarix.ecommerce.mobile.vw.domain.Payback;
import com.sytarix.ecommerce.mobile.vw.domain.PaybackAndCashbuilder;
import com.sytarix.ecommerce.mobile.vw.domain.PaybackAndEverydayRewards;
import com.sytarix.ecommerce.mobile.vw.domain.Points;
import com.sytarix.ecommerce.mobile.vw.domain.Rewards;
import com.sytarix.ecommerce.mobile.vw.domain.RewardsError;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class RewardsHandler implements XmlHandler {
	private static RewardsHandler handler = new RewardsHandler();

	private RewardsHandler() {

	}

	public static RewardsHandler getInstance() {
		return handler;
	}

	@Override
	public void load(String name, String qName, Attributes attributes) {
		
		if (name == null || attributes == null) {
			return;
		} 
		
		if (name.equalsIgnoreCase("purchasePayback")){
			if (attributes.getValue("mobileOffersEnabled") != null) {
				// Only the presence of the attribute matters. Any value, even "false", sets
				// disableButtons to false.
				VirtualWalletApplication.getInstance().wallet.disableButtons = false;
			}
			
			VirtualWalletApplication.getInstance().wallet.clearRewards();
					
		} 
		
		else {			
			Rewards cards = createRewardsInstance(name, attributes);	
			VirtualWalletApplication.getInstance().wallet.addReward(cards);
		}

	}
	
	public Rewards createRewardsInstance(String name, Attributes attributes) {
		Rewards cards = null;
		// An Account is built from the attributes of every element passed here, including error
		// elements that do not use it.
		Account cardNo = new Account(name, attributes);
		String toBePaid = null;
		
		if (name.equalsIgnoreCase("Pointserror")
				|| name.equalsIgnoreCase("CashCardSummaryDetailLineError")
				|| name.equalsIgnoreCase("CashBuilderAndEverydayRewardsCardSummaryDetailLineError")) {
	
			cards = new RewardsError(attributes);
			
		} else {

			if (name.equalsIgnoreCase("PointsCardSummaryDetailLine")) {
				cards = new Points(attributes, cardNo);	
			} else if (name.equalsIgnoreCase("CashCardSummaryDetailLine")) {
				cards = new Payback(attributes, cardNo);
				
			} else if (name.equalsIgnoreCase("CashBuilderAndEverydayRewardsCardSummaryDetailLine")) {
				// findMatch removes the matched Payback from the wallet's credit-card list. A
				// second line with the same account number therefore finds no match and gets the
				// non-combined type.
				toBePaid = findMatch(attributes.getValue("accountNumber"));
			
				// The presence of redeemableBonusAmount selects the CashBuilder family and its
				// absence selects EverydayRewards. A matching Payback upgrades either one to its
				// combined type. For example, attribute present plus a match gives
				// PaybackAndCashbuilder, and attribute absent with no match gives EveryDayRewards.
				if (attributes.getValue("redeemableBonusAmount") != null) {
					if (toBePaid != null) {
						cards = new PaybackAndCashbuilder(toBePaid,	attributes, cardNo);		
					} else {
						cards = new CashBuilder(attributes, cardNo);
					} 
				} else {
					if (toBePaid != null) {
						cards = new PaybackAndEverydayRewards(toBePaid, attributes, cardNo);
					} else {
						cards = new EveryDayRewards(attributes, cardNo);
					}			
				}
			    
			}		
		}		
		return cards;
	}

	@Override
	public void load(String name, String qName, String elementVal) {
		
	}

	/**
	 * Searches linearly for a case-insensitive account-number match and casts the hit to Payback.
	 * Returns null when the list is empty or nothing matches.
	 */
	private String findMatch(String accountNumber) {
		List<Rewards> creditCards = new ArrayList<Rewards>();	
		Payback pback;
		
		creditCards = VirtualWalletApplication.getInstance().wallet.getCreditCardRewards();	

		if (creditCards.size() > 0) {
			for (int i=0; i<creditCards.size(); i++) {
				if (creditCards.get(i).cardNo.accountNumber.equalsIgnoreCase(accountNumber)) {
					pback = (Payback) creditCards.get(i);
					VirtualWalletApplication.getInstance().wallet.creditCardRewards.remove(i);
					return pback.toBePaid;
				}
			} 
		}
	
		return null;

	}
}
