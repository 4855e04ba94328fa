/*
 * Serializable rewards record for a card. Its three string flags and messages start as null;
 * RewardsError fills errorMessage.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Rewards implements Serializable{
  private static final long serialVersionUID = 1L;
  public Account cardNo;
  public String isAssociated = null;
  public String errorMessage = null;
  public String isTravelCard = null;
  
}
