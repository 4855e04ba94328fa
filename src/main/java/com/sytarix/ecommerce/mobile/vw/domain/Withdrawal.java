/*
 * PhysicalTransaction whose constructor sets transactionType to WITHDRAWAL after the superclass
 * constructor has run.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Withdrawal extends PhysicalTransaction implements Serializable {
  private static final long serialVersionUID = 1L;
  
  public Withdrawal() {
    super();
    this.transactionType = TransactionType.WITHDRAWAL;
  }
}
