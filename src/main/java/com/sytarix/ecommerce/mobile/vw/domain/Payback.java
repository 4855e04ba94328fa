/*
 * Builds a Rewards entry from XML attributes, copying toBePaid and vwAssociation as raw text and
 * linking the card account.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import org.xml.sax.Attributes;

public class Payback extends Rewards {

	    
	    public Payback(Attributes attributes, Account cardAcc){
	        
	        toBePaid = attributes.getValue("toBePaid");
	        isAssociated = attributes.getValue("vwAssociation");
	        cardNo = cardAcc;
	    }
	    
	    public String toBePaid;
	    
	}
