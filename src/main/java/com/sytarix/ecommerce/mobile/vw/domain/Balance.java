/*
 * One named balance of a given BalanceType, with its working and actual amounts.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Balance implements Serializable{
	private static final long serialVersionUID = 1L;
	public BalanceType type;
	public double workingBalance;
	public double actualBalance;
	public String name;
}
