/*
 * Describes one merchant offer with its image, label, messages and dates. The Bitmap is transient,
 * so only the image string survives serialization.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MerchantRewards implements Serializable {

	private static final long serialVersionUID = 1L;

	public transient Bitmap bitMap;

	public String image;

	public String id;

	public String label;

	public String imageText;

	public String detailId;

	public String preMessage;
	
	public String postMessage;
	
	public String offerDate;
	
	public String expirationDate;
}
