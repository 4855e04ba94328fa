/*
 * Serializable planned transfer between a from and a to Account. Dates are kept as both Date and
 * strings, alongside amount, frequency, confirmation id, list position and a modifiedTransfer flag
 * that starts false.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.Date;

public class ScheduledTransfer implements Serializable{
  static final long serialVersionUID = 1L;
  public Date scheduledDate;
  public String strDate;
  public String confirmationId;
  public String amount;
  public Account toAccount;
  public Account fromAccount;
  public String frequency;
  public String strEndDate;
  public int position;
  public boolean modifiedTransfer = false;
  
}
