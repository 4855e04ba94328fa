// Stand-in for the bank's server, used by the tests and the README's start command: Pay Other People (payments to people).
package bankserver;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay Other People: a member signs on and is given a session id, keeps contacts with email, phone
 * or bank tokens, and pays them from the accounts of its wallets. A payment is checked
 * (isVerifyOnly=verify), then made (initiate). Over SECOND_FACTOR_AMOUNT to an email it needs one of
 * the contact's phones as a second factor; over PIN_AMOUNT it is held until the member's bank PIN,
 * or from QUESTIONS_AMOUNT the answers to questions about the member, release it. A wrong PIN or
 * failed questions put the member on a restricted hold. The history holds the payments sent,
 * received or cancelled; those dated ahead are scheduled. Only alice is a member.
 */
final class PopmoneyRoutes {
	static final String OK = "P64000000";
	static final String NOT_REGISTERED = "4040";
	static final String NO_CONTACTS = "4060";
	static final String CONTACT_LIMIT = "4614";
	static final String NAME_EXISTS = "4622";
	static final String TOKEN_EXISTS = "4624";
	static final String EMAIL_LIMIT = "4619";
	static final String PHONE_LIMIT = "4620";
	static final String BAD_CONTACT = "4601";
	static final String INSUFFICIENT_FUNDS = "TF0012";
	static final String UNKNOWN_TOKEN_OR_ACCOUNT = "TF0001";
	static final String BELOW_MINIMUM = "TF0010";
	static final String OVER_LIMIT = "TF0013";
	static final String SECOND_FACTOR_NEEDED = "TF0020";
	static final String MEMBER_ON_HOLD = "TF0030";
	static final String NOT_CANCELABLE = "P64004004";

	static final String ACTIVE = "Active";
	static final String PAYMENT_HOLD = "PaymentHold";
	static final String RESTRICTED_HOLD = "UserRestrictedHold";
	static final String BANK_PIN = "BANK_PIN";
	static final String QUESTIONS = "VERID";
	static final String SUCCESSFUL = "Risk Mitigation Successful";
	static final String FAILED = "Risk Mitigation Failed";

	static final BigDecimal MINIMUM = new BigDecimal("10.00");
	static final BigDecimal SECOND_FACTOR_AMOUNT = new BigDecimal("100.00");
	static final BigDecimal PIN_AMOUNT = new BigDecimal("100.00");
	static final BigDecimal QUESTIONS_AMOUNT = new BigDecimal("500.00");
	/** What may be sent in a day to emails and phones, and to bank accounts. */
	static final BigDecimal EMAIL_DAILY_LIMIT = new BigDecimal("1000.00");
	static final BigDecimal BANK_DAILY_LIMIT = new BigDecimal("2500.00");
	static final int MAX_PAYMENTS_A_DAY = 10;
	static final int MAX_CONTACTS = 50;
	static final int MAX_TOKENS_A_KIND = 3;
	/** Business days from sending to delivery. */
	static final int DELIVERY_DAYS = 3;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	/** A member of the service and what it keeps there. */
	static final class Member {
		final String popId;
		final String firstName;
		final String lastName;
		final String pin;
		/** The first three are asked first; the others follow when two of those are right. */
		final List<Question> questions;
		final List<Contact> contacts = new ArrayList<Contact>();
		final List<Payment> payments = new ArrayList<Payment>();
		String status = ACTIVE;
		String sessionId;
		Session session;
		/** The payment waiting for the PIN or the questions; null when none waits. */
		Payment held;
		Verification verification;

		Member(String popId, String firstName, String lastName, String pin, List<Question> questions) {
			this.popId = popId;
			this.firstName = firstName;
			this.lastName = lastName;
			this.pin = pin;
			this.questions = questions;
		}

		String name() {
			return firstName + " " + lastName;
		}

		Contact contact(String popId) {
			for (Contact c : contacts) {
				if (c.popId.equals(popId)) {
					return c;
				}
			}
			return null;
		}

		Token token(String popId) {
			for (Contact c : contacts) {
				for (Token t : c.tokens) {
					if (t.popId.equals(popId)) {
						return t;
					}
				}
			}
			return null;
		}

