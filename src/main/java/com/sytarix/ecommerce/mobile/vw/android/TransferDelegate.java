/*
 * Builds and runs the server requests for transfers, both new and scheduled (create, list, cancel
 * and modify), and checks a transfer locally before it is sent. Each request method calls run()
 * and then returns true only when the shared application state has no error and the request
 * reports success. isTransferValid records why a transfer was rejected in errorCode, using codes
 * defined on TransferVerifyFragment, and callers read that reason back through getErrorCode.
 * Because the delegate is a single shared instance, the code is shared by all callers and stays
 * until it is overwritten. isOverdraftRisk hands the wallet a transfer dated now.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.TransactionType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;
import com.sytarix.ecommerce.mobile.vw.requests.CancelTransferRequest;
import com.sytarix.ecommerce.mobile.vw.requests.ModifyTransferRequest;
import com.sytarix.ecommerce.mobile.vw.requests.ScheduledTransfersListRequest;
import com.sytarix.ecommerce.mobile.vw.requests.TransferRequest;

import java.util.Date;

public class TransferDelegate {

    /**
     * Sent in transferEvent as a parameter name with an empty value.
     */
    private static final String serviceNameKey = "Transfer";
    private static final String virtualWalletIdKey = "virtualWalletId";
    private static final String fromBalanceTypeKey = "fromBalanceType";
    private static final String toBalanceTypeKey = "toBalanceType";
    private static final String scheduledDateKey = "scheduledDate";
    private static final String amountKey = "amount";

    private static TransferDelegate delegate = new TransferDelegate();

    /**
     * Starts at 0, which equals TransferVerifyFragment.fail, and is only written when a transfer
     * is found invalid; a valid result leaves the previous code in place.
     */
    private int errorCode = 0;

    public static TransferDelegate getInstance() {
        return delegate;
    }

    public boolean transferEvent(Transfer transfer) {
        boolean registered = false;

        TransferRequest request = new TransferRequest();
        request.addParameter(virtualWalletIdKey, VirtualWalletApplication.getInstance().wallet.id);
        // Balance types are sent as their enum ordinals, so reordering the enum's constants
        // changes what the server receives.
        request.addParameter(fromBalanceTypeKey, transfer.balanceType.ordinal() + "");
        request.addParameter(toBalanceTypeKey, transfer.balanceToType.ordinal() + "");
        // A transfer made here is always dated today, formatted as yyyy-MM-dd.
        request.addParameter(scheduledDateKey, DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
        request.addParameter(serviceNameKey, "");
        request.addParameter(amountKey, transfer.amount + "");
        request.retrievePostedTransactions = true;
        request.run();

        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        if (app.applicationState.isError) {
            registered = false;
        } else {
            registered = request.isSuccess;
        }

        return registered;
    }

    public boolean transferAccountEvent(Account fromAccount, Account toAccount, String amount, String includeAllAccounts, Date date) {
        boolean registered = false;

        TransferRequest request = new TransferRequest();
        request.addParameter(virtualWalletIdKey, VirtualWalletApplication.getInstance().wallet.id);
        // String concatenation turns a null account id into the text "null" instead of throwing.
        request.addParameter("fromBalanceAccount", (fromAccount.formatedaccountId) + "");
        request.addParameter("toBalanceAccount", (toAccount.formatedaccountId) + "");
        request.addParameter("includeAllAccounts", "true");
        // The caller's date is sent in the same yyyy-MM-dd form as in transferEvent.
        request.addParameter(scheduledDateKey, DateUtils.formatDate(date, "yyyy-MM-dd"));
        request.addParameter(amountKey, amount + "");
        request.run();

        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        if (app.applicationState.isError) {
            registered = false;
        } else {
            registered = request.isSuccess;
        }

        return registered;
    }

    public boolean retrieveScheduledTransfers() {
        boolean registered = false;

        ScheduledTransfersListRequest request = new ScheduledTransfersListRequest();
        request.addParameter("isXML", "true");

        request.run();

        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        if (app.applicationState.isError) {
            registered = false;
        } else {
            registered = request.isSuccess;
        }

        return registered;
    }

    public boolean cancelTransfer(String id){
        boolean registered = false;

        CancelTransferRequest request = new CancelTransferRequest();
        request.addParameter("confirmationId", id);
        // The cancel request always sends propagate=no together with the confirmation id.
        request.addParameter("propagate", "no");
        request.addParameter("isXML", "true");

        request.run();

        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        if (app.applicationState.isError) {
            registered = false;
        } else {
            registered = request.isSuccess;
        }

        return registered;
    }

    public boolean modifyTransfer(ScheduledTransfer transfer){
        boolean registered = false;

        ModifyTransferRequest request = new ModifyTransferRequest();
        request.addParameter("amount", transfer.amount);
        request.addParameter("confirmationId", transfer.confirmationId);
        // A modified transfer is always resubmitted as a one-time future transfer, with the
        // end-of-month flag passed as null.
        request.addParameter("frequency", "FUTURE_ONETIME");
        request.addParameter("trEndOfMonthFlag", null);
        // When no parsed Date is present, the raw strDate text is sent as it is; otherwise the
        // date is formatted as MM/dd/yyyy, which differs from the yyyy-MM-dd used for new
        // transfers.
        if (transfer.scheduledDate == null) {
            request.addParameter("trSDate", transfer.strDate);
        } else {
            request.addParameter("trSDate", DateUtils.formatDate(transfer.scheduledDate, "MM/dd/yyyy"));
        }
        request.addParameter("isXML", "true");

        request.run();

        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
        if (app.applicationState.isError) {
            registered = false;
        } else {
            registered = request.isSuccess;
        }

        return registered;
    }

    public boolean isTransferValid(Transfer transfer) {
        boolean isValid;
        // The checks run in order and the first one that fails sets the code. If both balances are
        // null, the first check reports emptyFields; an amount of 0.5 gives smallTransfer, 1500000
        // gives bigTransfer, and 500 against an actual balance of 200 gives insufficientFunds.
        // Amounts of exactly 1 and exactly 999999.99 pass.
        if(transfer.balanceToType == null) {
            // missing destination balance
            setErrorCode(TransferVerifyFragment.emptyFields);
            isValid = false;
        } else if(transfer.balanceType == null){
            // missing source balance
            setErrorCode(TransferVerifyFragment.emptyFields);
            isValid = false;
        } else if(transfer.amount < 1) {
            // small transfer
            setErrorCode(TransferVerifyFragment.smallTransfer);
            isValid = false;
        } else if(transfer.amount > 999999.99) {
            // big transfer
            setErrorCode(TransferVerifyFragment.bigTransfer);
            isValid = false;
        } else if(transfer.amount > VirtualWalletApplication.getInstance().wallet.getBalance(transfer.balanceType).actualBalance) {
            // transferring more than balance
            setErrorCode(TransferVerifyFragment.insufficientFunds);
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int e){
        errorCode = e;
    }

    public boolean isOverdraftRisk(Transfer transfer) {
        // Wraps the transfer in a throwaway scheduled transaction of type TRANSFER dated now, so
        // the wallet's overdraft check can treat it like any other scheduled item.
        ScheduledTransaction scheduledTransaction = new ScheduledTransaction();
        scheduledTransaction.amount = transfer.amount;
        scheduledTransaction.balanceType = transfer.balanceType;
        scheduledTransaction.scheduledDate = new Date();
        scheduledTransaction.transactionType = TransactionType.TRANSFER;
        return VirtualWalletApplication.getInstance().wallet.overdraftRiskForTransaction(scheduledTransaction);
    }
}
