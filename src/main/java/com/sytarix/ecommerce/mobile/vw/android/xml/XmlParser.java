/*
 * Parses XML response strings with SAX, creating a new factory and reader on every call and
 * passing the events to a VirtualWalletReader or VirtualWalletReaderTwo content handler. The
 * wallet methods parse with namespace processing on, while parseRdc turns it off so elements
 * arrive under their prefixed qualified names. External entity features are turned off on each
 * reader where supported. No method returns a result or throws: any failure sets isError and
 * errorMsg on the application's shared applicationState and logs the exception.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * An XML parser.
 */
public class XmlParser {
	
	/**
	 * Builds a fresh factory and reader on every parse, namespace aware as Android's parser is by
	 * default, so the handlers get local names.
	 */
	private XMLReader initializeReader() throws ParserConfigurationException, SAXException
    {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlreader = parser.getXMLReader();
            disableExternalEntities(xmlreader);
            return xmlreader;
    }

	// Turns off external entity resolution where the reader supports it
	private void disableExternalEntities(XMLReader xmlreader)
	{
		try {
			xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			Log.w(getClass().getName(), "External entity features not supported.");
		}
	}
	
	/**
	 * Parses wallet xml.
	 * 
	 * @param xml
	 *            xml message.
	 */
	public void parseWallet(String xml) {
	    // Catches every Exception, so a null xml, whose trim throws NullPointerException, is
	    // reported the same way as malformed XML.
	    try {
	            XMLReader xmlreader = initializeReader();
	            VirtualWalletReader handler = new VirtualWalletReader();
	            xmlreader.setContentHandler(handler);
	            // Trimmed because whitespace before an XML declaration makes SAX reject the
	            // document.
	            xmlreader.parse(new InputSource(new StringReader(xml.trim())));
	    } catch (Exception e) {
	            VirtualWalletApplication.getInstance().applicationState.isError = true;
	            VirtualWalletApplication.getInstance().applicationState.errorMsg = "Invalid response received from PNC";

	            Log.e(getClass().getName(), "Error parsing wallet xml.", e);
	    }
	}
	
	/**
	 * Same flow and error handling as parseWallet, but with VirtualWalletReaderTwo as the content
	 * handler.
	 */
	public void parseWalletTwo(String xml) {
	    try {
	            XMLReader xmlreader = initializeReader();
	            VirtualWalletReaderTwo handler = new VirtualWalletReaderTwo();
	            xmlreader.setContentHandler(handler);
	            xmlreader.parse(new InputSource(new StringReader(xml.trim())));
	    } catch (Exception e) {
	            VirtualWalletApplication.getInstance().applicationState.isError = true;
	            VirtualWalletApplication.getInstance().applicationState.errorMsg = "Invalid response received from PNC";

	            Log.e(getClass().getName(), "Error parsing wallet xml.", e);
	    }
	}
	
	/**
	 * Parses rdc xml.
	 * 
	 * @param xml
	 *            xml message.
	 */
	public void parseRdc(String xml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();		
			// With namespaces off, qName keeps prefixes such as rdc:, which XmlHandlerFactory
			// tests for.
			factory.setFeature("http://xml.org/sax/features/namespaces", false);
			factory.setFeature("http://xml.org/sax/features/namespace-prefixes", false);

			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			xmlreader.setFeature("http://xml.org/sax/features/namespaces", false);
			disableExternalEntities(xmlreader);
			VirtualWalletReader handler = new VirtualWalletReader();
			xmlreader.setContentHandler(handler);
			// Not trimmed; a failure is logged and flags applicationState.
			xmlreader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {			
			VirtualWalletApplication.getInstance().applicationState.isError = true;
			VirtualWalletApplication.getInstance().applicationState.errorMsg = "Invalid response received from PNC";

			Log.e(getClass().getName(), "Error parsing wallet xml.", e);
		}
	}
}
