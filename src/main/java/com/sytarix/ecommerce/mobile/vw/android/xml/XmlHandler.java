/*
 * Holds the element and attribute names that the app's XML response handlers compare against,
 * together with the two callbacks through which a parser hands each element to a handler. The
 * attribute overload of load receives an element's SAX attribute list, and the text overload
 * receives the element's collected text. A handler decides which field to fill by comparing the
 * names it is given with these constants. Many constants share one value, such as "Result",
 * "code", "status", "popId", "type" and "amount", so a name alone cannot tell which message or
 * parent element it came from, and the handler must track that context itself.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import org.xml.sax.Attributes;

/**
 * Every field here is implicitly public, static and final because it is declared in an interface,
 * so the modifiers written on each line add nothing. A class that implements this interface can
 * use the constants without qualification. They are all compile-time constants, which Java copies
 * into each class that reads them, so after a value changes those classes must be recompiled or
 * they keep the old string.
 */
public interface XmlHandler {
    /**
     * Matching is by exact value and XML names are case-sensitive, so this constant matches only
     * "VWMobileAuthMessage" as written, not a differently cased form.
     */
    public static final String MOBILE_AUTH_TAG = "VWMobileAuthMessage";

    public static final String ERROR = "error";
    public static final String MOBILE_PASSWORD_RESET_MESSAGE = "MobilePasswordResetMessage";
    public static final String CHALLENGE_QUESTION = "challengeQuestion";
    public static final String MASKED_USER_ID = "maskedUserId";
    public static final String CREDIT_CARD_ACCOUNT_NUMBER = "creditCardAccountNumber";
    public static final String RESPONSE_TYPE = "responseType";
    /**
     * This value, the four rdc-prefixed constants below it and RDC_ATTRIBUTES all begin with
     * "rdc", so a test such as startsWith("rdc") accepts all six; compare whole names to keep them
     * apart.
     */
    public static final String RDC = "rdc";
    public static final String RDC_MESSAGE = "rdcMessage";
    public static final String RDC_SHORT_MESSAGE = "rdcShortMessage";
    public static final String RDC_ERROR = "rdcError";
    public static final String RDC_TERMS = "rdcTerms";

    /* START_POP_ELEMENTS */
    /* start PopSignOnMessage */
    public static final String POP_SIGNON_MESSAGE = "PopSignOnMessage";
    /**
     * Equal compile-time strings are the same interned object, and this "Result" value is repeated
     * by the Result constants of eight other messages. A String switch therefore cannot list two
     * of them as separate case labels, because that is a duplicate-label compile error, and
     * telling them apart needs the enclosing message element remembered from earlier callbacks.
     */
    public static final String POP_SIGNON_RESULT = "Result";
    public static final String POP_SIGNON_RESULT_CODE = "code";
    /**
     * In the grouping here, "status" appears under both Result and User within the same message,
     * and it also equals STATUS. Knowing the message is not enough to place it; the parent element
     * is needed as well.
     */
    public static final String POP_SIGNON_RESULT_STATUS = "status";
    public static final String POP_SIGNON_SESSION = "Session";
    /**
     * Same value as ID further down, so one comparison on "id" matches both.
     */
    public static final String POP_SIGNON_SESSION_ID = "id";
    public static final String POP_SIGNON_USER = "User";
    /**
     * "popId" recurs for sign-on accounts and for contacts and their tokens, so a handler that
     * sees it has to know which element currently owns the attribute.
     */
    public static final String POP_SIGNON_USER_POPID = "popId";
    public static final String POP_SIGNON_USER_STATUS = "status";

    public static final String POP_SIGNON_ACCOUNTS = "Accounts";
    public static final String POP_SIGNON_ACCOUNTS_ALL_SUSPENDED = "allSuspended";

    /**
     * Same value as ACCOUNT_LINE, and it differs from ACCOUNT ("account") only in the case of the
     * first letter. String.equals treats these as two names, while equalsIgnoreCase would merge
     * them.
     */
    public static final String POP_SIGNON_ACCOUNT = "Account";
    public static final String POP_SIGNON_ACCOUNT_ABA = "aba";
    public static final String POP_SIGNON_ACCOUNT_NUMBER = "number";
    public static final String POP_SIGNON_ACCOUNT_POPID = "popId";
    public static final String POP_SIGNON_ACCOUNT_SUSPENDED = "suspended";
    public static final String POP_SIGNON_ACCOUNT_NAME = "name";
    /**
     * "type" is shared with TYPE, the risk-mitigation type, the query-list type, the account-info
     * type and the phone-token types, so the same attribute name carries a different meaning under
     * each parent.
     */
    public static final String POP_SIGNON_ACCOUNT_TYPE = "type";
    /* end POP_SIGNON_ACCOUNT */

    public static final String POP_SIGNON_RISK_MITIGATIONS = "RiskMitigations";
    public static final String POP_SIGNON_PAYMENTS_MAX_REACHED = "maxReached";

