/*
 * SAX handler that routes elements to the XmlHandler objects XmlHandlerFactory looks up.
 * startElement passes the attributes, characters collects text into a shared buffer, and
 * endElement passes the collected text. The buffer is reset at every tag, so a parent receives
 * only the text after its last child's end tag.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hands each element of a wallet or rdc reply to the handler XmlHandlerFactory picks for it: the
 * attributes at its start tag and its text at its end tag. Elements no handler claims are
 * skipped.
 */
public class VirtualWalletReader extends DefaultHandler {

	/**
	 * Text since the last start or end tag. SAX may deliver one text node in several pieces.
	 */
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Also drops the whitespace between elements that came before this start tag.
		text.setLength(0);
		// A parser without namespace support may pass an empty or null localName. Null becomes "",
		// so lookups can fall back on qName.
		String name = localName == null ? "" : localName;
		XmlHandler handler = XmlHandlerFactory.getInstance().getHandler(uri, name, qName);
		if (handler != null) {
			handler.load(name, qName, attributes);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = localName == null ? "" : localName;
		// The factory is asked again here, with the same names as at the start tag.
		XmlHandler handler = XmlHandlerFactory.getInstance().getHandler(uri, name, qName);
		if (handler != null) {
			handler.load(name, qName, text.toString());
		}
		// Cleared after the end tag, so the parent's text does not include this child's.
		text.setLength(0);
	}
}
