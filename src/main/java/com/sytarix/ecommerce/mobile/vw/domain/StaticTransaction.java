/*
 * Transaction subtype adding a posting sequence, running balance, post Date and image reference.
 * StaticTransfer builds on it.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.Date;

public class StaticTransaction extends Transaction implements Serializable{
  private static final long serialVersionUID = 1L;
  public int postingSequence;
  public double balanceAmount;
  public Date postDate;
  public String imageRef;
  
 
}