		/** An email (ignoring case) or phone already held by any contact. */
		boolean hasToken(String kind, String value) {
			for (Contact c : contacts) {
				for (Token t : c.tokens) {
					if (t.kind.equals(kind) && t.value.equalsIgnoreCase(value)) {
						return true;
					}
				}
			}
			return false;
		}

		Payment payment(String reference) {
			for (Payment p : payments) {
				if (p.reference.equals(reference)) {
					return p;
				}
			}
			return null;
		}
	}

	static final class Contact {
		final String popId;
		final String firstName;
		final String lastName;
		final List<Token> tokens = new ArrayList<Token>();

		Contact(String popId, String firstName, String lastName) {
			this.popId = popId;
			this.firstName = firstName;
			this.lastName = lastName;
		}

		String name() {
			return firstName + " " + lastName;
		}

		int count(String kind) {
			int n = 0;
			for (Token t : tokens) {
				n += t.kind.equals(kind) ? 1 : 0;
			}
			return n;
		}
	}

	/** An email address, a phone (ten digits) or a bank account payments are delivered to. */
	static final class Token {
		static final String EMAIL = "email";
		static final String PHONE = "phone";
		static final String BANK = "bank";
		final String popId;
		final Contact contact;
		final String kind;
		final String value;
		String bankName;
		String accountType;
		String aba;

		Token(String popId, Contact contact, String kind, String value) {
			this.popId = popId;
			this.contact = contact;
			this.kind = kind;
			this.value = value;
		}

		/** As the activity shows it: an account number by its last four digits. */
		String shown() {
			return kind.equals(BANK) ? "X" + value.substring(value.length() - 4) : value;
		}
	}

	/** A payment sent to a contact, or received from someone. */
	static final class Payment {
		final String reference;
		final boolean received;
		/** Where it was sent, or the contact it came from. */
		final Token token;
		final BigDecimal amount;
		final String accountId;
		final boolean recurring;
		LocalDate sendDate;
		boolean cancelled;
		/** BANK_PIN or VERID while the payment waits for either; null once released. */
		String heldFor;

		Payment(String reference, boolean received, Token token, BigDecimal amount, String accountId, LocalDate sendDate,
				boolean recurring) {
			this.reference = reference;
			this.received = received;
			this.token = token;
			this.amount = amount;
			this.accountId = accountId;
			this.sendDate = sendDate;
			this.recurring = recurring;
		}

		LocalDate deliveryDate() {
			return businessDaysAfter(sendDate, DELIVERY_DAYS);
		}

		boolean isScheduled(LocalDate today) {
			return !received && !cancelled && sendDate.isAfter(today);
		}

		/** Sent, not cancelled and not yet delivered: still held back from the account. */
		boolean isOutstanding(LocalDate today) {
			return !received && !cancelled && !sendDate.isAfter(today) && deliveryDate().isAfter(today);
		}

		String status(LocalDate today) {
			if (cancelled) {
				return "Cancelled";
			}
			if (heldFor != null) {
				return "On Hold";
			}
			if (isScheduled(today)) {
				return "Scheduled";
			}
			return isOutstanding(today) ? "Pending" : "Completed";
		}

		boolean isCancelable(LocalDate today) {
			return isScheduled(today) || isOutstanding(today);
		}
	}

	/** A question about the member with its choices, one of them right. */
	static final class Question {
		final String id;
		final String text;
		final List<String> options;
		final int answer;

		Question(String id, String text, int answer, String... options) {
			this.id = id;
			this.text = text;
			this.answer = answer;
			this.options = Arrays.asList(options);
		}

		String optionId(int i) {
			return id + "-" + (i + 1);
		}

		boolean isAnswer(String optionId) {
			return optionId(answer).equals(optionId);
		}
	}

	/** The questions put for the held payment: the ids they were sent with and the round. */
	static final class Verification {
		final String messageId;
		final String idvReferenceId;
		int sequence = 1;

		Verification(String messageId, String idvReferenceId) {
			this.messageId = messageId;
			this.idvReferenceId = idvReferenceId;
		}
	}

	private final BankServer server;
	private final Map<Customer, Member> members = new HashMap<Customer, Member>();
	private int lastId;
	private int lastReference = 482100;

	private PopmoneyRoutes(BankServer server) {
		this.server = server;
	}

