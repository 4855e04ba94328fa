/*
 * Serializable record of one transaction, as stored in PopUserAccount's history and scheduled
 * lists. Amounts, dates and yes/no flags such as isScheduled are all kept as strings.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopTransaction implements Serializable {

  static final long serialVersionUID = 1L;
  public String from;
  public String to;
  public String contactToken;
  public String amount;
  public String fee;
  public String deliveryDate;
  public String sendDate;
  public String reference;
  public String isScheduled;
  public String isRecurring;
  public String isCancelable;
  public String paymentType;
  public String paymentStatus;
  public String isGiftCard;
  public String deliverySpeed;
  
}
