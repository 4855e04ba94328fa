/*
 * A contact token whose type is set to email, holding the email address.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

public class PopEmailToken extends PopContactToken {


	static final long serialVersionUID = 1L;
	
	public String address;

	public PopEmailToken() {
		tokenType = "email";
	}



}
