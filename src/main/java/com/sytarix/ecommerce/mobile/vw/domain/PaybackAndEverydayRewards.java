/*
 * Builds a Rewards entry from a payback points string passed in by the caller, the card account,
 * and the new rewards total read from XML attributes.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class PaybackAndEverydayRewards extends Rewards {

	    
	    public PaybackAndEverydayRewards(String Paybackpts, Attributes attributes, Account cardAcc){
	        
	    	cardNo = cardAcc;
	    	toBePaid = Paybackpts;
	    	
	    	 // The total stays as the raw attribute only when disableButtons is false and
	    	 // isTravelCard equals true, ignoring case. In every other case currentNewTotal is
	    	 // parsed to a double and formatted as currency, so a missing or non-numeric attribute
	    	 // throws here.
	    	 if(!VirtualWalletApplication.getInstance().wallet.disableButtons){
	             if(attributes.getValue("isTravelCard") != null && attributes.getValue("isTravelCard").equalsIgnoreCase("true")){
	            	 currentNewTotal = attributes.getValue("currentNewTotal");
	             }else{
	                 currentNewTotal = NumberUtils.formatCurrency(Double.parseDouble(attributes.getValue("currentNewTotal")));
	             }
	         
	         }else{
	         
	             currentNewTotal = NumberUtils.formatCurrency(Double.parseDouble(attributes.getValue("currentNewTotal")));
	         
	         }
	         

	    }
	    
	    public String currentNewTotal;
	    
	    public String toBePaid;
	    
	   

	}
