/*
 * Rebuilds the wallet's projected-balance series from XML. The projected_balances container
 * element clears the stored balances, then each projected_balance child adds one date and amount
 * pair. This works because SAX reports the container's start before its children's starts.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import java.util.Date;

import org.xml.sax.Attributes;

public class ProjectedBalancesHandler implements XmlHandler {

	private static final String PROJECTED_BALANCE = "projected_balance";
	private static final String PROJECTED_BALANCES = "projected_balances";
	private static final String DATE = "date";
	private static final String AMOUNT = "amount";
	
	private static ProjectedBalancesHandler handler = new ProjectedBalancesHandler();
	
	private ProjectedBalancesHandler() {
		
	}
	
	public static ProjectedBalancesHandler getInstance() {
		return handler;
	}

	@Override
	public void load(String name, String qName, Attributes attributes) {
		
		if (name.equalsIgnoreCase(PROJECTED_BALANCE)) {
			Date projectedDate = DateUtils.convertYMD(attributes.getValue(DATE));
			// An entry is skipped silently when the converted date is null or the amount attribute
			// is absent. Checking the amount here keeps Double.parseDouble(null) from throwing
			// NullPointerException, which the catch below would not handle.
			if (projectedDate == null || attributes.getValue(AMOUNT) == null)
				return;
			try {
				Double amount = Double.parseDouble(attributes.getValue(AMOUNT));
				VirtualWalletApplication.getInstance().wallet.addProjectedBalance(projectedDate, amount);
			}
			catch (NumberFormatException nfe) {
				// A non-numeric amount is logged and that one balance is dropped. Earlier and
				// later entries are unaffected.
				Log.e(getClass().getName(), "Invalid amount=[" + attributes.getValue(AMOUNT) + "]");
			}	
		}  else if (name.equalsIgnoreCase(PROJECTED_BALANCES)) {
			VirtualWalletApplication.getInstance().wallet.clearProjectedBalances();			
		}
	}

	@Override
	public void load(String name, String qName, String elementVal) {
		// Do nothing.
	}

}
