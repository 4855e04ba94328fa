/*
 * Holds one account or card record read from XML parser attributes. The constructor picks which
 * attribute names to read from the endpoint name. Fields it does not read stay null, and the
 * numeric balance stays 0.0.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

import org.xml.sax.Attributes;

public class Account implements Serializable {
	private static final long serialVersionUID = 1L;
	//cardOrAccount data----
	public String accountNumber=null; //This can have both acountNumber and PointCard number based upon uri call
	public String accountId=null;     //This can be accountId used in the web service call
	public String accountType=null;	
	public String accountTypeDesc=null;
	public String accountDesc=null;	 //Ex: Checking
	public String accountProduct=null;
	public String accountProductDesc=null;

    public String description=null ; //Name of the account

    public String cardPLK=null;
    public String formatedaccountId=null;
	
    public String accountBalance = null;
    
    /**
     * Stays 0.0 unless the "Account" branch found an accountBalance attribute.
     */
    public double trimmedAccountBalance = 0.0;

	
	public Account(){
		
	}
	
	/**
	 * The endpoint is compared case-insensitively. "PointsCardSummaryDetailLine" reads attributes
	 * prefixed with "primaryCardNo", "Account" reads the full unprefixed set including the
	 * balance, and any other value reads five unprefixed attributes. A null endpoint throws
	 * NullPointerException.
	 */
	public Account(String endpoint,
			Attributes attributes){


	//---Cardnumber or accountNumber
	if(endpoint.equalsIgnoreCase("PointsCardSummaryDetailLine")){
		accountId=attributes.getValue("primaryCardNoaccountId");
		accountNumber=attributes.getValue("primaryCardNoaccountNumber");
		cardPLK=attributes.getValue("primaryCardNocardPLK");
		accountTypeDesc=attributes.getValue("primaryCardNoaccountTypeDesc");
		accountProductDesc=attributes.getValue("primaryCardNoaccountProductDesc");
	} else if(endpoint.equalsIgnoreCase("Account")){
		formatedaccountId=attributes.getValue("formatedaccountId");
		accountId=attributes.getValue("accountId");
		accountNumber=attributes.getValue("accountNumber");
		accountType=attributes.getValue("accountType");
		accountTypeDesc=attributes.getValue("accountTypeDesc");
		accountProductDesc=attributes.getValue("accountProductDesc");
		accountDesc=attributes.getValue("accountDesc");
		accountProduct=attributes.getValue("accountProduct");
		accountBalance = attributes.getValue("accountBalance");
		if (accountBalance != null){
			// Dollar signs and commas are stripped before parsing, so "$1,234.50" becomes 1234.5.
			// Any other non-numeric character makes parseDouble throw NumberFormatException out of
			// the constructor.
			trimmedAccountBalance = Double.parseDouble(accountBalance.toString().replaceAll( "[$,]", ""));
		} 

	} else {
	    accountId=attributes.getValue("accountId");
	    accountNumber=attributes.getValue("accountNumber");
	    cardPLK=attributes.getValue("cardPLK");
	    accountTypeDesc=attributes.getValue("accountTypeDesc");
		accountProductDesc=attributes.getValue("accountProductDesc");
	}
				
	}
}
