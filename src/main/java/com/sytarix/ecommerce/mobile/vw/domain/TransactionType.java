/*
 * Kinds of transaction. Subclass constructors assign TRANSFER, INTERNAL_TRANSFER or WITHDRAWAL.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

public enum TransactionType {
  DEPOSIT, WITHDRAWAL, TRANSFER, PAYMENT, PAYDAY, 
  CREDIT_CARD, INTERNAL_TRANSFER, EXTERNAL_TRANSFER, EXTERNAL_PAYMENT;
}