    public static final String POP_SIGNON_RISK_MITIGATION = "RiskMitigation";
    public static final String POP_SIGNON_RISK_MITIGATION_TYPE = "type";
    /**
     * Same value as AMOUNT and as the history and scheduled-transaction amounts.
     */
    public static final String POP_SIGNON_RISK_MITIGATION_AMOUNT = "amount";
    /**
     * Same value as TRANSACTION_ID and as the create-transfer status transaction id.
     */
    public static final String POP_SIGNON_RISK_MITIGATION_TRANSACTION_ID = "transactionId";
    /**
     * "firstName" and "lastName" here are the same strings used by the contact groups of the get,
     * edit and add contact messages.
     */
    public static final String POP_SIGNON_RISK_MITIGATION_FIRST_NAME = "firstName";
    public static final String POP_SIGNON_RISK_MITIGATION_LAST_NAME = "lastName";
    /* end POP_SIGNON_RISK_MITIGATION */

    public static final String POP_SIGNON_PAYMENTS = "Payments";

    /**
     * Differs from PAYMENT ("payment") only by the capital P, so a case-sensitive comparison keeps
     * the two apart.
     */
    public static final String POP_SIGNON_PAYMENT = "Payment";
    /* end POP_SIGNON_PAYMENT */
    /* end PopSignOnMessage */

    /* start PopContinueTransferMessage */
    public static final String POP_CONTINUE_TRANSFER_MESSAGE = "PopContinueTransferMessage";
    public static final String POP_CONTINUE_TRANSFER_RESULT = "Result"; /* same tag as PopSignOnMessage */
    public static final String POP_CONTINUE_TRANSFER_RESULT_CODE = "code"; /* same tag as PopSignOnMessage */
    public static final String POP_CONTINUE_TRANSFER_RESULT_STATUS = "status"; /* same tag as PopSignOnMessage */

    /**
     * The continue-transfer message adds a Pin element whose two flags are read by their exact
     * names below.
     */
    public static final String POP_CONTINUE_TRANSFER_PIN = "Pin";
    public static final String POP_CONTINUE_TRANSFER_PIN_IS_VERIFY = "isVerify";
    public static final String POP_CONTINUE_TRANSFER_PIN_IS_LOCKED = "isLocked";
    /* end POP_CONTINUE_TRANSFER_PIN */
    /* end PopContinueTransferMessage */

    /* start PopKBAVerificationMessage */
    public static final String POP_KBA_VERIFICATION_MESSSAGE = "PopKBAVerificationMessage";
    public static final String POP_KBA_VERIFICATION_RESULT = "Result"; /* same tag as PopSignOnMessage */
    public static final String POP_KBA_VERIFICATION_RESULT_CODE = "code"; /* same tag as PopSignOnMessage */
    public static final String POP_KBA_VERIFICATION_RESULT_STATUS = "status"; /* same tag as PopSignOnMessage */

    /**
     * "KBA" is entirely upper case, unlike most element names, and must be compared exactly as
     * written.
     */
    public static final String POP_KBA_VERIFICATION_KBA = "KBA";
    public static final String POP_KBA_VERIFICATION_KBA_IDVREFERENCE_ID = "idvReferenceId";
    public static final String POP_KBA_VERIFICATION_KBA_REFERENCE_ID = "referenceId";
    public static final String POP_KBA_VERIFICATION_KBA_MESSAGE_ID = "messageId";
    /**
     * "sequenceId" is camel-cased, while SEQUENCE_ID is "sequence_id" with an underscore; the two
     * are different strings and neither matches the other.
     */
    public static final String POP_KBA_VERIFICATION_KBA_SEQUENCE_ID = "sequenceId";
    public static final String POP_KBA_VERIFICATION_KBA_STATUS_DESC = "statusDesc";

    /**
     * The capitalization changes across the nesting: "QueryList" and "QueryOption" start with a
     * capital letter but "query" does not. Each value has to be matched exactly as declared.
     */
    public static final String POP_KBA_VERIFICATION_QUERY_LIST = "QueryList";
    public static final String POP_KBA_VERIFICATION_QUERY_LIST_TYPE = "type";

    public static final String POP_KBA_VERIFICATION_QUERY_LIST_QUERY = "query";
    public static final String POP_KBA_VERIFICATION_QUERY_LIST_QUERY_ID = "queryId";

    public static final String POP_KBA_VERIFICATION_QUERY_LIST_QUERY_OPTION = "QueryOption";
    public static final String POP_KBA_VERIFICATION_QUERY_LIST_QUERY_OPTION_ID = "optionId";
    public static final String POP_KBA_VERIFICATION_QUERY_LIST_QUERY_OPTION_TEXT = "optionText";
    /* end POP_KBA_VERIFICATION_KBA_QUERY_LIST_QUERY */

    /* end POP_KBA_VERIFICATION_KBA */
    /* end PopKBAVerificationMessage */