	static void register(BankServer s) {
		PopmoneyRoutes p = new PopmoneyRoutes(s);
		p.seed(LocalDate.now());
		s.route("popSignOn", BankServer.Access.SIGNED_ON, p::signOn);
		s.route("popGetContacts", BankServer.Access.SIGNED_ON, p.member(true, p::getContacts));
		s.route("popAddContact", BankServer.Access.SIGNED_ON, p.member(false, p::addContact));
		s.route("popEditContact", BankServer.Access.SIGNED_ON, p.member(false, p::editContact));
		s.route("popGetAccountInfo", BankServer.Access.SIGNED_ON, p.member(true, p::getAccountInfo));
		s.route("popCreateTransfer", BankServer.Access.SIGNED_ON, p.member(false, p::createTransfer));
		s.route("popContinueTransfer", BankServer.Access.SIGNED_ON, p.member(false, p::continueTransfer));
		s.route("popGetActivity", BankServer.Access.SIGNED_ON, p.member(true, p::getActivity));
		s.route("popCancelTransfer", BankServer.Access.SIGNED_ON, p.member(false, p::cancelTransfer));
	}

	/**
	 * alice (PIN 2468) with three contacts, two payments in her history and two scheduled, one of
	 * them monthly.
	 */
	private void seed(LocalDate today) {
		Customer alice = server.bank().customer("alice");
		Member m = new Member("U1001", "Alice", "Morgan", "2468", Arrays.asList(
				new Question("Q1", "Which of these streets have you lived on?", 0,
						"Maple Avenue", "Cedar Lane", "Birch Road", "None of the above"),
				new Question("Q2", "In which of these towns have you had a mailing address?", 2,
						"Lakeside", "Greenville", "Fairview", "None of the above"),
				new Question("Q3", "Which of these phone numbers has been yours?", 1,
						"412-555-0111", "412-555-0122", "412-555-0133", "None of the above"),
				new Question("Q4", "Which of these schools did you attend?", 3,
						"Hillcrest High School", "Riverside Academy", "Northgate High School", "None of the above")));
		Contact carol = contact(m, "Carol", "Reed");
		Token carolEmail = token(carol, Token.EMAIL, "carol.reed@example.com");
		token(carol, Token.PHONE, "4125550143");
		Contact dan = contact(m, "Dan", "Ortiz");
		Token danPhone = token(dan, Token.PHONE, "4125550178");
		Contact erin = contact(m, "Erin", "Walsh");
		Token erinBank = token(erin, Token.BANK, "0000123456789");
		erinBank.bankName = "Riverbend Savings";
		erinBank.accountType = "Checking";
		erinBank.aba = "000111222";
		String spend = accountId(alice.wallets.get(0).account(Wallet.SPEND));
		pay(m, false, carolEmail, "60.00", spend, today.minusDays(20), false);
		pay(m, true, danPhone, "25.00", null, today.minusDays(12), false);
		pay(m, false, carolEmail, "40.00", spend, today.plusDays(10), false);
		pay(m, false, erinBank, "75.00", spend, today.plusDays(5), true);
		members.put(alice, m);
	}

	private Contact contact(Member m, String firstName, String lastName) {
		Contact c = new Contact(nextId("C"), firstName, lastName);
		m.contacts.add(c);
		return c;
	}

	private Token token(Contact c, String kind, String value) {
		Token t = new Token(nextId("T"), c, kind, value);
		c.tokens.add(t);
		return t;
	}

	private Payment pay(Member m, boolean received, Token t, String amount, String accountId, LocalDate date,
			boolean recurring) {
		Payment p = new Payment(reference(), received, t, new BigDecimal(amount), accountId, date, recurring);
		m.payments.add(p);
		return p;
	}

	private String nextId(String prefix) {
		return prefix + (++lastId);
	}

	private String reference() {
		return "PM" + (++lastReference);
	}

