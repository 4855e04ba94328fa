/*
 * Serializable holder of a user's id and status, both kept as strings.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopUser implements Serializable {

  static final long serialVersionUID = 1L;
  
  public String popId;
  public String userStatus;
}
