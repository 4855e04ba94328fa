/*
 * Rebuilds the wallet's payday rules from XML. The paydayrules container clears the list, then
 * each paydayrule element becomes a PayDayRule with pay, frequencies, nickname, id, start date and
 * wallet id. Each numeric attribute is parsed separately, so a bad one is logged and the rule is
 * still added.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PayDayRule;

import org.xml.sax.Attributes;

public class RulesHandler implements XmlHandler {

	private static RulesHandler handler = new RulesHandler();
	
	private RulesHandler() {
		
	}
	
	public static RulesHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String name, String qName, Attributes attributes) {
		if (name == null || attributes == null) {
			return;
		}
		
		if (name.equalsIgnoreCase("paydayrule")) {
			PayDayRule pdrules = new PayDayRule();
			// Presetting 0.0 means a missing or malformed estimated_pay leaves a zero amount on
			// the rule instead of an unset one.
			pdrules.estimatedPay = 0.0;
			try {
				Double value = Double.parseDouble(attributes.getValue("estimated_pay"));
				pdrules.estimatedPay = value;		
			}
			catch (NumberFormatException nfe) {
				Log.e(getClass().getName(), "Invalid estimated pay=[" + attributes.getValue("estimated_pay") + "]");
			}
			catch (NullPointerException npe) {
				Log.e(getClass().getName(), "Missing estimated pay");
			}	
			int frequency = 0;
			
			// Integer.parseInt(null) throws NumberFormatException, so this single catch covers
			// both a missing and a malformed frequency. In either case pdrules.frequency stays
			// unassigned.
			try {
				frequency = Integer.parseInt(attributes.getValue("frequency"));		
				pdrules.frequency = frequency;
			}
			catch (NumberFormatException nfe) {
				Log.e(getClass().getName(), "Invalid frequency=[" + attributes.getValue("frequency") + "]");
			}
			pdrules.nickname = attributes.getValue("nickname");
			// Presetting 0 means a missing or non-integer other_frequency leaves 0 on the rule.
			pdrules.otherFrequency = 0;

			try {
				int otherFreq = Integer.parseInt(attributes.getValue("other_frequency"));		
				pdrules.otherFrequency = otherFreq;
			}
			catch (NumberFormatException nfe) {
				Log.e(getClass().getName(), "Invalid other frequency=[" + attributes.getValue("other_frequency") + "]");
			}	

			
			pdrules.ruleId = attributes.getValue("id");
			pdrules.startDate = DateUtils.convertYMD(attributes.getValue("start_date"));
			pdrules.virtualWalletId = attributes.getValue("virtual_wallet_id");
			VirtualWalletApplication.getInstance().wallet.addPaydayRule(pdrules);
					
		} else if (name.equalsIgnoreCase("paydayrules")) {
			// Clear the payday rules list
			VirtualWalletApplication.getInstance().wallet.clearPaydayRules();
		}
	}

	@Override
	public void load(String name, String qName, String elementVal) {
		
		
	}

}