	/**
	 * A member gets a new session id, its status and, while a payment is held, what releases it.
	 * Anyone else is not registered.
	 */
	private Reply signOn(Call call) {
		Member m = members.get(call.session().customer);
		Xml x = new Xml().open("PopSignOnMessage");
		if (m == null) {
			return Reply.xml(x.empty("Result", "code", NOT_REGISTERED, "status", "Not registered"));
		}
		m.sessionId = server.token();
		m.session = call.session();
		int today = 0;
		for (Payment p : m.payments) {
			today += !p.received && p.sendDate.equals(call.today) ? 1 : 0;
		}
		x.empty("Result", "code", OK, "status", "Success")
				.empty("User", "popId", m.popId, "status", m.status)
				.empty("Session", "id", m.sessionId)
				.empty("Accounts", "allSuspended", "N")
				.empty("Payments", "maxReached", today >= MAX_PAYMENTS_A_DAY ? "Y" : "N");
		if (m.status.equals(PAYMENT_HOLD)) {
			x.empty("RiskMitigation", "type", m.held.heldFor, "amount", m.held.amount,
					"transactionId", m.held.reference, "firstName", m.held.token.contact.firstName,
					"lastName", m.held.token.contact.lastName);
		}
		return Reply.xml(x);
	}

	private Reply getContacts(Call call, Member m) {
		Xml x = new Xml().open("PopGetContactsMessage")
				.empty("Result", "code", m.contacts.isEmpty() ? NO_CONTACTS : "0", "status", "Success");
		for (Contact c : m.contacts) {
			x.empty("Contact", "firstName", c.firstName, "lastName", c.lastName, "status", ACTIVE, "popId", c.popId);
			for (Token t : c.tokens) {
				writeToken(x, t, true);
			}
		}
		return Reply.xml(x);
	}

	/**
	 * A new contact by name with one email or phone. The name and the token must be new among
	 * the member's contacts.
	 */
	private Reply addContact(Call call, Member m) {
		String first = call.param("firstName");
		String last = call.param("lastName");
		String email = call.param("email");
		String phone = digits(call.param("phone"));
		String code = "0";
		if (isBlank(first) || isBlank(last) || !isOneToken(email, phone)) {
			code = BAD_CONTACT;
		} else if (hasContact(m, first, last)) {
			code = NAME_EXISTS;
		} else if (email != null ? m.hasToken(Token.EMAIL, email) : m.hasToken(Token.PHONE, phone)) {
			code = TOKEN_EXISTS;
		} else if (m.contacts.size() >= MAX_CONTACTS) {
			code = CONTACT_LIMIT;
		}
		Xml x = new Xml().open("PopAddContactMessage").empty("Result", "code", code, "status", status(code));
		if (code.equals("0")) {
			Contact c = contact(m, first.trim(), last.trim());
			x.empty("Contact", "firstName", c.firstName, "lastName", c.lastName, "popId", c.popId);
			writeToken(x, email != null ? token(c, Token.EMAIL, email.trim()) : token(c, Token.PHONE, phone), false);
		}
		return Reply.xml(x);
	}

	/**
	 * Adds an email or a phone to the contact popId names; at most three of each, and none that
	 * any contact has already.
	 */
	private Reply editContact(Call call, Member m) {
		Contact c = m.contact(call.param("popId"));
		String email = call.param("email");
		String phone = digits(call.param("phone"));
		String kind = email != null ? Token.EMAIL : Token.PHONE;
		String value = email != null ? email.trim() : phone;
		String code = "0";
		if (c == null || !isOneToken(email, phone)) {
			code = BAD_CONTACT;
		} else if (m.hasToken(kind, value)) {
			code = TOKEN_EXISTS;
		} else if (c.count(kind) >= MAX_TOKENS_A_KIND) {
			code = kind.equals(Token.EMAIL) ? EMAIL_LIMIT : PHONE_LIMIT;
		}
		Xml x = new Xml().open("PopEditContactMessage").empty("Result", "code", code, "status", status(code));
		if (code.equals("0")) {
			x.empty("Contact", "firstName", c.firstName, "lastName", c.lastName);
			writeToken(x, token(c, kind, value), false);
		}
		return Reply.xml(x);
	}

	/**
	 * Every account of the customer's wallets, with what is left of its balance after the
	 * payments not yet delivered, and what may still be sent today.
	 */
	private Reply getAccountInfo(Call call, Member m) {
		Xml x = new Xml().open("PopGetAccountInfoMessage").empty("Result", "code", "0", "status", "Success");
		for (Wallet w : call.session().customer.wallets) {
			for (Wallet.Account a : w.accounts.values()) {
				x.empty("UserAccount", "popId", accountId(a), "name", w.nickname + " " + a.name + " Account, " + a.masked(),
						"number", a.masked(), "type", a.name, "availableBalance", available(m, a, call.today),
						"bankRemainingLimit", remaining(m, true, call.today),
						"emailRemainingLimit", remaining(m, false, call.today));
			}
		}
		return Reply.xml(x);
	}

