// Stand-in for the bank's server, used by the tests and the README's start command: the wallet documents.
package bankserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * Renders the wallet list and the wallet document from a Wallet, with the elements and attributes
 * the app's handlers read. virtual_wallet encloses the whole document, since its end tag makes the
 * app build its calendar.
 */
final class WalletXml {
	static final String XTC = "http://www.sytarix.com/accountLink/uplink/transactions";
	/** Days of projected Spend balances sent, from today. */
	static final int PROJECTED_DAYS = 35;
	/** Marks a card charge not yet on a statement. */
	static final LocalDate RECENT_ACTIVITY = LocalDate.of(2001, 1, 1);
	private static final int[] BALANCES = {Wallet.SPEND, Wallet.RESERVE, Wallet.GROWTH, Wallet.FREE,
			Wallet.SCHEDULED_OUT, Wallet.RESERVE_UNALLOCATED, Wallet.GROWTH_UNALLOCATED, Wallet.CREDIT_CARD_BAL};
	private static final String[] BALANCE_NAMES = {"Spend", "Reserve", "Growth", "Free", null, "Scheduled Out", null,
			"Reserve Unallocated", null, null, null, null, null, null, null, null, "Growth Unallocated", "Credit Card"};

	private WalletXml() {
	}

	/**
	 * The customer's wallets, to pick one from.
	 */
	static Xml walletList(Customer customer) {
		Xml x = new Xml().open("VWMobileAuthMessage")
				.empty("responseType", "value", "VW_ACCOUNT_LIST")
				.open("VWAccounts");
		for (Wallet w : customer.wallets) {
			x.empty("VWAccount", "vwId", w.id, "displayName", w.nickname,
					"displayAccountNumber", w.account(Wallet.SPEND).masked(),
					"displayCreditCardName", w.card == null ? null : w.card.product,
					"displayCreditCardAccountNumber", w.card == null ? null : masked(w.card.accountNumber));
		}
		return x;
	}

	/**
	 * The wallet document; posted transactions only when asked for, as includes_posted tells the
	 * app (which otherwise keeps the ones it has).
	 */
	static Xml wallet(Wallet w, boolean includePosted, LocalDate today) {
		Xml x = new Xml().open("virtual_wallet", "xmlns:xtc", XTC, "id", w.id, "currentDate", today,
				"open_date", w.openDate, "wallet_type", "STANDARD", "high_contrast", false,
				"includes_posted", includePosted, "is_workplace", false);
		for (int type : BALANCES) {
			BigDecimal amount = w.balance(type, today);
			if (amount != null) {
				x.empty("balance", "type", type, "amount", amount, "description", BALANCE_NAMES[type]);
			}
		}
		x.empty("health_indicator", "name", "enableCreditCard", "value", true);
		x.open("projected_balances");
		for (Map.Entry<LocalDate, BigDecimal> day : w.projectedBalances(today, PROJECTED_DAYS).entrySet()) {
			x.empty("projected_balance", "date", day.getKey(), "amount", day.getValue());
		}
		x.close();
		transactions(x, w, includePosted, today);
		// The checks join the app's scheduled list, which the transactions element clears, so
		// they follow it.
		x.open("checksyouwrote", "maxCheckNumber", w.maxCheckNumber());
		for (Wallet.WrittenCheck c : w.checks) {
			x.empty("checkyouwrote", "id", c.id, "check_number", c.number, "amount", c.amount,
					"recipient", c.recipient, "status", c.removed ? "REMOVED" : "ACTIVE");
		}
		x.close();
		if (w.card != null) {
			card(x, w.card, w.scheduled());
		}
		payees(x, w, today).close().open("reserveItems");
		for (Wallet.ReserveItem item : w.reserveItems) {
			x.empty("reserve_item", "amount", item.amount, "item_description", item.description,
					"reserve_item_id", item.id, "scheduled_date", item.date, "deleted_flag", item.deleted);
		}
		x.close().open("wishlistItems");
		goals(x, w.wishlist);
		x.close().open("savingsItems");
		goals(x, w.savings);
		return x.close();
	}

	/**
	 * The payees element, left open, with each payee's earliest pay date.
	 */
	static Xml payees(Xml x, Wallet w, LocalDate today) {
		x.open("payees");
		for (Wallet.Payee p : w.payees) {
			x.empty("payee", "id", p.id, "name", p.name, "account", p.account, "earliest_pay_date", p.earliestPayDate(today));
		}
		return x;
	}

