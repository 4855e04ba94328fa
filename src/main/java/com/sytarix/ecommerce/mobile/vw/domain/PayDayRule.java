/*
 * Describes a recurring payday rule with a start date, frequency codes, nickname and estimated
 * pay.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.util.Date;

public class PayDayRule {
	public String ruleId;
	public String nickname;
	public Date startDate;
	public int frequency;
	public int otherFrequency;
	public String virtualWalletId;
	public double estimatedPay;

}