	/**
	 * Checks a payment and, with isVerifyOnly=initiate, makes it: held for the PIN or the
	 * questions when its amount asks for them.
	 */
	private Reply createTransfer(Call call, Member m) {
		BigDecimal amount = call.decimal("amount");
		Token token = m.token(call.param("tokenId"));
		Wallet.Account account = account(call.session().customer, call.param("cfiId"));
		String code = OK;
		if (!m.status.equals(ACTIVE)) {
			code = MEMBER_ON_HOLD;
		} else if (amount == null || token == null || account == null || !token.kind.equalsIgnoreCase(call.param("tokenType"))) {
			code = UNKNOWN_TOKEN_OR_ACCOUNT;
		} else if (amount.compareTo(MINIMUM) < 0) {
			code = BELOW_MINIMUM;
		} else if (amount.compareTo(remaining(m, token.kind.equals(Token.BANK), call.today)) > 0) {
			code = OVER_LIMIT;
		} else if (amount.compareTo(available(m, account, call.today)) > 0) {
			code = INSUFFICIENT_FUNDS;
		} else if (token.kind.equals(Token.EMAIL) && amount.compareTo(SECOND_FACTOR_AMOUNT) > 0
				&& !isPhoneOf(token.contact, call.param("secondFactorToken"))) {
			code = SECOND_FACTOR_NEEDED;
		}
		Xml x = new Xml().open("PopCreateTransferMessage").empty("TransferResult", "code", code, "status", status(code));
		if (!code.equals(OK)) {
			return Reply.xml(x);
		}
		if (!"initiate".equals(call.param("isVerifyOnly"))) {
			return Reply.xml(x.empty("TransferStatus", "isVerifyOnly", "verify", "statusCode", "0",
					"mitigationStatus", "", "mitigationMethod", ""));
		}
		Payment p = pay(m, false, token, amount.toPlainString(), accountId(account), call.today, false);
		if (amount.compareTo(QUESTIONS_AMOUNT) >= 0) {
			hold(m, p, QUESTIONS);
		} else if (amount.compareTo(PIN_AMOUNT) > 0) {
			hold(m, p, BANK_PIN);
		}
		return Reply.xml(x.empty("TransferStatus", "isVerifyOnly", "initiate", "statusCode", "0",
				"transactionId", p.reference, "mitigationStatus", p.heldFor == null ? "" : "Pending",
				"mitigationMethod", p.heldFor == null ? "" : p.heldFor));
	}

	private void hold(Member m, Payment p, String method) {
		p.heldFor = method;
		m.held = p;
		m.status = PAYMENT_HOLD;
		m.verification = null;
	}

	/** Releases the held payment with the PIN, or starts (kba=1) or answers (kba=2, 4) the questions. */
	private Reply continueTransfer(Call call, Member m) {
		if (call.param("pin") != null) {
			if (!isHeldFor(m, BANK_PIN)) {
				return Reply.error("nothingHeld", "There is no payment waiting for your PIN.");
			}
			boolean right = m.pin.equals(call.param("pin"));
			settle(m, right);
			return Reply.xml(new Xml().open("PopContinueTransferMessage").empty("Result", "code", "0", "status", "Success")
					.empty("Pin", "isVerify", right, "isLocked", !right));
		}
		if (!isHeldFor(m, QUESTIONS)) {
			return Reply.error("nothingHeld", "There is no payment waiting for your answers.");
		}
		String step = call.param("kba");
		if ("1".equals(step)) {
			m.verification = new Verification(server.token(), server.token());
			return questions(m, m.questions.subList(0, 3), "Questions Presented");
		}
		// kba=2 answers the three questions of the first round, kba=4 the one of the second.
		Verification v = m.verification;
		int asked = v == null ? 0 : "2".equals(step) && v.sequence == 1 ? 3 : "4".equals(step) && v.sequence == 2 ? 1 : 0;
		if (asked == 0 || !v.messageId.equals(call.param("messageId")) || !v.idvReferenceId.equals(call.param("idvReferenceId"))
				|| !String.valueOf(v.sequence).equals(call.param("sequenceId"))
				|| !m.held.reference.equals(call.param("referenceId"))) {
			return Reply.error("unknownVerification", "These answers do not belong to the questions asked.");
		}
		List<Question> round = asked == 3 ? m.questions.subList(0, 3) : m.questions.subList(3, 4);
		int right = 0;
		for (int i = 0; i < asked; i++) {
			Question q = round.get(i);
			right += q.id.equals(call.param("query_" + (i + 1))) && q.isAnswer(call.param("answer_" + (i + 1))) ? 1 : 0;
		}
		if (asked == 3 && right == 2) {
			v.sequence = 2;
			return questions(m, m.questions.subList(3, 4), "Additional Questions");
		}
		String reference = m.held.reference;
		settle(m, right == asked);
		return Reply.xml(new Xml().open("PopKBAVerificationMessage").empty("Result", "code", "0", "status", "Success")
				.empty("KBA", "messageId", v.messageId, "sequenceId", v.sequence, "referenceId", reference,
						"idvReferenceId", v.idvReferenceId, "statusDesc", right == asked ? SUCCESSFUL : FAILED));
	}