    /* start PopGetAccountInfoMessage */
    public static final String POP_GET_ACCOUNT_INFO_MESSAGE = "PopGetAccountInfoMessage";
    public static final String POP_GET_ACCOUNT_INFO_RESULT = "Result"; /* same tag as PopSignOnMessage */
    public static final String POP_GET_ACCOUNT_INFO_RESULT_CODE = "code"; /* same tag as PopSignOnMessage */
    public static final String POP_GET_ACCOUNT_INFO_RESULT_STATUS = "status"; /* same tag as PopSignOnMessage */

    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNTS = "UserAccounts";
    /**
     * "remainingLimit", "bankRemainingLimit" and "emailRemainingLimit" differ only by prefix, and
     * only the last two contain "RemainingLimit" with a capital R. A suffix test on that string
     * would therefore miss this first name.
     */
    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNTS_REMAINING_LIMIT = "remainingLimit";

    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNT = "UserAccount";
    /**
     * Distinct from BALANCE ("balance"); an exact comparison on "balance" will not match
     * "availableBalance".
     */
    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNT_AVAIL_BAL = "availableBalance";
    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNT_BANK_REMAINING_LIMIT = "bankRemainingLimit";
    /**
     * "number" is also the sign-on account's number attribute, so the parent element decides which
     * account object receives the value.
     */
    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNT_NUMBER = "number";
    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNT_POPID = "popId";
    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNT_NAME = "name";
    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNT_TYPE = "type";
    public static final String POP_GET_ACCOUNT_INFO_USER_ACCOUNT_EMAIL_REMAINING_LIMIT = "emailRemainingLimit";
    /* end POP_GET_ACCOUNT_INFO_USER_ACCOUNT */
    /* end POP_GET_ACCOUNT_INFO_USER_ACCOUNTS */
    /* end PopGetAccountInfoMessage */

    /* start PopCreateTransferMessage */
    public static final String POP_CREATE_TRANSFER_MESSAGE = "PopCreateTransferMessage";

    /**
     * The create-transfer message declares no "Result" constant; its outcome names sit under
     * TransferStatus and TransferResult instead.
     */
    public static final String POP_CREATE_TRANSFER_TRANSFER_STATUS = "TransferStatus";
    public static final String POP_CREATE_TRANSFER_TRANSFER_STATUS_IS_VERIFY_ONLY = "isVerifyOnly";
    public static final String POP_CREATE_TRANSFER_TRANSFER_STATUS_TRANSACTION_ID = "transactionId";
    /**
     * "statusCode" is a separate name from "code", so a handler looking for "code" will not see
     * this attribute.
     */
    public static final String POP_CREATE_TRANSFER_TRANSFER_STATUS_CODE = "statusCode";
    public static final String POP_CREATE_TRANSFER_TRANSFER_STATUS_MITIGATION_STATUS = "mitigationStatus";
    public static final String POP_CREATE_TRANSFER_TRANSFER_STATUS_MITIGATION_METHOD = "mitigationMethod";

    public static final String POP_CREATE_TRANSFER_TRANSFER_RESULT = "TransferResult";
    /**
     * The TransferResult status and code reuse the plain "status" and "code" strings, so the same
     * values show up in this message under a different parent.
     */
    public static final String POP_CREATE_TRANSFER_TRANSFER_RESULT_STATUS = "status";
    public static final String POP_CREATE_TRANSFER_TRANSFER_RESULT_CODE = "code";
    /* end POP_CREATE_TRANSFER_TRANSFER_RESULT */

    /* end POP_CREATE_TRANSFER_TRANSFER_STATUS */
    /* end PopCreateTransferMessage */

    /* start PopCancelTransferMessage */
    public static final String POP_CANCEL_TRANSFER_MESSAGE = "PopCancelTransferMessage";
    public static final String POP_CANCEL_TRANSFER_RESULT = "Result"; /* same tag as PopSignOnMessage */
    public static final String POP_CANCEL_TRANSFER_RESULT_CODE = "code"; /* same tag as PopSignOnMessage */
    public static final String POP_CANCEL_TRANSFER_RESULT_STATUS = "status"; /* same tag as PopSignOnMessage */
    /* end PopCancelTransferMessage */

    /* start PopGetContactsMessage */
    public static final String POP_GET_CONTACTS_MESSAGE = "PopGetContactsMessage";
    public static final String POP_GET_CONTACTS_RESULT = "Result"; /* same tag as PopSignOnMessage */
    public static final String POP_GET_CONTACTS_RESULT_CODE = "code"; /* same tag as PopSignOnMessage */
    public static final String POP_GET_CONTACTS_RESULT_STATUS = "status"; /* same tag as PopSignOnMessage */

    /**
     * "Contacts" and "Contact" differ only by the trailing s, so startsWith("Contact") matches
     * both; use exact comparison.
     */
    public static final String POP_GET_CONTACTS_CONTACTS = "Contacts";

    public static final String POP_GET_CONTACTS_CONTACT = "Contact";
    public static final String POP_GET_CONTACTS_CONTACT_POPID = "popId";
    public static final String POP_GET_CONTACTS_CONTACT_STATUS = "status"; /* same tag as PopSignOnMessage */
    public static final String POP_GET_CONTACTS_CONTACT_FIRSTNAME = "firstName";
    public static final String POP_GET_CONTACTS_CONTACT_LASTNAME = "lastName";

    /**
     * Plural container names such as "BankTokens", "PhoneTokens" and "EmailTokens" each differ
     * from their item name only by a final s.
     */
    public static final String POP_GET_CONTACTS_BANKTOKENS = "BankTokens";

    public static final String POP_GET_CONTACTS_BANKTOKEN = "BankToken";
    public static final String POP_GET_CONTACTS_BANKTOKEN_POPID = "popId";
    public static final String POP_GET_CONTACTS_BANKTOKEN_NAME = "bankName";
    public static final String POP_GET_CONTACTS_BANKTOKEN_NUMBER = "accountNumber";
    /**
     * The bank token uses "accountABA", while the sign-on account uses "aba". A lookup with one
     * name does not find the other.
     */
    public static final String POP_GET_CONTACTS_BANKTOKEN_ABA = "accountABA";

