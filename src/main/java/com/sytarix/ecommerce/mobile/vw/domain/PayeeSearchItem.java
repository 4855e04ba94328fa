/*
 * Holds one payee search result: name, address parts, merchant number and address flags. caseNo
 * defaults to 1 and phoneNumber defaults to an empty string.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PayeeSearchItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public int caseNo = 1;

	public String name;

	public String nickname;

	public String accountNumber;

	public String address1;

	public String address2;

	public String city;

	public String state;

	public String stateAbr;

	public String zip5;

	public String zip2;

	public String zip4;

	public String merchantNumber;

	public String phoneNumber = "";
	
	public boolean addressOnFile;
	
	public boolean merchantZipRequired;
	
	
}