	private Reply questions(Member m, List<Question> round, String statusDesc) {
		Verification v = m.verification;
		Xml x = new Xml().open("PopKBAVerificationMessage").empty("Result", "code", "0", "status", "Success")
				.empty("KBA", "messageId", v.messageId, "sequenceId", v.sequence, "referenceId", m.held.reference,
						"idvReferenceId", v.idvReferenceId, "statusDesc", statusDesc);
		for (Question q : round) {
			x.open("QueryList", "queryId", q.id, "query", q.text, "type", "multiple");
			for (int i = 0; i < q.options.size(); i++) {
				x.empty("QueryOption", "optionId", q.optionId(i), "optionText", q.options.get(i));
			}
			x.close();
		}
		return Reply.xml(x);
	}

	/** A payment waits for this, and the member is not on a restricted hold. */
	private static boolean isHeldFor(Member m, String method) {
		return m.held != null && m.status.equals(PAYMENT_HOLD) && m.held.heldFor.equals(method);
	}

	/** Releases the held payment, or puts the member on a restricted hold with it still held. */
	private void settle(Member m, boolean passed) {
		m.verification = null;
		if (passed) {
			m.held.heldFor = null;
			m.held = null;
			m.status = ACTIVE;
		} else {
			m.status = RESTRICTED_HOLD;
		}
	}

	private Reply getActivity(Call call, Member m) {
		Xml x = new Xml().open("PopGetActivityMessage").empty("Result", "code", OK, "status", "Success");
		for (Payment p : m.payments) {
			boolean scheduled = p.isScheduled(call.today);
			x.empty(scheduled ? "SchedTransaction" : "HistTransaction",
					"paymentType", scheduled ? null : p.received ? "receiver" : "sender",
					"paymentStatus", p.status(call.today),
					"from", p.received ? p.token.contact.name() : m.name(), "to", p.received ? m.name() : p.token.contact.name(),
					"sendDate", DATE.format(p.sendDate), "amount", p.received ? p.amount : p.amount.negate(), "fee", "0.00",
					"deliveryDate", DATE.format(p.deliveryDate()), "reference", p.reference, "contactToken", p.token.shown(),
					"recurring", p.recurring ? "Yes" : "No", "giftCard", "NO", "deliverySpeed", "Standard",
					"cancelable", p.isCancelable(call.today) ? "Yes" : "No");
		}
		return Reply.xml(x);
	}

