// Stand-in for the bank's server, used by the tests and the README's start command: bill pay, payees and the merchant directory.
package bankserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/**
 * PayeeRetrieval answers the wallet's payees; PayBillValidate checks a payment and
 * PayBillConfirmation schedules it from Spend, so that the wallet fetched next holds it with its
 * payee and confirmation id; PayeeSearch looks up the merchant directory by name or phone, and
 * AddPayee adds a payee to the wallet in use. Search and add answer elements with text content,
 * the form the app reads them in, with no empty element (the app's reader would repeat the text
 * before it).
 */
final class BillPayRoutes {
	/** The app's code for an add refused because the payee is already there. */
	static final String DUPLICATE_PAYEE = "P42000200";
	/** Business days the bank needs to pay a payee outside the directory, by a mailed check. */
	static final int CHECK_LEAD_DAYS = 5;
	/** The time of day after which a payment counts from the next business day. */
	static final String CUTOFF_TIME = "8:00 PM";
	private static final DateTimeFormatter BILL_PAY_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/**
	 * A merchant the bank pays electronically. With its address on file the customer gives only an
	 * account number, and the zip code too when the merchant has several remittance addresses.
	 */
	static final class Merchant {
		final String name;
		final String address1;
		final String city;
		final String state;
		final String zip5;
		final String zip4;
		final String phone;
		final String number;
		final String category;
		final boolean addressOnFile;
		final boolean zipRequired;
		final int leadDays;

		Merchant(String name, String address1, String city, String state, String zip5, String zip4, String phone,
				String number, String category, boolean addressOnFile, boolean zipRequired, int leadDays) {
			this.name = name;
			this.address1 = address1;
			this.city = city;
			this.state = state;
			this.zip5 = zip5;
			this.zip4 = zip4;
			this.phone = phone;
			this.number = number;
			this.category = category;
			this.addressOnFile = addressOnFile;
			this.zipRequired = zipRequired;
			this.leadDays = leadDays;
		}
	}

	static final List<Merchant> DIRECTORY = Arrays.asList(
			new Merchant("Riverbend Gas Company", "PO Box 4410", "Riverbend", "PA", "15201", "4410", "8005550142",
					"M1001", "Utilities", true, false, 2),
			new Merchant("Lakeside Cable", "PO Box 882", "Lakeside", "OH", "44101", "0882", "8005550187",
					"M1002", "Telecom", true, true, 3),
			new Merchant("Summit Auto Insurance", "200 Summit Avenue", "Hillview", "NY", "12401", null, "8005550163",
					"M1003", "Insurance", false, false, 2),
			new Merchant("Pinecrest Medical Group", "75 Pine Street", "Pinecrest", "PA", "15090", null, "4125550119",
					"M1004", "Medical", false, false, 3));

	private BillPayRoutes() {
	}

	static void register(BankServer s) {
		s.route("PayeeRetrieval", BankServer.Access.SIGNED_ON, BillPayRoutes::payees);
		s.route("PayBillValidate", BankServer.Access.SIGNED_ON, call -> payBill(call, false));
		s.route("PayBillConfirmation", BankServer.Access.SIGNED_ON, call -> payBill(call, true));
		s.route("PayeeSearch", BankServer.Access.SIGNED_ON, BillPayRoutes::search);
		s.route("AddPayee", BankServer.Access.SIGNED_ON, BillPayRoutes::addPayee);
	}

