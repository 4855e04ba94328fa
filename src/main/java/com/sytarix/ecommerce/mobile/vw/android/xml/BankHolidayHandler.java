package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import java.util.Date;

import org.xml.sax.Attributes;

/**
 * This class will be responsible for populating the ApplicationState Bank Holiday
 * list from the XML response.
 */
public class BankHolidayHandler implements XmlHandler {

    /**
     * Single shared instance with no per-parse state.
     */
    private static BankHolidayHandler handler = new BankHolidayHandler();
    private static final String DATE = "date";

    private BankHolidayHandler() {
    }

    public static BankHolidayHandler getInstance() {
        return handler;
    }

    /**
     * Adds the holiday given in the element's "date" attribute (year-month-day)
     * to the Application State Bank Holiday List.
     * 
     * @param localName element name
     * @param qName qualified element name
     * @param attributes element attributes
     */
    public void load(String localName, String qName, Attributes attributes) {

        // Elements with no local name, no attributes, no date attribute, or a date that converts
        // to null are skipped without logging.
        if (localName != null && attributes != null) {

            String dateString = attributes.getValue(DATE);
            if (dateString != null) {
                Date pncHoliday = DateUtils.convertYMD(dateString);
                if (pncHoliday != null) {
                    // Each call adds one holiday. Repeated dates are passed along as given.
                    VirtualWalletApplication.getInstance().applicationState.addPncHoliday(pncHoliday);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void load(String localName, String qName, String elementContents) {
        // No occasion to implement.
    }
}