    /**
     * The bank token's type attribute is "accountType", not the shared "type" used by phone
     * tokens.
     */
    public static final String POP_GET_CONTACTS_BANKTOKEN_TYPE = "accountType";
    public static final String POP_GET_CONTACTS_BANKTOKEN_STATUS = "status"; /* same tag as PopSignOnMessage */
    /* end POP_GET_CONTACTS_BANKTOKEN */

    /* end POP_GET_CONTACTS_BANKTOKENS */

    public static final String POP_GET_CONTACTS_PHONETOKENS = "PhoneTokens";
    /**
     * The phone-token names here have the same values as the edit and add contact phone-token
     * constants, so one routine keyed by value can read all three.
     */
    public static final String POP_GET_CONTACTS_PHONETOKEN = "PhoneToken";
    public static final String POP_GET_CONTACTS_PHONETOKEN_POPID = "popId";
    public static final String POP_GET_CONTACTS_PHONETOKEN_PHONE = "phone";
    public static final String POP_GET_CONTACTS_PHONETOKEN_TYPE = "type"; /* same tag as PopGetAccountInfoMessage */
    public static final String POP_GET_CONTACTS_PHONETOKEN_STATUS = "status"; /* same tag as PopSignOnMessage */
    /* end POP_GET_CONTACTS_PHONETOKEN */

    /* end POP_GET_CONTACTS_PHONETOKENS */

    public static final String POP_GET_CONTACTS_EMAILTOKENS = "EmailTokens";
    public static final String POP_GET_CONTACTS_EMAILTOKEN = "EmailToken";
    public static final String POP_GET_CONTACTS_EMAILTOKEN_POPID = "popId";
    public static final String POP_GET_CONTACTS_EMAILTOKEN_ADDRESS = "address"; /* same tag as PopAddContactMessage */
    public static final String POP_GET_CONTACTS_EMAILTOKEN_STATUS = "status"; /* same tag as PopSignOnMessage */
    /**
     * "primary" is also the edit and add contact email-token primary name.
     */
    public static final String POP_GET_CONTACTS_EMAILTOKEN_PRIMARY = "primary";
    /* end POP_GET_CONTACTS_EMAILTOKEN */
    /* end POP_GET_CONTACTS_EMAILTOKENS */

    /* end POP_GET_CONTACTS_CONTACT */
    /* end POP_GET_CONTACTS_CONTACTS */
    /* end PopGetContactsMessage */

    /* start PopGetActivityMessage */
    public static final String POP_GET_ACTIVITY_MESSAGE = "PopGetActivityMessage";
    public static final String POP_GET_ACTIVITY_RESULT = "Result"; /* same tag as PopSignOnMessage */
    public static final String POP_GET_ACTIVITY_RESULT_CODE = "code"; /* same tag as PopSignOnMessage */
    public static final String POP_GET_ACTIVITY_RESULT_STATUS = "status"; /* same tag as PopSignOnMessage */

    /**
     * Every scheduled-transaction attribute value below also appears in this group; only
     * "paymentType" belongs to the history group alone.
     */
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION = "HistTransaction";
    /**
     * The transaction status attribute is "paymentStatus", not the shared "status", so the generic
     * STATUS value will not match it.
     */
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_STATUS = "paymentStatus";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_TYPE = "paymentType";

    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_FROM = "from";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_TO = "to";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_AMOUNT = "amount";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_SEND_DATE = "sendDate";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_CANCELABLE = "cancelable";
    /**
     * Same value as RECURRING.
     */
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_RECURRING = "recurring";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_FEE = "fee";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_GIFTCARD = "giftCard";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_REFERENCE = "reference";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_DELIVERY_SPEED = "deliverySpeed";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_DELIVERY_DATE = "deliveryDate";
    public static final String POP_GET_ACTIVITY_HIST_TRANSACTION_CONTACT_TOKEN = "contactToken";
    /* end POP_GET_ACTIVITY_HIST_TRANSACTION */

    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION = "SchedTransaction";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_STATUS = "paymentStatus";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_FROM = "from";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_TO = "to";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_AMOUNT = "amount";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_SEND_DATE = "sendDate";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_CANCELABLE = "cancelable";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_RECURRING = "recurring";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_FEE = "fee";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_GIFTCARD = "giftCard";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_REFERENCE = "reference";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_DELIVERY_SPEED = "deliverySpeed";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_DELIVERY_DATE = "deliveryDate";
    public static final String POP_GET_ACTIVITY_SCHED_TRANSACTION_CONTACT_TOKEN = "contactToken";
    /* end POP_GET_ACTIVITY_SCHED_TRANSACTION */
    /* end PopGetActivityMessage */

    /* start PopEditContactMessage */
    public static final String POP_EDIT_CONTACT_MESSAGE = "PopEditContactMessage";
    public static final String POP_EDIT_CONTACT_RESULT = "Result"; /* same tag as PopSignOnMessage */
    public static final String POP_EDIT_CONTACT_RESULT_CODE = "code"; /* same tag as PopSignOnMessage */
    public static final String POP_EDIT_CONTACT_RESULT_STATUS = "status"; /* same tag as PopSignOnMessage */

