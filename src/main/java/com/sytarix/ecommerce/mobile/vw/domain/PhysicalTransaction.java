/*
 * A StaticTransaction that also records a check number.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PhysicalTransaction extends StaticTransaction implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public int checkNumber;

}
