/*
 * Builds a Rewards entry from XML attributes, holding the total points text and the card account.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import org.xml.sax.Attributes;

public class Points extends Rewards {

    
    public Points(Attributes attributes, Account cardAcc){
        
        // If either association attribute is present, whatever its value, the rewards are marked
        // associated; otherwise the inherited value is kept.
        if(attributes.getValue("primaryCardNovwAssociation")!= null || 
                attributes.getValue("vwAssociation")!=null){
            isAssociated = "true";
        }
        
        totalPoints = attributes.getValue("totalPoints");
        cardNo = cardAcc;
    }
    
    public String totalPoints;
    
   

}