    /**
     * The edit-contact groups declare no popId or status for the contact itself, though their
     * phone and email tokens carry popId.
     */
    public static final String POP_EDIT_CONTACT_CONTACT = "Contact";
    public static final String POP_EDIT_CONTACT_CONTACT_FIRSTNAME = "firstName";
    public static final String POP_EDIT_CONTACT_CONTACT_LASTNAME = "lastName";

    /**
     * Same strings as the get and add contact token containers, so a parser cannot tell these
     * messages apart from the token elements alone.
     */
    public static final String POP_EDIT_CONTACT_CONTACT_PHONETOKENS = "PhoneTokens";

    public static final String POP_EDIT_CONTACT_CONTACT_PHONETOKEN = "PhoneToken";
    public static final String POP_EDIT_CONTACT_CONTACT_PHONETOKEN_POPID = "popId";
    public static final String POP_EDIT_CONTACT_CONTACT_PHONETOKEN_PHONE = "phone";
    public static final String POP_EDIT_CONTACT_CONTACT_PHONETOKEN_TYPE = "type"; /* same tag as PopGetAccountInfoMessage */
    /* end POP_EDIT_CONTACT_CONTACT_PHONETOKEN */

    /* end POP_EDIT_CONTACT_CONTACT_PHONETOKENS */

    public static final String POP_EDIT_CONTACT_CONTACT_EMAILTOKENS = "EmailTokens";

    public static final String POP_EDIT_CONTACT_CONTACT_EMAILTOKEN = "EmailToken";
    public static final String POP_EDIT_CONTACT_CONTACT_EMAILTOKEN_POPID = "popId";
    public static final String POP_EDIT_CONTACT_CONTACT_EMAILTOKEN_ADDRESS = "address"; /* same tag as PopAddContactMessage */
    /**
     * The edit email token lists "primary" but no status, unlike the add and get email tokens.
     */
    public static final String POP_EDIT_CONTACT_CONTACT_EMAILTOKEN_PRIMARY = "primary";
    /* end POP_EDIT_CONTACT_CONTACT_EMAILTOKEN */
    /* end POP_EDIT_CONTACT_CONTACT_EMAILTOKENS */
    /* end POP_EDIT_CONTACT_CONTACT */
    /* end PopEditContactMessage */

    /* start PopAddContactMessage */
    public static final String POP_ADD_CONTACT_MESSAGE = "PopAddContactMessage";
    public static final String POP_ADD_CONTACT_RESULT = "Result"; /* same tag as PopSignOnMessage */
    public static final String POP_ADD_CONTACT_RESULT_CODE = "code"; /* same tag as PopSignOnMessage */
    public static final String POP_ADD_CONTACT_RESULT_STATUS = "status"; /* same tag as PopSignOnMessage */

    public static final String POP_ADD_CONTACT_CONTACT = "Contact";
    /**
     * The add-contact Contact carries popId and status, which the edit-contact group does not
     * declare.
     */
    public static final String POP_ADD_CONTACT_CONTACT_POPID = "popId";
    public static final String POP_ADD_CONTACT_CONTACT_STATUS = "status"; /* same tag as PopSignOnMessage */
    public static final String POP_ADD_CONTACT_CONTACT_FIRSTNAME = "firstName";
    public static final String POP_ADD_CONTACT_CONTACT_LASTNAME = "lastName";

    public static final String POP_ADD_CONTACT_CONTACT_PHONETOKENS = "PhoneTokens";

    public static final String POP_ADD_CONTACT_CONTACT_PHONETOKEN = "PhoneToken";
    public static final String POP_ADD_CONTACT_CONTACT_PHONETOKEN_POPID = "popId";
    public static final String POP_ADD_CONTACT_CONTACT_PHONETOKEN_PHONE = "phone";
    public static final String POP_ADD_CONTACT_CONTACT_PHONETOKEN_TYPE = "type"; /* same tag as PopGetAccountInfoMessage */
    public static final String POP_ADD_CONTACT_CONTACT_PHONETOKEN_STATUS = "status"; /* same tag as PopSignOnMessage */
    /* end POP_ADD_CONTACT_CONTACT_PHONETOKEN */

    /* end POP_ADD_CONTACT_CONTACT_PHONETOKENS */

    public static final String POP_ADD_CONTACT_CONTACT_EMAILTOKENS = "EmailTokens";

    public static final String POP_ADD_CONTACT_CONTACT_EMAILTOKEN = "EmailToken";
    public static final String POP_ADD_CONTACT_CONTACT_EMAILTOKEN_POPID = "popId";
    /**
     * Same value as ADDRESS.
     */
    public static final String POP_ADD_CONTACT_CONTACT_EMAILTOKEN_ADDRESS = "address";
    public static final String POP_ADD_CONTACT_CONTACT_EMAILTOKEN_PRIMARY = "primary";
    public static final String POP_ADD_CONTACT_CONTACT_EMAILTOKEN_STATUS = "status"; /* same tag as PopSignOnMessage */
    /* end POP_ADD_CONTACT_CONTACT_EMAILTOKEN */
    /* end POP_ADD_CONTACT_CONTACT_EMAILTOKENS */
    /* end POP_ADD_CONTACT_CONTACT */
    /* end PopAddContactMessage */
    /* END_POP_ELEMENTS */

