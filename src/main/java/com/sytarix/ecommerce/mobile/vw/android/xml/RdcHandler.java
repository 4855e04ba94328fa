/*
 * Copies remote-deposit settings from XML into the wallet's shared rdcAttributes object. An
 * rdcAttributes element supplies limits, availability, status, eligibility date,
 * funds-availability days and masked account labels as attributes, and rdcError sets the error
 * code. The message, short message and terms arrive as element text through the second load. Most
 * fields are overwritten only when their attribute is present, so values from an earlier response
 * survive when a later one omits them.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.xml.sax.Attributes;

public class RdcHandler implements XmlHandler {

	private static RdcHandler handler = new RdcHandler();

	private RdcHandler() {

	}

	public static RdcHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String name, String qName, Attributes attributes) {
		if (name == null || attributes == null) {
			return;
		}
		
		// Each numeric attribute is parsed in its own try block. One malformed value is logged and
		// leaves only that field unchanged, and the remaining attributes are still read.
		if (name.equalsIgnoreCase("rdcAttributes")) {
			if (attributes.getValue("dailyAvailable") != null) {
				try {
					VirtualWalletApplication.getInstance().wallet.rdcAttributes.dailyAvailable = 
						Double.parseDouble(attributes.getValue("dailyAvailable"));
				}
				catch (NumberFormatException nfe) {
					Log.e(getClass().getName(), "Invalid daily available amount=[" + attributes.getValue("dailyAvailable") + "]", nfe);
				}
			}
			if (attributes.getValue("dailyLimit") != null) {
				try {
				VirtualWalletApplication.getInstance().wallet.rdcAttributes.dailyLimit = 
					Double.parseDouble(attributes.getValue("dailyLimit"));				
				}
				catch (NumberFormatException nfe) {
					Log.e(getClass().getName(), "Invalid daily limit amount=[" + attributes.getValue("dailyLimit") + "]", nfe);
				}			
			}
			if (attributes.getValue("monthlyAvailable") != null) {
				try {
                VirtualWalletApplication.getInstance().wallet.rdcAttributes.monthlyAvailable = 
						Double.parseDouble(attributes.getValue("monthlyAvailable"));
				}
				catch (NumberFormatException nfe) {
					Log.e(getClass().getName(), "Invalid monthly available amount=[" + attributes.getValue("monthlyAvailable") + "]", nfe);
				}			
			}
			if (attributes.getValue("monthlyLimit") != null) {
				try {
                VirtualWalletApplication.getInstance().wallet.rdcAttributes.monthlyLimit =
					Double.parseDouble(attributes.getValue("monthlyLimit"));			
				}
				catch (NumberFormatException nfe) {
					Log.e(getClass().getName(), "Invalid monthly limit amount=[" + attributes.getValue("monthlyLimit") + "]", nfe);
				}			
			}
	if (attributes.getValue("status") != null) {
	VirtualWalletApplication.getInstance().wallet.rdcAttributes.status = attributes.getValue("status");
	}
	if (attributes.getValue("firstEligibleDepositDate") != null) {
	// The date is converted without a null check afterwards, so whatever convertYMD returns for a
	// present attribute replaces the stored date.
	VirtualWalletApplication.getInstance().wallet.rdcAttributes.firstEligibleDepositDate = DateUtils.convertYMD(attributes.getValue("firstEligibleDepositDate"));
	}
	
	if (attributes.getValue("daysUntilFundsAvailable") != null) {
		try {
		// This value is parsed as an integer, so text such as "2.5" fails, is logged without the
		// exception, and leaves the previous value in place.
		VirtualWalletApplication.getInstance().wallet.rdcAttributes.businessDaysUntilFundsAvailable = 
			Integer.parseInt(attributes.getValue("daysUntilFundsAvailable"));		
		}
		catch (NumberFormatException nfe) {
			Log.e(getClass().getName(), "Invalid value for days until funds available=[" + attributes.getValue("daysUntilFundsAvailable") + "]");
		}
	}

	// The masked account labels are copied as plain strings with no parsing or validation.
	if (attributes.getValue("maskedGrowth") != null) {
	VirtualWalletApplication.getInstance().wallet.rdcAttributes.maskedGrowthAccount = attributes.getValue("maskedGrowth");
	}
	if (attributes.getValue("maskedReserve") != null) {
	VirtualWalletApplication.getInstance().wallet.rdcAttributes.maskedReserveAccount = attributes.getValue("maskedReserve");
	}
	if (attributes.getValue("maskedSpend") != null) {
	VirtualWalletApplication.getInstance().wallet.rdcAttributes.maskedSpendAccount = attributes.getValue("maskedSpend");
	}
			
		} else if (name.equalsIgnoreCase("rdcError")) {
		// Assigned unconditionally: an rdcError without a code attribute sets errorCode to null,
		// because Attributes.getValue returns null for absent attributes.
		VirtualWalletApplication.getInstance().wallet.rdcAttributes.errorCode = attributes.getValue("code");	
		}
		
	}

	@Override
	public void load(String name, String qName, String elementVal) {
		// Missing or empty text is ignored, so a blank rdcMessage, rdcShortMessage or rdcTerms
		// element never erases a value read earlier.
		if (name == null || elementVal == null || elementVal.length() <= 0) {
			return;
		}
		
		if (name.equalsIgnoreCase("rdcMessage")) {
			VirtualWalletApplication.getInstance().wallet.rdcAttributes.errorMsg = elementVal;
		} else if (name.equalsIgnoreCase("rdcShortMessage")) {
			VirtualWalletApplication.getInstance().wallet.rdcAttributes.errorTitle = elementVal;
		} else if (name.equalsIgnoreCase("rdcTerms")) {
			VirtualWalletApplication.getInstance().wallet.rdcAttributes.terms = elementVal;
		}
		
	}

}
