/*
 * Builds a Rewards entry from parsed XML attributes, keeping the new rewards total as display text
 * and linking it to the given card account.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class EveryDayRewards extends Rewards {

    
    public EveryDayRewards(Attributes attributes, Account cardAcc){
        
        // Keeps the raw string only when disableButtons is false and isTravelCard equals true,
        // ignoring case. Every other case parses currentNewTotal as a double and formats it as
        // currency, so a missing or non-numeric value throws here.
        if(!VirtualWalletApplication.getInstance().wallet.disableButtons){
        	 if(attributes.getValue("isTravelCard") != null && attributes.getValue("isTravelCard").equalsIgnoreCase("true")){
                 currentNewTotal = attributes.getValue("currentNewTotal");
             }else{
                 currentNewTotal = NumberUtils.formatCurrency(Double.parseDouble(attributes.getValue("currentNewTotal")));
             }
         
         }else{
         
             currentNewTotal = NumberUtils.formatCurrency(Double.parseDouble(attributes.getValue("currentNewTotal")));
         
         }
         

        
        cardNo = cardAcc;
    }
    
    public String currentNewTotal;
    
   

}