    public static final String XTC = "xtc";
    public static final String XB = "xb";
    /**
     * "sequence_id" and "sequence_number" share the prefix "sequence_", so a prefix check cannot
     * tell them apart.
     */
    public static final String SEQUENCE_ID = "sequence_id";
    public static final String SEQUENCE_NUMBER = "sequence_number";
    public static final String CHECK_NUMBER = "check_number";
    public static final String LABEL = "label";
    public static final String LOCATION = "location";
    public static final String ACCOUNT_ID = "accountId";
    public static final String TRANSACTIONS = "transactions";
    public static final String TRANSACTION_ID = "transactionId";
    /**
     * This "status" is the same interned string as every status constant in the message groups
     * above.
     */
    public static final String STATUS = "status";
    public static final String RECEIVERS_NAME = "receiversName";
    public static final String SENDERS_NAME = "sendersName";
    public static final String RECIPIENT = "recipient";
    public static final String DISTANCE = "distance";
    public static final String SCHEDULED_DATE = "scheduled_date";
    /**
     * The plural "projectedautodebits" and the singular "projectedautodebit" differ only by a
     * final s, so startsWith on the singular also accepts the plural. The balance pair below it
     * behaves the same way, although it uses underscores.
     */
    public static final String PROJECTED_AUTO_DEBITS = "projectedautodebits";
    public static final String PROJECTED_AUTO_DEBIT = "projectedautodebit";
    public static final String POST_MESSAGE = "postMessage";
    public static final String PRE_MESSAGE = "preMessage";
    public static final String PROJECTED_BALANCES = "projected_balances";
    public static final String PROJECTED_BALANCE = "projected_balance";
    public static final String PROJECTED_DATE = "projected_date";
    public static final String AMOUNT = "amount";
    public static final String TYPE = "type";

    /**
     * Same value as every "code" constant in the message groups.
     */
    public static final String CODE = "code";

    public static final String STATIC_TRANSFER = "static_transfer";
    public static final String TRANSFER = "transfer";
    public static final String EXTERNAL_TRANSFER = "externalTransfer";
    public static final String PAYEE = "payee";
    public static final String VIRTUAL_WALLET = "virtual_wallet";
    public static final String EXTERNAL_PAYMENT = "externalPayment";
    /**
     * Comparison uses the value "withdrawl" exactly as written here, not the spelling of the
     * constant's name, so searching the data for "withdrawal" will not find it.
     */
    public static final String WITHDRAWAL = "withdrawl";
    /**
     * "credit_card" is a prefix of both "credit_card_transaction" and "credit_card_reward", so
     * only an exact comparison keeps the three apart.
     */
    public static final String CREDIT_CARD = "credit_card";
    /**
     * "checkyouwrote" and the plural CHECKS_YOU_WROTE, "checksyouwrote", differ by a letter in the
     * middle, so neither one is a prefix of the other.
     */
    public static final String CHECK_YOU_WROTE = "checkyouwrote";
    public static final String CREDIT_CARD_TRANSACTION = "credit_card_transaction";
    public static final String DESCRIPTION = "description";
    public static final String CITY = "city";
    public static final String POST_DATE = "post_date";
    /**
     * With BALANCE_TO_TYPE and BALANCE_FROM_AMOUNT declared further down, the four "balance_"
     * names cover each pairing of to/from with amount/type.
     */
    public static final String BALANCE_TO_AMOUNT = "balance_to_amount";
    public static final String BALANCE_FROM_TYPE = "balance_from_type";
    public static final String ITEM_DESCRIPTION = "item_description";
    public static final String VIRTUAL_WALLET_ID = "virtual_wallet_id";
    /**
     * "TransferAccounts" starts with a capital letter, unlike the lower-case "transfer" and
     * "static_transfer".
     */
    public static final String TRANSFER_ACCOUNTS = "TransferAccounts";
    public static final String ID = "id";
    public static final String DETAIL_TYPE = "detailType";
    public static final String DETAIL_ID = "detailId";
    public static final String DISPLAY_DATE = "displayDate";
    public static final String PENDING = "pending";
    public static final String OUTGOING = "outgoing";
    public static final String CREDIT_CARD_REWARD = "credit_card_reward";

    public static final String CARD_STATUS = "cardStatus";

    /**
     * The item name begins "Points" but the list name begins with a lower-case "points". The cash
     * lists below, by contrast, begin with a capital letter, so no single casing rule covers the
     * list names.
     */
    public static final String POINTS_CARD_SUMMARY_DETAIL_LINE = "PointsCardSummaryDetailLine";
    public static final String POINTS_CARD_SUMMARY_DETAIL_LINE_LIST = "pointsCardSummaryDetailLineList";
    /**
     * The points error name is "Pointserror", while the two cash error names append "Error" to the
     * full detail-line name.
     */
    public static final String POINTS_ERROR = "Pointserror";
    public static final String TOTAL_POINTS = "totalPoints";
    public static final String NICKNAME = "nickname";
    public static final String AMOUNT_ALLOCATED = "amount_allocated";
    public static final String GOAL_AMOUNT = "goal_amount";
    public static final String HEALTH_INDICATOR = "health_indicator";
    /**
     * "wish_item" and "wishlistItems" do not share a common stem, so the item name cannot be
     * derived from the list name.
     */
    public static final String WISH_LIST_ITEM = "wish_item";
    public static final String WISH_LIST_ITEMS = "wishlistItems";
    /**
     * The value is "savingsItems"; matching depends on that string, not on the word in the
     * constant's name.
     */
    public static final String GROWTH_ITEMS = "savingsItems";
    /**
     * "reserve_item" is a prefix of "reserve_item_id", so an exact comparison is needed to
     * separate the item element from its id.
     */
    public static final String RESERVE_ITEM = "reserve_item";
    public static final String RESERVE_ITEM_ID = "reserve_item_id";
    public static final String RESERVE_ITEMS = "reserveItems";
    public static final String LOCATIONS = "locations";

