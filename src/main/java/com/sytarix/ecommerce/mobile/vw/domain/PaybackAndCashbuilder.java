/*
 * Builds a Rewards entry that combines a payback points string passed in by the caller with the
 * redeemable bonus and earnings rate read from XML attributes, all tied to the given card account.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class PaybackAndCashbuilder extends Rewards {

	    
	    public PaybackAndCashbuilder(String Paybackpts, Attributes attributes, Account cardAcc){
	        
	    	cardNo = cardAcc;
	    	toBePaid = Paybackpts;
	    	
	    	// Keeps the raw attribute only when disableButtons is false and isTravelCard equals
	    	// true, ignoring case. Otherwise redeemableBonusAmount is parsed as a double and
	    	// formatted as currency, which throws if the attribute is absent or not numeric.
	    	if(!VirtualWalletApplication.getInstance().wallet.disableButtons){
	    		 if(attributes.getValue("isTravelCard") != null && attributes.getValue("isTravelCard").equalsIgnoreCase("true")){
	                 redeemableBonusAmount = attributes.getValue("redeemableBonusAmount");
	    		 }else{
	                 redeemableBonusAmount = NumberUtils.formatCurrency(Double.parseDouble(attributes.getValue("redeemableBonusAmount")));
	    		 }
	    	 }else{
	    	
	                 redeemableBonusAmount = NumberUtils.formatCurrency(Double.parseDouble(attributes.getValue("redeemableBonusAmount")));
	    	
	    	 }
	    	 
	    
	    	// Copied as raw text with no currency formatting.
	    	earningsRate = attributes.getValue("earningsRate");
	    }
	    
	    public String redeemableBonusAmount;
	    
	    public String earningsRate;

	    public String toBePaid;
	    
	}
