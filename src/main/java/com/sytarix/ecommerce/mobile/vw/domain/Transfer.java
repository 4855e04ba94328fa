/*
 * ScheduledTransaction that starts typed as TRANSFER. It adds a string balType beside a
 * BalanceType destination.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Transfer extends ScheduledTransaction implements Serializable{
  private static final long serialVersionUID = 1L;
  public String balType;
  public BalanceType balanceToType;
  
  public Transfer() {
    super();
    this.transactionType = TransactionType.TRANSFER;
  }
}
