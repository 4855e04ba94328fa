/*
 * A contact token whose type is set to bank, holding the bank name, account type, account number
 * and aba.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

public class PopBankToken extends PopContactToken{

	static final long serialVersionUID = 1L;
	public String bankName;
	public String accountType;
	public String accountNumber;
	public String accountABA;

	public PopBankToken() {
		tokenType = "bank";
	}



}
