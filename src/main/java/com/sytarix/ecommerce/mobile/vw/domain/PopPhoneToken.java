/*
 * A contact token whose type is set to phone, holding the number and its kind.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

public class PopPhoneToken extends PopContactToken {

	static final long serialVersionUID = 1L;
	public String phone;
	public String type;

	public PopPhoneToken() {
		tokenType = "phone";
	}


}
