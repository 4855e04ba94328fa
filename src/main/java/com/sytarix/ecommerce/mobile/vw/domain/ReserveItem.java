/*
 * Serializable record of one reserve item: id, scheduled Date, amount as a double, description and
 * an isDeleted flag.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;
import java.util.Date;

public class ReserveItem implements Serializable{
  private static final long serialVersionUID = 1L;
  public String reserveItemId;
  public Date scheduledDate;
  public double amount;
  public String description;
  public boolean isDeleted;
}
