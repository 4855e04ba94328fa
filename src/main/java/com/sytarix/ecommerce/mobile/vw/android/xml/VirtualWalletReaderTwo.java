/*
 * A self-contained SAX handler that reads payee search and add-payee responses into the shared
 * wallet. startElement resets the text buffer, creating a PayeeSearchItem at each person tag and
 * an AddPayeeResultsItem at each payeeAddResult tag. characters gathers the text, and endElement
 * stores it in the matching field of the current object. A closing person or payeeAddResult tag
 * hands the finished object to the wallet, while error code and message elements go straight to
 * the wallet.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.AddPayeeResultsItem;
import com.sytarix.ecommerce.mobile.vw.domain.PayeeSearchItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles SAX parsing events that create PayeeSearchItem objects.
 *
 */
public class VirtualWalletReaderTwo extends DefaultHandler {
	/**
	 * Text of the latest element. It is static, so it is shared across instances. It is reset at
	 * each start tag, so an element with no text gives an empty value.
	 */
	public static String currentValue;
	/**
	 * True between a start tag and the next end tag; text outside that window, such as whitespace
	 * after a closing tag, is not collected.
	 */
	boolean currentElement = false;
	/**
	 * Holds the pieces of the current element's text; it is cleared at each start tag.
	 */
	private StringBuffer buffer = new StringBuffer();
	/**
	 * Person currently being filled; it is replaced at each person start tag, so the field
	 * elements must sit inside a person.
	 */
	PayeeSearchItem payee;
	/**
	 * Current add-payee result, filled the same way from its child elements.
	 */
	AddPayeeResultsItem result;
	
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		// Collects every characters call after a start tag. SAX may deliver one text node in
		// several calls, and the pieces are joined.
		if(currentElement) {
			buffer.append(ch, start, length);
			currentValue = buffer.toString();
		}
	}
 
	@Override
	public void startElement(String uri, 
		String localName, String qName, 
                    Attributes attributes) throws SAXException {
		currentElement = true;
		buffer.setLength(0);
		currentValue = "";
		// The second test is a separate if rather than else if; a name can match only one of the
		// two, so the effect is the same.
		if(localName.equalsIgnoreCase("person")) {
			payee = new PayeeSearchItem();
		} if(localName.equalsIgnoreCase("payeeAddResult")) {
			result = new AddPayeeResultsItem();
		}
	}
 
	@Override
	public void endElement(String uri, 
		String localName, String qName) throws SAXException {
		// currentValue keeps this element's text until the next start tag, so a parent's end tag
		// sees the text of its last child, which the person and payeeAddResult branches ignore.
		currentElement = false;
			
		if(localName.equalsIgnoreCase("errorCode")) {
			// The same error code text is stored both as the search error and as the payee error
			// code.
			VirtualWalletApplication.getInstance().wallet.setPayeeSearchError(currentValue);
			VirtualWalletApplication.getInstance().wallet.setPayeeErrorCode(currentValue);
		} else if(localName.equalsIgnoreCase("name")) {
				payee.name = currentValue;
		} else if(localName.equalsIgnoreCase("address1")) {
				payee.address1 = currentValue;
		} else if(localName.equalsIgnoreCase("address2")) {
				payee.address2 = currentValue;
		} else if(localName.equalsIgnoreCase("city")) {
				payee.city = currentValue;
		} else if(localName.equalsIgnoreCase("state")) {
				payee.state = currentValue;
		} else if(localName.equalsIgnoreCase("zip5")) {
				payee.zip5 = currentValue;
		} else if(localName.equalsIgnoreCase("zip4")) {
				payee.zip4 = currentValue;
		} else if(localName.equalsIgnoreCase("zip2")) {
				payee.zip2 = currentValue;
		} else if(localName.equalsIgnoreCase("phoneNumber")) {
				payee.phoneNumber = currentValue;
		} else if(localName.equalsIgnoreCase("merchantNumber")) {
				payee.merchantNumber = currentValue;
		} else if(localName.equalsIgnoreCase("addressOnFile")) {
			// Only the text true, ignoring case, gives true; empty or any other text gives false.
			if(currentValue.equalsIgnoreCase("true")) {
				payee.addressOnFile = true;
			} else {
				payee.addressOnFile = false;
			}
		} else if(localName.equalsIgnoreCase("merchantZipRequired")) {
			if(currentValue.equalsIgnoreCase("true")) {
				payee.merchantZipRequired = true;
			} else {
				payee.merchantZipRequired = false;
			}
		} else if(localName.equalsIgnoreCase("eBillCapable")) {
			// Boolean.valueOf follows the same rule as the explicit checks above: true only for
			// the text true, ignoring case.
			result.eBillCabable = Boolean.valueOf(currentValue);
		} else if(localName.equalsIgnoreCase("paperPaymentInd")) {
			result.paperPaymentInd = Boolean.valueOf(currentValue);
		} else if(localName.equalsIgnoreCase("earliestPaymenDate")) {
			result.earliestPaymentDate = currentValue;
		} else if(localName.equalsIgnoreCase("cutoffTime")) {
			result.cutoffTime = currentValue;
		} else if(localName.equalsIgnoreCase("payeeCategory")) {
			result.payeeCategory = currentValue;
		} else if(localName.equalsIgnoreCase("leadDays")) {
			result.leadDays = currentValue;
		} else if(localName.equalsIgnoreCase("errorMessage")) {
			VirtualWalletApplication.getInstance().wallet.setPayeeErrorMessage(currentValue);
		} else if(localName.equalsIgnoreCase("person")) {
				// Each closing person tag adds one search item, so a response with several person
				// elements yields several items.
				VirtualWalletApplication.getInstance().wallet. addPayeeSearchItem(payee);
		} else if(localName.equalsIgnoreCase("payeeAddResult")) {
				VirtualWalletApplication.getInstance().wallet.setPayeeResults(result);
		} 
	}
}
