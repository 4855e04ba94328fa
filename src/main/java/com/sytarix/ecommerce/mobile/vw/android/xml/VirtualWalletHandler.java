/*
 * Copies the wallet element's attributes onto the wallet already held by the application. When
 * called with element contents, it asks that wallet to build its daily summary transactions.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.StringUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

/**
 * Handles the SAX parsing events for a VirtualWallet instance and its
 * top-level attributes.
 * 
 */
public class VirtualWalletHandler implements XmlHandler {
	private static VirtualWalletHandler handler = new VirtualWalletHandler();
	
	private VirtualWalletHandler() {
	}
	
	public static VirtualWalletHandler getInstance() {
		return handler;
	}
	
	/**
	 * Treats every start tag it receives as the wallet element and overwrites all eight fields, so
	 * an attribute missing from the tag replaces the earlier value.
	 */
	public void load(String localName, String qName, Attributes attributes){
		// don't need to create the VirtualWallet instance, we have it already
		VirtualWalletApplication.getInstance().wallet.id = attributes.getValue("id");
		VirtualWalletApplication.getInstance().wallet.highContrast = StringUtils.stringToBoolean(attributes.getValue("high_contrast"));
		VirtualWalletApplication.getInstance().wallet.includesPosted = StringUtils.stringToBoolean(attributes.getValue("includes_posted"));
		VirtualWalletApplication.getInstance().wallet.isPncEmployee = StringUtils.stringToBoolean(attributes.getValue("is_pnc_employee"));
		VirtualWalletApplication.getInstance().wallet.isWorkplace = StringUtils.stringToBoolean(attributes.getValue("is_workplace"));
		// Both dates go through convertYMD, the same converter the transaction handlers use.
		VirtualWalletApplication.getInstance().wallet.currentDate = DateUtils.convertYMD(attributes.getValue("currentDate"));
		VirtualWalletApplication.getInstance().wallet.openDate = DateUtils.convertYMD(attributes.getValue("open_date"));
		VirtualWalletApplication.getInstance().wallet.walletType = attributes.getValue("wallet_type");
	}
	
	/**
	 * Builds the summaries from whatever the wallet holds when this is called; any exception is
	 * logged, so parsing carries on.
	 */
	public void load(String localName, String qName, String elementContents){
		try {
			VirtualWalletApplication.getInstance().wallet.initDailySummaryTransactions();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Load initDailySummaryTransactionError", e);
		}
	}
}
