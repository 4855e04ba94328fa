/*
 * Plain holder, not Serializable, of display name and number, card number and name, and wallet id,
 * all strings.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

/**
 * Stores a VirtualWallet account.
 *
 */
public class VirtualWalletAccount {
  public String displayName;
  public String displayNumber;
  public String creditCardNumber;
  public String creditCardName;
  public String virtualWalletId;
}
