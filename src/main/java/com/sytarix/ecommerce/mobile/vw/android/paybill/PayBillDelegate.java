/*
 * Sends pay-bill and payee requests and checks payments locally. Each request method builds a
 * request object, adds named parameters, calls run() and reads its success flag right after.
 * Validation, confirmation and payee adding also return false whenever the application state holds
 * an error. One eagerly created instance, reached through getInstance, holds the error code that
 * isPaymentValid sets and getErrorCode reads, so the code reflects the most recent failed check.
 * getConfirmationNumber looks up a scheduled payment among the wallet's per-day transactions.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PayeeSearchItem;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.requests.AddPayeeRequest;
import com.sytarix.ecommerce.mobile.vw.requests.PayBillConfirmationRequest;
import com.sytarix.ecommerce.mobile.vw.requests.PayBillValidateRequest;
import com.sytarix.ecommerce.mobile.vw.requests.PayeeRetrievalRequest;
import com.sytarix.ecommerce.mobile.vw.requests.PayeeSearchRequest;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PayBillDelegate {
    /**
     * Created when the class loads, so getInstance never returns null; its errorCode is shared by
     * every caller.
     */
    private static PayBillDelegate delegate = new PayBillDelegate();
    /**
     * Search modes for searchPayees; only PHONE is tested, so any other value searches by name.
     */
    private final static int NAME = 2;
    private final static int PHONE = 1;

    /**
     * Request parameter keys shared by the validate and confirm requests.
     */
    public static final String payeeId = "payeeId";
    public static final String amount = "amount";
    public static final String billPayDate = "billPayDate";
    public static final String otherAmount = "otherAmount";
    public static final String reminderPayment = "reminderPayment";
    public static final String paymentNote = "paymentNote";
    public static final String memoOnCheck = "memoOnCheck";

    public static final String VW_ID = "vwId";

    private int errorCode = 0;


    public static PayBillDelegate getInstance() {
        return delegate;
    }

    public boolean validatePayBill(Payment payment) {
        PayBillValidateRequest request = new PayBillValidateRequest();

        request.addParameter(payeeId, payment.payee.payeeId);
        request.addParameter(amount, payment.amount + "");
        // Sent as a two-digit month and day and a four-digit year, separated by slashes.
        request.addParameter(billPayDate, DateUtils.formatDate(payment.scheduledDate, "MM/dd/yyyy"));
        // The other-amount field is always sent empty and the reminder flag as false.
        request.addParameter(otherAmount, "");
        request.addParameter(reminderPayment, "false");

        request.run();
        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        // An error flagged in the application state makes the result false even when the request
        // reports success.
        return app.applicationState.isError ? false : request.isSuccess;
    }

    public boolean confirmPayBill(Payment payment) {
        PayBillConfirmationRequest request = new PayBillConfirmationRequest();

        // Same parameters as validatePayBill, plus the payment note and the payee's check memo.
        request.addParameter(payeeId, payment.payee.payeeId);
        request.addParameter(amount, payment.amount + "");
        request.addParameter(billPayDate, DateUtils.formatDate(payment.scheduledDate, "MM/dd/yyyy"));
        request.addParameter(otherAmount, "");
        request.addParameter(reminderPayment, "false");
        request.addParameter(paymentNote, payment.description);
        request.addParameter(memoOnCheck, payment.payee.memo);

        request.run();
        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        return app.applicationState.isError ? false : request.isSuccess;
    }

    public String getConfirmationNumber(Payment payment) {
        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        // Builds the day key for the transaction map: the payment date with its time cleared to
        // midnight (HOUR 0 with AM_PM 0 is 12 AM).
        GregorianCalendar paymentDate = new GregorianCalendar();
        paymentDate.setTime(payment.scheduledDate);
        paymentDate.set(GregorianCalendar.HOUR, 0);
        paymentDate.set(GregorianCalendar.MINUTE, 0);
        paymentDate.set(GregorianCalendar.SECOND, 0);
        paymentDate.set(GregorianCalendar.MILLISECOND, 0);
        paymentDate.set(GregorianCalendar.AM_PM, 0);

        int transactionCount = app.wallet.dailyTransactionMap.get(paymentDate.getTime()).size();

        // The day's list is fetched again on each pass; the first Payment with the same amount and
        // payee id supplies the confirmation.
        for (int i = 0; i < transactionCount; i++) {
            Object item = app.wallet.dailyTransactionMap.get(paymentDate.getTime()).get(i);
            if (item instanceof Payment) {
                Payment paymentItem = (Payment) item;
                // Amounts are compared exactly with ==, so only identical values match.
                if (paymentItem.amount == payment.amount && paymentItem.payee.payeeId.equals(payment.payee.payeeId)) {
                    return paymentItem.confirmation;
                }
            }
        }
        // Empty string when no matching payment exists on that day.
        return "";
    }

    public boolean retrievePayees(String virtualWalletID) {
        PayeeRetrievalRequest request = new PayeeRetrievalRequest();
        request.addParameter(VW_ID, virtualWalletID);
        request.run();
        return request.isSuccess;
    }

    public boolean searchPayees(String query, int mode) {
        PayeeSearchRequest searchRequest = new PayeeSearchRequest();
        // Mode 1 searches by phone; every other mode, including 2, searches by name.
        if (mode == PHONE) {
            searchRequest.addParameter("phone", query);
        } else {
            searchRequest.addParameter("name", query);
        }

        searchRequest.run();
        return searchRequest.isSuccess;
    }

    public boolean addPayee(PayeeSearchItem item) {
        AddPayeeRequest addPayeeRequest = new AddPayeeRequest();
        addPayeeRequest.addParameter("name", item.name);
        // Optional fields are sent only when longer than one character, so empty and one-character
        // values are left out.
        if (item.nickname.length() > 1) {
            addPayeeRequest.addParameter("nickName", item.nickname);
        }
        if (item.accountNumber.length() > 1) {
            addPayeeRequest.addParameter("accountNumber", item.accountNumber);
        }
        if (item.phoneNumber.length() > 1) {
            addPayeeRequest.addParameter("phoneNumber", item.phoneNumber);
        }
        if (item.merchantNumber != null) {
            addPayeeRequest.addParameter("merchantNumber", item.merchantNumber);
        }

        addPayeeRequest.addParameter("address1", item.address1);
        addPayeeRequest.addParameter("address2", item.address2);
        addPayeeRequest.addParameter("city", item.city);

        // The state abbreviation is preferred; the full state name is sent only when the
        // abbreviation is null.
        if (item.stateAbr != null) {
            addPayeeRequest.addParameter("state", item.stateAbr);
        } else {
            addPayeeRequest.addParameter("state", item.state);
        }
        addPayeeRequest.addParameter("zip5", item.zip5);

        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        // Clears any earlier error first, so only a failure during this request makes the result
        // false.
        app.applicationState.clearErrorCondition();
        addPayeeRequest.run();
        return app.applicationState.isError ? false : addPayeeRequest.isSuccess;
    }


    /**
     * Checks if a payment is valid
     *
     * @param payment
     *            The payment to be checked
     * @return true if valid, false otherwise
     */
    public boolean isPaymentValid(Payment payment) {
        // local vars
        boolean isPaymentValid = false;
        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(payment.scheduledDate);
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);

        // Checks run in this order and stop at the first failure, which sets errorCode; a weekday
        // payment of 0.50 to a payee with an id gets code 7. A payment that passes leaves
        // errorCode unchanged.
        if (payment.payee.payeeId == null) {
            setErrorCode(5); // payee invalid
        } else if (dayOfWeek == 1 || dayOfWeek == 7) { // it's weekend
            setErrorCode(6); // payment on Sat or Sun
        } else if (app.applicationState.isPncHoliday(mCalendar.getTime())) { // holiday error
            setErrorCode(6); // payment on holiday
        } else if (payment.amount < 1) { // amount below minimum
            setErrorCode(7); // payment less than $1
        } else if (payment.amount > 999999.99) { // maximum amount for a pay bill transaction
            setErrorCode(4); // payment greater than $999,999.99
        } else if (payment.scheduledDate.before(payment.payee.earliestPayDate)) {
            setErrorCode(3); // payment date is before earliest pay date
        } else { // payment is valid
            isPaymentValid = true;
        }

        return isPaymentValid;
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @param errorCode
     *            the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
