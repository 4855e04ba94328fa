/*
 * Holds a pin along with flags for whether it is verified and whether it is locked.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class PopPin implements Serializable {
	static final long serialVersionUID = 1L;

	public String pinNumber;
	public boolean isVerify;
	public boolean isLocked;

}
