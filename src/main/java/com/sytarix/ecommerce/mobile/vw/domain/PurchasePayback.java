/*
 * Serializable payback record for a card: balances, rates, totals and points kept as strings. It
 * holds two Account references, for the card and a linked or related card, plus an error message
 * and a masked account.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PurchasePayback implements Serializable{
  private static final long serialVersionUID = 1L;
  public String accountId;
  public Account cardNo;
  public String detailType;
  public String redeemableBonusAmount;
  public String earningsRate;
  public String currentNewTotal;
  public String toBePaid;
  public String totalPoints;
  public String vwAssociation;
  public String category;
  public String errorMessage;
  public Account linkedOrRelatedCard;
  public String maskedAccount;
  
}
