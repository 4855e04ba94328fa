/*
 * Describes one account with its aba, name, number, available balance, remaining email and bank
 * limits, and suspended flag.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopAccount implements Serializable{

	static final long serialVersionUID = 1L;
	
	public String aba;
	
	public String name;
	
	public String number;
	
	public double availableBal;
	
	public String type;
	
	public String popId;
	
	public double emailRemainingLimit;
	
	public double bankRemainingLimit;
	
	public String suspended;
}
