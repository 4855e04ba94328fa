/*
 * Transaction that keeps its date both as the raw string and as a parsed Date. Nothing here keeps
 * the two in step.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.Date;

public class ScheduledTransaction extends Transaction implements Serializable{
  private static final long serialVersionUID = 1L;
  // date as String
  public String strDate;
  // parsed date
  public Date scheduledDate;
  
}