	private static Reply payees(Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("vwId"));
		if (wallet == null) {
			return Reply.unknownWallet();
		}
		return Reply.xml(WalletXml.payees(new Xml(), wallet, call.today));
	}

	/**
	 * A payment from Spend of the wallet in use to one of its payees, no more than the Spend
	 * balance, on or after the payee's earliest pay date. Confirming schedules it.
	 */
	private static Reply payBill(Call call, boolean confirm) {
		Wallet wallet = call.session().wallet;
		Wallet.Payee payee = wallet == null || call.param("payeeId") == null ? null : wallet.payee(call.param("payeeId"));
		if (payee == null) {
			return Reply.error("unknownPayee", "The payee you chose was not found. Please choose it again.");
		}
		BigDecimal amount;
		LocalDate date;
		try {
			amount = new BigDecimal(call.param("amount"));
			date = LocalDate.parse(call.param("billPayDate"), BILL_PAY_DATE);
		} catch (RuntimeException e) {
			return Reply.error("badPayment", "The amount or the date of the payment could not be read.");
		}
		if (amount.signum() <= 0 || amount.compareTo(wallet.balance(Wallet.SPEND, call.today)) > 0) {
			return Reply.error("insufficientFunds", "The amount must be more than zero and no more than your Spend balance of $"
					+ Xml.amount(wallet.balance(Wallet.SPEND, call.today)) + ".");
		}
		LocalDate earliest = payee.earliestPayDate(call.today);
		if (date.isBefore(earliest)) {
			return Reply.error("tooEarly", "The earliest date " + payee.name + " can be paid is "
					+ earliest.format(BILL_PAY_DATE) + ".");
		}
		if (!confirm) {
			return Reply.xml(new Xml().empty("billPayValidation", "payeeId", payee.id, "amount", amount,
					"billPayDate", date, "earliestPayDate", earliest));
		}
		Txn t = new Txn(wallet.nextId("T"), Txn.Kind.PAYMENT, date, amount, Wallet.SPEND, Wallet.OUTSIDE,
				blankToNull(call.param("paymentNote")));
		t.payee = payee;
		t.confirmationId = wallet.nextId("BP");
		wallet.schedule(t);
		return Reply.xml(new Xml().empty("billPayConfirmation", "confirmationId", t.confirmationId,
				"payeeId", payee.id, "amount", amount, "billPayDate", date));
	}

	/**
	 * Merchants whose name holds the text given (ignoring case), or whose phone is the 10 digits
	 * given.
	 */
	private static Reply search(Call call) {
		String name = blankToNull(call.param("name"));
		String phone = blankToNull(call.param("phone"));
		if (name == null && phone == null) {
			return Reply.xml(textResult("payeeSearchResult", "PS001", "Please enter a payee name or phone number."));
		}
		if (phone != null && !phone.matches("[0-9]{10}")) {
			return Reply.xml(textResult("payeeSearchResult", "PS002", "The phone number must be 10 digits."));
		}
		StringBuilder x = new StringBuilder(XML_DECLARATION).append("<payeeSearchResult>\n");
		text(x, "errorCode", "0");
		for (Merchant m : DIRECTORY) {
			if (name != null ? m.name.toLowerCase().contains(name.trim().toLowerCase()) : m.phone.equals(phone)) {
				x.append("<person>\n");
				text(x, "name", m.name);
				text(x, "address1", m.address1);
				text(x, "city", m.city);
				text(x, "state", m.state);
				text(x, "zip5", m.zip5);
				text(x, "zip4", m.zip4);
				text(x, "phoneNumber", m.phone);
				text(x, "merchantNumber", m.number);
				text(x, "addressOnFile", m.addressOnFile);
				text(x, "merchantZipRequired", m.zipRequired);
				x.append("</person>\n");
			}
		}
		return Reply.xml(x.append("</payeeSearchResult>\n"));
	}

	/**
	 * Adds a payee to the wallet in use. A directory merchant (by merchant number) is paid
	 * electronically and offers e-bills; any other payee needs a name and a full address, and is
	 * paid by a mailed check. The same name with the same account number is refused.
	 */
	private static Reply addPayee(Call call) {
		Wallet wallet = call.session().wallet;
		String name = blankToNull(call.param("name"));
		String account = blankToNull(call.param("accountNumber"));
		Merchant merchant = null;
		for (Merchant m : DIRECTORY) {
			if (m.number.equals(call.param("merchantNumber"))) {
				merchant = m;
			}
		}
		if (wallet == null || name == null || merchant == null && (blankToNull(call.param("address1")) == null
				|| blankToNull(call.param("city")) == null || blankToNull(call.param("state")) == null
				|| blankToNull(call.param("zip5")) == null)) {
			return Reply.xml(textResult("payeeAddResult", "PA001", "Please enter the payee's name and full address."));
		}
		for (Wallet.Payee p : wallet.payees) {
			if (p.name.equalsIgnoreCase(name) && p.account.equals(account == null ? "" : account)) {
				return Reply.xml(textResult("payeeAddResult", DUPLICATE_PAYEE, "Payee information already exists."));
			}
		}
		String nickname = blankToNull(call.param("nickName"));
		Wallet.Payee payee = new Wallet.Payee(wallet.nextId("P"), nickname == null ? name : nickname,
				account == null ? "" : account, merchant == null ? CHECK_LEAD_DAYS : merchant.leadDays);
		wallet.payees.add(payee);
		StringBuilder x = new StringBuilder(XML_DECLARATION).append("<payeeAddResult>\n");
		text(x, "errorCode", "0");
		text(x, "eBillCapable", merchant != null);
		text(x, "paperPaymentInd", merchant == null);
		text(x, "earliestPaymenDate", payee.earliestPayDate(call.today));
		text(x, "cutoffTime", CUTOFF_TIME);
		text(x, "payeeCategory", merchant == null ? "Other" : merchant.category);
		text(x, "leadDays", payee.leadDays);
		return Reply.xml(x.append("</payeeAddResult>\n"));
	}

	private static StringBuilder textResult(String root, String errorCode, String errorMessage) {
		StringBuilder x = new StringBuilder(XML_DECLARATION).append('<').append(root).append(">\n");
		text(x, "errorCode", errorCode);
		text(x, "errorMessage", errorMessage);
		return x.append("</").append(root).append(">\n");
	}

	/**
	 * An element with text, left out when the value is null. The values carry no characters that
	 * need escaping.
	 */
	private static void text(StringBuilder x, String name, Object value) {
		if (value != null) {
			x.append('<').append(name).append('>').append(value).append("</").append(name).append(">\n");
		}
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().isEmpty() ? null : s;
	}
}
