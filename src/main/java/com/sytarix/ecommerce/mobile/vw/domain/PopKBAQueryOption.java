/*
 * One answer choice for a question, made of an id and its display text.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopKBAQueryOption implements Serializable {
	static final long serialVersionUID = 1L;
	public String optionId;
	public String optionText;

}
