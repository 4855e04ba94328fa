/*
 * A scheduled check record, with its number, amount, date added and status all kept as strings.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Check extends ScheduledTransaction implements Serializable{
	private static final long serialVersionUID = 1L;
	public String checkNumber;
	public String virtualWalletId;
	public String status;
	public String amount;
	public String dateAdded;
	public String recipient=null;
	public String id;
}