	/**
	 * A payment is followed by its xtc:payee, which the app attaches to it.
	 */
	private static void transactions(Xml x, Wallet w, boolean includePosted, LocalDate today) {
		x.open("transactions");
		if (includePosted) {
			for (Txn t : w.posted()) {
				if (t.kind == Txn.Kind.STATIC_TRANSFER) {
					x.empty(t.kind.element, "id", t.id, "post_date", t.date, "amount", t.amount,
							"balance_type", t.balanceType, "balance_to_type", t.toBalanceType,
							"balance_from_amount", t.balanceAfter, "balance_to_amount", t.toBalanceAfter,
							"posting_sequence", t.postingSequence);
				} else {
					x.empty(t.kind.element, "id", t.id, "post_date", t.date, "amount", t.amount,
							"balance_type", t.balanceType, "description", t.description, "check_number", t.checkNumber,
							"balance", t.balanceAfter, "posting_sequence", t.postingSequence,
							"recurring", t.recurring, "pending", t.pending);
				}
			}
		}
		for (Txn t : w.scheduled()) {
			if (t.kind == Txn.Kind.PAYMENT) {
				// A payment without a note has an empty description, which the app lists as
				// "Scheduled Bill Pay: <payee>"; its detail screen needs the attribute.
				x.empty(t.kind.element, "id", t.id, "scheduled_date", t.date, "amount", t.amount,
						"balance_type", t.balanceType, "description", t.description == null ? "" : t.description,
						"confirmationId", t.confirmationId,
						"recurring", t.recurring, "pending", t.pending, "isJtOwnersPayment", false);
				x.empty("xtc:payee", "id", t.payee.id, "name", t.payee.name, "account", t.payee.account,
						"earliest_pay_date", t.payee.earliestPayDate(today));
			} else {
				x.empty(t.kind.element, "id", t.id, "scheduled_date", t.date, "amount", t.amount,
						"balance_type", t.balanceType, "balance_from_type", t.balanceType,
						"balance_to_type", t.toBalanceType, "description", t.description, "recurring", t.recurring);
			}
		}
		x.close();
	}

	/**
	 * The card with the bill payments scheduled to a payee holding its account number.
	 */
	private static void card(Xml x, CreditCard card, List<Txn> scheduled) {
		CreditCard.Charge lastPayment = card.lastPayment();
		BigDecimal totalScheduled = BigDecimal.ZERO;
		Txn next = null;
		for (Txn t : scheduled) {
			if (t.payee != null && card.accountNumber.equals(t.payee.account)) {
				totalScheduled = totalScheduled.add(t.amount);
				next = next == null || t.date.isBefore(next.date) ? t : next;
			}
		}
		x.empty("credit_card", "creditCardAccountNumber", card.accountNumber,
				"creditCardAccountProduct", "CC", "creditCardAccountProductDescription", card.product,
				"creditCardAccountType", "CC", "creditCardAccountTypeDescription", "Credit Card",
				"creditCardStatusCode", "A", "eligibleForPointsFlag", "Y",
				"paymentDueDate", card.paymentDueDate(), "lastStatementDate", card.lastStatementDate,
				"nextStatementDate", card.nextStatementDate(),
				"lastPaymentDate", lastPayment == null ? null : lastPayment.date,
				"lastPaymentAmount", lastPayment == null ? BigDecimal.ZERO : lastPayment.amount,
				"creditCardBalance", card.balance(), "creditCardAvailableCredit", card.availableCredit(),
				"minimumPaymentDue", card.minimumPaymentDue(), "lastStatementBalance", card.statementBalance(),
				"pointsSinceLastStatement", card.pointsSinceLastStatement(), "creditCardLineAmount", card.line,
				"cashAdvanceAvailable", card.cashAdvanceAvailable(), "cashAdvanceLine", card.cashAdvanceLine,
				"cashAdvanceBalance", card.cashAdvanceBalance, "cashAdvanceAPR", card.cashAdvanceApr,
				"purchasesAPR", card.purchasesApr, "creditsSinceLastStatement", card.creditsSinceLastStatement(),
				"interestPaidPriorYear", card.interestPaidPriorYear,
				"totalScheduledPaymentAmount", totalScheduled,
				"nextScheduledPaymentAmount", next == null ? BigDecimal.ZERO : next.amount,
				"nextScheduledPaymentDate", next == null ? null : next.date);
		for (CreditCard.Charge c : card.charges) {
			LocalDate statement = card.statementDateOf(c);
			String type = c.credit ? "C" : "D";
			x.empty("credit_card_transaction", "transactionAmount", c.amount, "debitCredit", type,
					"transactionTypeDescription", c.description, "isStatemented", statement != null,
					"transactionCode", c.code, "transactionTypeCode", type,
					"transactionEffectiveDate", c.date, "transactionPostedDate", c.date,
					"transactionStatementDate", statement == null ? RECENT_ACTIVITY : statement);
		}
	}

	private static void goals(Xml x, Iterable<Wallet.Goal> goals) {
		for (Wallet.Goal g : goals) {
			x.empty("wish_item", "amount_allocated", g.allocated, "goal_amount", g.goal, "item_description", g.description,
					"sequence_id", g.id, "deleted_flag", g.deleted);
		}
	}

	static String masked(String number) {
		return "X" + number.substring(number.length() - 4);
	}
}