	/**
	 * immediate cancels a payment sent but not yet delivered, scheduled one dated ahead, and
	 * recurring the next payment of a monthly one, which then falls a month later.
	 */
	private Reply cancelTransfer(Call call, Member m) {
		Payment p = m.payment(call.param("transactionId"));
		String type = call.param("transactionType");
		String code = NOT_CANCELABLE;
		if (p != null && "immediate".equals(type) && p.isOutstanding(call.today)
				|| p != null && "scheduled".equals(type) && p.isScheduled(call.today) && !p.recurring) {
			p.cancelled = true;
			if (p == m.held) {
				m.held = null;
				m.verification = null;
				m.status = m.status.equals(PAYMENT_HOLD) ? ACTIVE : m.status;
			}
			code = OK;
		} else if (p != null && "recurring".equals(type) && p.isScheduled(call.today) && p.recurring) {
			Payment skipped = new Payment(reference(), false, p.token, p.amount, p.accountId, p.sendDate, true);
			skipped.cancelled = true;
			m.payments.add(skipped);
			p.sendDate = p.sendDate.plusMonths(1);
			code = OK;
		}
		return Reply.xml(new Xml().open("PopCancelTransferMessage").empty("Result", "code", code, "status", status(code)));
	}

	/** A route for a member that has signed on to the service. */
	private interface MemberRoute {
		Reply answer(Call call, Member m) throws Exception;
	}

	/**
	 * Answers for the caller's membership once it has signed on to the service in this bank
	 * session, and with the session id it was given when the request must carry it; otherwise
	 * with an error.
	 */
	private BankServer.Route member(boolean withSessionId, MemberRoute route) {
		return call -> {
			Member m = members.get(call.session().customer);
			if (m == null || m.session != call.session() || withSessionId && !m.sessionId.equals(call.param("sessionId"))) {
				return Reply.error("popNoSession", "Please open Pay Other People again to continue.");
			}
			return route.answer(call, m);
		};
	}

	private static void writeToken(Xml x, Token t, boolean withStatus) {
		String status = withStatus ? ACTIVE : null;
		if (t.kind.equals(Token.EMAIL)) {
			x.empty("EmailToken", "popId", t.popId, "address", t.value, "status", status);
		} else if (t.kind.equals(Token.PHONE)) {
			x.empty("PhoneToken", "popId", t.popId, "phone", t.value, "type", "mobile", "status", status);
		} else {
			x.empty("BankToken", "popId", t.popId, "bankName", t.bankName, "accountNumber", t.value,
					"accountType", t.accountType, "accountABA", t.aba, "status", status);
		}
	}

	private static boolean hasContact(Member m, String first, String last) {
		for (Contact c : m.contacts) {
			if (c.firstName.equalsIgnoreCase(first.trim()) && c.lastName.equalsIgnoreCase(last.trim())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isPhoneOf(Contact c, String phone) {
		String digits = digits(phone);
		for (Token t : c.tokens) {
			if (t.kind.equals(Token.PHONE) && t.value.equals(digits)) {
				return true;
			}
		}
		return false;
	}

	private static String accountId(Wallet.Account a) {
		return "CFI" + a.number;
	}

	private static Wallet.Account account(Customer c, String id) {
		for (Wallet w : c.wallets) {
			for (Wallet.Account a : w.accounts.values()) {
				if (accountId(a).equals(id)) {
					return a;
				}
			}
		}
		return null;
	}

	private static BigDecimal available(Member m, Wallet.Account a, LocalDate today) {
		BigDecimal available = a.balance;
		for (Payment p : m.payments) {
			if (p.isOutstanding(today) && accountId(a).equals(p.accountId)) {
				available = available.subtract(p.amount);
			}
		}
		return available;
	}

	/** What may still be sent today to bank accounts, or to emails and phones. */
	private static BigDecimal remaining(Member m, boolean bank, LocalDate today) {
		BigDecimal left = bank ? BANK_DAILY_LIMIT : EMAIL_DAILY_LIMIT;
		for (Payment p : m.payments) {
			if (!p.received && !p.cancelled && p.sendDate.equals(today) && p.token.kind.equals(Token.BANK) == bank) {
				left = left.subtract(p.amount);
			}
		}
		return left;
	}

	private static LocalDate businessDaysAfter(LocalDate day, int days) {
		LocalDate date = day;
		while (days > 0) {
			date = date.plusDays(1);
			if (date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days--;
			}
		}
		return date;
	}

	private static String digits(String phone) {
		return phone == null ? null : phone.replaceAll("[^0-9]", "");
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** Either a well-formed email address or a phone of ten digits, not both. */
	private static boolean isOneToken(String email, String phone) {
		return email != null ? phone == null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
				: phone != null && phone.length() == 10;
	}

	private static String status(String code) {
		return code.equals("0") || code.equals(OK) ? "Success" : "Failure";
	}
}
