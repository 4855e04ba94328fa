/*
 * Builds a rewards entry for a card from XML attributes, storing the redeemable bonus amount, the
 * earnings rate and the card itself.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class CashBuilder extends Rewards {

	public String redeemableBonusAmount;
	public String earningsRate;
	
	public CashBuilder(Attributes attributes, Account card){
		
		// While the application wallet's disableButtons is false, travel cards keep
		// redeemableBonusAmount exactly as sent. In every other case the value is parsed as a
		// double and currency-formatted, so a missing or non-numeric value throws.
		if(!VirtualWalletApplication.getInstance().wallet.disableButtons) {
			if(attributes.getValue("isTravelCard") != null && attributes.getValue("isTravelCard").equalsIgnoreCase("true")){
				redeemableBonusAmount = attributes.getValue("redeemableBonusAmount");
			} else {
				redeemableBonusAmount = NumberUtils.formatCurrency(Double.parseDouble(attributes.getValue("redeemableBonusAmount")));
			}
		} else {
			redeemableBonusAmount = NumberUtils.formatCurrency(Double.parseDouble(attributes.getValue("redeemableBonusAmount")));
		}
		
		earningsRate=attributes.getValue("earningsRate");
		this.cardNo=card;
	}
}
