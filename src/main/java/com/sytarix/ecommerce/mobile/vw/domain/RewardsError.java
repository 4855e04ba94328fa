/*
 * Rewards error built from SAX XML attributes. getValue returns null for an attribute that is
 * absent.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import org.xml.sax.Attributes;

public class RewardsError extends Rewards {
  
  String errorCode;
  
  public RewardsError(Attributes attributes) {
    super();
    this.errorMessage = attributes.getValue("errorMessage");
    this.errorCode = attributes.getValue("errorCode");
  }

}