    public static final String AS_OF_DATE = "asOfDate";
    public static final String FROM_ACCT_BANK_NAME = "fromAccountBankName";
    /**
     * The value is "fromAccountNumber" without "Bank", and TO_ACCT_BANK_NUMBER is
     * "toAccountNumber" in the same way.
     */
    public static final String FROM_ACCT_BANK_NUMBER = "fromAccountNumber";
    public static final String TO_ACCT_BANK_NAME = "toAccountBankName";
    public static final String TO_ACCT_BANK_NUMBER = "toAccountNumber";
    public static final String CONFIRMATION_ID = "confirmationId";
    /**
     * Same value as the sign-on account's and the user account's "name".
     */
    public static final String NAME = "name";

    public static final String STATE = "state";
    public static final String ZIP = "zip";
    public static final String PHONE = "phone";
    public static final String HOURS = "hours";
    public static final String LAT = "lat";
    public static final String LON = "lon";
    /**
     * Lower-case "account" is distinct from ACCOUNT_LINE and the sign-on Account, which are both
     * "Account".
     */
    public static final String ACCOUNT = "account";
    public static final String BALANCE = "balance";
    /**
     * The monthly and daily names pair an "Available" and a "Limit" value each, with four distinct
     * strings in all.
     */
    public static final String MONTHLY_AVAILABLE = "monthlyAvailable";
    public static final String MONTHLY_LIMIT = "monthlyLimit";
    public static final String DAILY_AVAILABLE = "dailyAvailable";
    public static final String DAILY_LIMIT = "dailyLimit";

    public static final String EXPIRATION_DATE = "expirationDate";
    public static final String IMAGE_URL = "imageURL";
    public static final String IMAGE_CAPTION = "imageCaption";
    public static final String IS_ELIGIBLE_FOR_SAVINGS_RULE = "isEligibleForSavingsRule";
    public static final String PURCHASE_PAYBACK = "purchasePayback";

    /**
     * "VWAccounts" and "VWAccount" differ by a final s, like the other container and item pairs.
     */
    public static final String VWACCOUNTS = "VWAccounts";
    public static final String VWACCOUNT = "VWAccount";
    public static final String ACCOUNT_LINE = "Account";
    public static final String MASKED_SPEND = "maskedSpend";
    public static final String MASKED_RESERVE = "maskedReserve";
    public static final String MASKED_GROWTH = "maskedGrowth";

    /**
     * Consumer and business accounts arrive under two list names, and each is compared in full.
     */
    public static final String CONSUMER_ACCOUNTS_LIST = "ConsumerAccountsList";
    public static final String BUSINESS_ACCOUNTS_LIST = "BusinessAccountsList";

    public static final String SCHEDULED_TRANSFER_LIST = "ScheduledTransferList";

    public static final String PAYEES = "payees";
    public static final String ADDRESS = "address";

    public static final String PAYEE_SEARCH = "payeeSearchResults";

    /**
     * This is the sixth name beginning with "rdc"; see RDC.
     */
    public static final String RDC_ATTRIBUTES = "rdcAttributes";
    public static final String CHECKS_YOU_WROTE = "checksyouwrote";
    public static final String MERCHANT_REWARDS_OFFERS = "MerchantRewardsOffers";
    /**
     * "uncashedcheck" is written as one lower-case word, like "checkyouwrote".
     */
    public static final String UNCASHED_CHECK = "uncashedcheck";
    public static final String DEPOSIT = "deposit";
    /**
     * "image" is a prefix of "image_ref", "imagetext", "imageURL" and "imageCaption", so
     * startsWith("image") matches all five.
     */
    public static final String IMAGE_REF = "image_ref";
    public static final String IMAGE_TEXT = "imagetext";

    public static final String BALANCE_TO_TYPE = "balance_to_type";
    public static final String BALANCE_FROM_AMOUNT = "balance_from_amount";

    public static final String IMAGE = "image";

    /**
     * "paydayrules" and "paydayrule" differ by a final s, while PAYDAY is "pay_day" with an
     * underscore and is not a prefix of either.
     */
    public static final String PAYDAY_RULES = "paydayrules";
    public static final String PAYDAY_RULE = "paydayrule";
    public static final String ESTIMATED_PAY = "estimated_pay";
    public static final String PAYDAY = "pay_day";
    /**
     * The value is "isJtOwnersPayment"; the matched string is this one, whatever the constant's
     * name suggests.
     */
    public static final String IS_JOINT_OWNER = "isJtOwnersPayment";
    public static final String PAYMENT = "payment";
    public static final String TO_BE_PAID = "toBePaid";

