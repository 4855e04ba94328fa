/*
 * StaticTransaction for internal transfers. It adds the destination balance type and both
 * balances, and its constructor fixes transactionType to INTERNAL_TRANSFER.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class StaticTransfer extends StaticTransaction implements Serializable{
  private static final long serialVersionUID = 1L;
  public BalanceType balanceToType;
  public double balanceFromAmount;
  public double balanceToAmount;
  
  public StaticTransfer() {
    super();
    this.transactionType = TransactionType.INTERNAL_TRANSFER;
  }
}
