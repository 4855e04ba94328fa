/*
 * Plain holder, not Serializable, of a status and error fields, three masked account numbers,
 * daily and monthly limits and availability as doubles, a business-day count and a first eligible
 * deposit Date.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.util.Date;

public class RdcAttributes {
  public String status;
  public String errorCode;
  public String errorMsg;
  public String errorTitle;
  public String terms;  
  public String maskedGrowthAccount;
  public String maskedSpendAccount;
  public String maskedReserveAccount;
  public double dailyLimit;
  public double monthlyLimit;
  public double dailyAvailable;
  public double monthlyAvailable;
  public int businessDaysUntilFundsAvailable;
  public Date firstEligibleDepositDate; 
  
}
