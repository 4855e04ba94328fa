/*
 * Fills the shared application state from sign-on and security XML. It reads the account list,
 * challenge question, security image URL and caption, masked user id and the sign-on response
 * type. The password reset result is stored on the wallet instead. Container elements reset state:
 * VWAccounts clears the stored accounts and VWMobileAuthMessage clears the security info, so they
 * must arrive before the elements they contain. Most tags carry their data in a value attribute,
 * and the text form of load is empty.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PasswordResetStatus;
import com.sytarix.ecommerce.mobile.vw.domain.SignOnType;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWalletAccount;

import org.xml.sax.Attributes;

public class SecurityHandler implements XmlHandler {

	private static SecurityHandler handler = new SecurityHandler();
	
	private static final String VWACCOUNTS = "VWAccounts";
	private static final String MOBILE_AUTH_TAG = "VWMobileAuthMessage";
	private static final String CHALLENGE_QUESTION_TAG = "challengeQuestion";
	private static final String IMAGE_URL_TAG = "imageURL";
	private static final String IMAGE_CAPTION_TAG = "imageCaption";
	private static final String MASKED_USER_ID_TAG = "maskedUserId";
	private static final String RESPONSE_TYPE_TAG = "responseType";
	private static final String VALUE = "value";
	private static final String VWACCOUNT = "VWAccount";
	private static final String VWID = "vwId";
	private static final String DISPLAY_CREDIT_CARD_NAME = "displayCreditCardName";
	private static final String DISPLAY_CREDIT_CARD_ACCOUNT_NUMBER = "displayCreditCardAccountNumber";
	private static final String DISPLAY_NAME = "displayName";
	private static final String DISPLAY_ACCOUNT_NUMBER = "displayAccountNumber";
	
	private SecurityHandler() {
		
	}
	
	public static SecurityHandler getInstance() {
		return handler;
	}
	
	@Override
	public void load(String name, String qName, Attributes attributes) {
		
		// Add each VW account to the list.
		if (name.equalsIgnoreCase(VWACCOUNT)) {
			String vwId = attributes.getValue(VWID);
			// An account without a vwId is skipped because the id is the key it is stored under.
			if (vwId == null) {
				return;
			}			
			
			VirtualWalletAccount vwAccount = new VirtualWalletAccount();
			vwAccount.virtualWalletId = vwId;
			vwAccount.creditCardName = attributes.getValue(DISPLAY_CREDIT_CARD_NAME);
			vwAccount.creditCardNumber = attributes.getValue(DISPLAY_CREDIT_CARD_ACCOUNT_NUMBER);
			vwAccount.displayName = attributes.getValue(DISPLAY_NAME);
			vwAccount.displayNumber = attributes.getValue(DISPLAY_ACCOUNT_NUMBER);
			VirtualWalletApplication.getInstance().applicationState.setVirtualWalletAccount(vwId, vwAccount);	
		} else if (name.equalsIgnoreCase(VWACCOUNTS)) {
			// Clear the existing list of VW accounts.
			VirtualWalletApplication.getInstance().applicationState.clearVirtualWalletAccounts();		
		} else if (name.equalsIgnoreCase(MOBILE_AUTH_TAG)) {
			VirtualWalletApplication.getInstance().applicationState.clearSecurityInfo();
		} else if (name.equalsIgnoreCase(CHALLENGE_QUESTION_TAG)) {
			VirtualWalletApplication.getInstance().applicationState.challengeQuestion = attributes.getValue(VALUE);
		} else if (name.equalsIgnoreCase(IMAGE_URL_TAG)) {
			// The image path is appended to the stored baseUrl. By Java string concatenation, a
			// missing value attribute produces baseUrl followed by the text "null".
			VirtualWalletApplication.getInstance().applicationState.imageUrl = VirtualWalletApplication.getInstance().applicationState.baseUrl + (attributes.getValue(VALUE));
		} else if (name.equalsIgnoreCase(IMAGE_CAPTION_TAG)) {
			VirtualWalletApplication.getInstance().applicationState.imageCaption = attributes.getValue(VALUE);
		} else if (name.equalsIgnoreCase(RESPONSE_TYPE_TAG)) {
			String responseTypeVal = attributes.getValue(VALUE);
			// Known values are matched ignoring case. responseTypeVal is dereferenced directly, so
			// a responseType element without a value attribute throws NullPointerException.
			if (responseTypeVal.equalsIgnoreCase("VW_ACCOUNT_LIST")) {
				VirtualWalletApplication.getInstance().applicationState.securitySignonType = SignOnType.VW_ACCOUNT_LIST;
			}
			else if (responseTypeVal.equalsIgnoreCase("SECURE_SIGNON")) {
				VirtualWalletApplication.getInstance().applicationState.securitySignonType = SignOnType.SECURE_SIGNON;
			}
			else if (responseTypeVal.equalsIgnoreCase("CHALLENGE_QUESTION")) {
				VirtualWalletApplication.getInstance().applicationState.securitySignonType = SignOnType.CHALLENGE_QUESTION;
			}
			else if (responseTypeVal.equalsIgnoreCase("CHALLENGE_QUESTION")) {
				VirtualWalletApplication.getInstance().applicationState.securitySignonType = SignOnType.CHALLENGE_QUESTION;
			}
			else {
				// Any other value must be the exact, case-sensitive name of a SignOnType constant,
				// or valueOf throws IllegalArgumentException.
				VirtualWalletApplication.getInstance().applicationState.securitySignonType = SignOnType.valueOf(attributes.getValue(VALUE));
			}
		} else if (name.equalsIgnoreCase(MASKED_USER_ID_TAG)) {
        VirtualWalletApplication.getInstance().applicationState.maskedUserId = attributes.getValue(VALUE);
		} else if (name.equalsIgnoreCase("Result")) {
			// Each Result element creates a new PasswordResetStatus that replaces any earlier one
			// on the wallet. Absent attributes leave the matching fields null.
			PasswordResetStatus pwStatus = new PasswordResetStatus();
			pwStatus.errorCode = attributes.getValue("errorCode");
			pwStatus.result = attributes.getValue("status");
			pwStatus.errorMessage = attributes.getValue("errorMessage");
	VirtualWalletApplication.getInstance().wallet.pwStatus = pwStatus;
		}
	}

	@Override
	public void load(String name, String qName, String elementVal) {

	}

}