    /**
     * This is the only all-capitals value in the file, so it matches neither "ActiveOffers" nor a
     * lower-case "active".
     */
    public static final String ACTIVE = "ACTIVE";
    public static final String ACTIVE_OFFERS = "ActiveOffers";
    public static final String CASH_BUILDER_AND_EVERYDAY_REWARDS_CARD_SUMMARY_DETAIL_LINE = "CashBuilderAndEverydayRewardsCardSummaryDetailLine";
    /**
     * The cash-builder list name is the detail-line name with "List" appended;
     * CASH_CARD_SUMMARY_DETAIL_LINE_LIST follows the same rule.
     */
    public static final String CASH_BUILDER_AND_EVERYDAY_REWARDS_CARD_SUMMARY_DETAIL_LINE_LIST = "CashBuilderAndEverydayRewardsCardSummaryDetailLineList";
    public static final String CASH_BUILDER_AND_EVERYDAY_REWARDS_ERROR = "CashBuilderAndEverydayRewardsCardSummaryDetailLineError";
    public static final String CASH_CARD_SUMMARY_DETAIL_LINE = "CashCardSummaryDetailLine";
    public static final String CASH_CARD_SUMMARY_DETAIL_LINE_LIST = "CashCardSummaryDetailLineList";
    public static final String CASH_CARD_ERROR = "CashCardSummaryDetailLineError";

    public static final String NEW_OFFERS = "NewOffers";
    public static final String OFFER_DATE = "offerDate";

    /**
     * The names from here to FIRST_ELIGIBLE_DEPOSIT_DATE mix underscore style ("posting_sequence")
     * and camel case ("daysUntilFundsAvailable"), so each must be matched as declared.
     */
    public static final String POSTING_SEQUENCE = "posting_sequence";
    public static final String BALANCE_TYPE = "balance_type";
    public static final String OTHER_FREQUENCY = "other_frequency";
    public static final String FREQUENCY = "frequency";
    public static final String DELETED_FLAG = "deleted_flag";
    public static final String START_DATE = "start_date";
    public static final String DAYS_UNTIL_FUNDS_AVAILABLE = "daysUntilFundsAvailable";
    public static final String FIRST_ELIGIBLE_DEPOSIT_DATE = "firstEligibleDepositDate";

    /**
     * Same value as the history and scheduled "recurring" constants.
     */
    public static final String RECURRING = "recurring";

    /**
     * Each value joins a fixed prefix directly to a field name with no separator. For example,
     * "primaryCardNo" plus "accountNumber" gives "primaryCardNoaccountNumber", and
     * "linkedOrRelatedCard" plus "accountNumber" gives "linkedOrRelatedCardaccountNumber".
     */
    public static final String PRIMARY_CARD_PLK = "primaryCardNocardPLK";
    public static final String PRIMARY_CARD_ACCOUNT_NUMBER = "primaryCardNoaccountNumber";
    public static final String PRIMARY_CARD_ACCOUNT_DESC = "primaryCardNoaccountDesc";
    public static final String PRIMARY_CARD_ACCOUNT_TYPE = "primaryCardNoaccountType";
    public static final String PRIMARY_CARD_ACCOUNT_TYPE_DESC = "primaryCardNoaccountTypeDesc";
    public static final String PRIMARY_CARD_ACCOUNT_PRODUCT = "primaryCardNoaccountProduct";
    public static final String PRIMARY_CARD_ACCOUNT_PRODUCT_DESC = "primaryCardNoaccountProductDesc";
    public static final String LINKED_CARD_PLK = "linkedOrRelatedCardcardPLK";
    public static final String LINKED_CARD_ACCOUNT_NUMBER = "linkedOrRelatedCardaccountNumber";
    public static final String LINKED_CARD_ACCOUNT_DESC = "linkedOrRelatedCardaccountDesc";
    public static final String LINKED_CARD_ACCOUNT_TYPE = "linkedOrRelatedCardaccountType";
    public static final String LINKED_CARD_ACCOUNT_TYPE_DESC = "linkedOrRelatedCardaccountTypeDesc";
    public static final String LINKED_CARD_ACCOUNT_PRODUCT = "linkedOrRelatedCardaccountProduct";
    public static final String LINKED_CARD_ACCOUNT_PRODUCT_DESC = "linkedOrRelatedCardaccountProductDesc";
    public static final String FEATURES = "features";

    /**
     * "formatedaccountId" ends with "accountId", the value of ACCOUNT_ID, so a suffix test on
     * "accountId" would accept both names.
     */
    public static final String FORMATED_ACCOUNT_ID = "formatedaccountId";

    public static final String BANK_HOLIDAY = "bankHoliday";
    /**
     * "earliest_pay_date" uses underscores, while the camel-cased "bankHoliday" above it does not.
     */
    public static final String EARLIEST_PAY_DATE = "earliest_pay_date";

    /**
     * Called at an element's end tag with its local name, its qualified name and its text. The
     * local name is empty when the parser is not namespace-aware, so qName may be the only
     * populated name.
     */
    void load(String localName, String qName, String elementText);

    /**
     * Receives an element's attributes as a SAX Attributes list. getValue(name) on that list
     * returns null when the attribute is absent, so each lookup must allow for null. Under SAX, a
     * list handed to startElement is valid only during that call, so values should be copied out
     * rather than the list kept. Because both overloads differ only in the third parameter, a call
     * whose third argument is a bare null literal is ambiguous and does not compile.
     */
    void load(String localName, String qName, Attributes attributes);
}
