/*
 * Base token for one contact channel. Subclasses set tokenType, and tokenStatus starts as Active.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopContactToken implements Serializable {


	static final long serialVersionUID = 1L;

	public String popId;
	
	public String tokenStatus = "Active";
	
	public String tokenType;

	


}
