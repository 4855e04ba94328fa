/*
 * Reads wishlist and savings items from XML start tags into the wallet. A wishlistItems or
 * savingsItems element empties the matching wallet list and sets isWishlist. Each wish_item
 * element after it is built and added to whichever list was chosen last.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.StringUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.WishlistItem;

import org.xml.sax.Attributes;

/**
 * Handles SAX parsing events that create WishlistItem objects.
 *
 */
public class WishlistHandler implements XmlHandler {
	private static WishlistHandler handler = new WishlistHandler();
	
	/**
	 * List that wish_item elements go to, set by the enclosing group element. It starts true and
	 * persists on the shared instance, so items before any group element go to whichever list the
	 * last group chose.
	 */
	private boolean isWishlist = true;

	private WishlistHandler() {
	}

	public static WishlistHandler getInstance() {
		return handler;
	}
	
	public void load(String localName, String qName, Attributes attributes){
		if(localName != null && attributes != null){
			if(localName.equalsIgnoreCase("wish_item")){
				WishlistItem wishItem = new WishlistItem();
				
				try{
					// A missing amount_allocated reaches parseDouble as null and throws
					// NullPointerException, which is caught along with malformed values; the field
					// keeps its default.
					wishItem.amountAllocated = Double.parseDouble(attributes.getValue("amount_allocated"));
				} catch(NumberFormatException | NullPointerException e){
					Log.e(getClass().getName(), "Invalid amount allocated=[" + attributes.getValue("amount_allocated") + "]");
				}
				wishItem.description = attributes.getValue("item_description");
				try{
					wishItem.goalAmount = Double.parseDouble(attributes.getValue("goal_amount"));
				} catch(NumberFormatException | NullPointerException e){
					Log.e(getClass().getName(), "Invalid goal amount=[" + attributes.getValue("goal_amount") + "]");
				}
				wishItem.sequence = attributes.getValue("sequence_id");
				wishItem.isDeleted = StringUtils.stringToBoolean(attributes.getValue("deleted_flag"));
				
				if(isWishlist){
					VirtualWalletApplication.getInstance().wallet.addWishlistItem(wishItem);
				} else{
					VirtualWalletApplication.getInstance().wallet.addGrowthItem(wishItem);
				}
			} else if(localName.equalsIgnoreCase("wishlistItems")){
				VirtualWalletApplication.getInstance().wallet.clearWishlistItems();
				isWishlist = true;
			} else if(localName.equalsIgnoreCase("savingsItems")){
				VirtualWalletApplication.getInstance().wallet.clearGrowthItems();
				isWishlist = false;
			}
		}
	}
	
	public void load(String localName, String qName, String elementContents){
		// don't need to do anything here
	}
	
}
