/*
 * Serializable wish-list entry: sequence as a string, allocated and goal amounts as doubles, a
 * description and an isDeleted flag.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class WishlistItem implements Serializable{
  private static final long serialVersionUID = 1L;
  public String sequence;
  public double amountAllocated;
  public double goalAmount;
  public String description;
  public boolean isDeleted;
}
