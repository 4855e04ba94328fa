/*
 * Rebuilds the wallet's reserve item list from XML. The reserveItems container clears the list,
 * and each reserve_item element becomes a ReserveItem added in document order. The container's
 * start must come before its children, or newly added items would be cleared.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.StringUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ReserveItem;

import org.xml.sax.Attributes;

public class ReserveItemsHandler implements XmlHandler {

	private static ReserveItemsHandler handler = new ReserveItemsHandler();
	
	private ReserveItemsHandler() {
		
	}
	
	public static ReserveItemsHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String name, String qName, Attributes attributes) {
		
		if (name == null || attributes == null) {
			return;
		}
		
		if (name.equalsIgnoreCase("reserve_item")) {
			ReserveItem item = new ReserveItem();
			// A missing amount makes Double.parseDouble throw NullPointerException, and bad text
			// throws NumberFormatException. Both are logged, and the item is still added with its
			// amount unassigned.
			try {
				Double value = Double.parseDouble(attributes.getValue("amount"));
				item.amount = value;		
			}
			catch (NumberFormatException nfe) {
				Log.e(getClass().getName(), "Invalid amount=[" + attributes.getValue("amount") + "]");
			}
			catch (NullPointerException npe) {
				Log.e(getClass().getName(), "Invalid amount=[" + attributes.getValue("amount") + "]");
			}	
			item.description = attributes.getValue("item_description");
			// deleted_flag is turned into a boolean by StringUtils.stringToBoolean. Deleted items
			// are still added to the wallet and only carry the flag.
			item.isDeleted = StringUtils.stringToBoolean(attributes.getValue("deleted_flag"));
			item.reserveItemId = attributes.getValue("reserve_item_id");
			item.scheduledDate = DateUtils.convertYMD(attributes.getValue("scheduled_date"));
			VirtualWalletApplication.getInstance().wallet.addReserveItem(item);
			
		} else if (name.equalsIgnoreCase("reserveItems")) {
			// Clear the reserve items list
			VirtualWalletApplication.getInstance().wallet.clearReserveItems();
		}
	}

	@Override
	public void load(String name, String qName, String elementVal) {
        // Do nothing.
	}

}
