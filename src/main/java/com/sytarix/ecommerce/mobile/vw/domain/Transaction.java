/*
 * Base Serializable transaction with id, description, an amount held as both double and string,
 * status, type, balance type, confirmation and recurring and pending flags. Several subclasses set
 * transactionType in their constructors.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Transaction implements Serializable{
  private static final long serialVersionUID = 1L;
  public String transactionId;
  public String description;
  public double amount;
  // amount as String
  public String strAmount;
  public String status;
  public TransactionType transactionType;
  public BalanceType balanceType;
  public String confirmation;
  public boolean isRecurring;
  public boolean isPending;

}
