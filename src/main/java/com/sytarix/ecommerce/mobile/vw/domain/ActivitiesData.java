/*
 * Serializable holder of activity search inputs. It keeps amounts, check numbers and dates as
 * entered text alongside Date fields, the source account and list positions.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.Date;

public class ActivitiesData implements Serializable {
	private static final long serialVersionUID = 1L;
	public Account fromAccount;
	public String fromScreen;
	public String keyword;
	public String fromAmount, toAmount;
	public int accountPos = 5;
	public int typePos = 0;
	public String type = null;
	public Date fromDate = null, toDate = null;
	public String stringFromCheck = "", stringToCheck = "";
	public String stringFromDate = "", stringToDate = "";
}
