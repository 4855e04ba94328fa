// Stand-in for the bank's server, used by the tests and the README's start command: the Transfer request and the scheduled transfers.
package bankserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Transfer comes in two forms under one name. The balance form (fromBalanceType and
 * toBalanceType, sent by the Money Bar and Punch the Pig) moves money between the wallet's own
 * balances and is answered by BalanceRoutes. The account form (fromBalanceAccount and
 * toBalanceAccount, sent by the transfer screens) moves money from one of the wallet's accounts to
 * another account or card of the customer: at once when dated today, otherwise scheduled for that
 * date. A scheduled transfer is known by its transaction id, which ScheduledTransfers lists as its
 * confirmationId and which EditTransfers and CancelTransfers take.
 */
final class TransferRoutes {
	/** The frequency code of a one-time transfer, the only kind the stand-in schedules. */
	private static final String ONE_TIME = "9";
	private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	private TransferRoutes() {
	}

	static void register(BankServer s) {
		s.route("Transfer", BankServer.Access.SIGNED_ON, TransferRoutes::transfer);
		s.route("ScheduledTransfers", BankServer.Access.SIGNED_ON, TransferRoutes::scheduledTransfers);
		s.route("EditTransfers", BankServer.Access.SIGNED_ON, TransferRoutes::editTransfer);
		s.route("CancelTransfers", BankServer.Access.SIGNED_ON, TransferRoutes::cancelTransfer);
	}

	private static Reply transfer(Call call) {
		if (call.has("fromBalanceType")) {
			return BalanceRoutes.balanceTransfer(call);
		}
		return accountTransfer(call);
	}

	/**
	 * The account form: fromBalanceAccount names an account of the wallet virtualWalletId,
	 * toBalanceAccount another account or a card of the customer (their formatedaccountId, the
	 * number), with amount and scheduledDate (yyyy-MM-dd). Answers the wallet after the transfer.
	 */
	private static Reply accountTransfer(Call call) {
		Customer customer = call.session().customer;
		Wallet wallet = customer.wallet(call.param("virtualWalletId"));
		if (wallet == null) {
			return Reply.unknownWallet();
		}
		Wallet.Account from = account(wallet, call.param("fromBalanceAccount"));
		String to = call.param("toBalanceAccount");
		if (from == null || from.number.equals(to) || name(customer, to) == null) {
			return Reply.error("badAccount", "Please choose different From and To accounts.");
		}
		BigDecimal amount = call.amount("amount");
		LocalDate date = date(call.param("scheduledDate"), DateTimeFormatter.ISO_LOCAL_DATE);
		Reply refused = refusal(from, amount, date, call.today);
		if (refused != null) {
			return refused;
		}
		move(customer, wallet, from, to, amount, date, call.today);
		return Reply.xml(WalletXml.wallet(wallet, "true".equals(call.param("retrievePostedTransaction")), call.today));
	}

	/**
	 * The scheduled transfers of the wallet in use, each a one-time transfer with its date as
	 * MM/dd/yyyy (the form EditTransfers takes it back in).
	 */
	private static Reply scheduledTransfers(Call call) {
		Customer customer = call.session().customer;
		Wallet wallet = call.session().wallet;
		Xml x = new Xml().open("ScheduledTransferList");
		for (Txn t : wallet.scheduled()) {
			if (t.kind == Txn.Kind.TRANSFER) {
				Wallet.Account from = wallet.account(t.balanceType);
				String to = destination(wallet, t);
				x.empty("transfer", "confirmationId", t.id, "fromAccountId", from.number,
						"fromAccountDescription", listName(customer, from.number), "toAccountId", to,
						"toAccountDescription", listName(customer, to), "frequency", ONE_TIME,
						"transferDate", t.date.format(US_DATE), "endDate", "", "amount", t.amount);
			}
		}
		return Reply.xml(x);
	}

	/**
	 * Gives the scheduled transfer confirmationId a new amount and date (trSDate, MM/dd/yyyy): it
	 * leaves the schedule and is made again, so a date of today moves the money at once.
	 */
	private static Reply editTransfer(Call call) {
		Wallet wallet = call.session().wallet;
		Txn t = scheduledTransfer(wallet, call.param("confirmationId"));
		if (t == null) {
			return unknownTransfer();
		}
		Wallet.Account from = wallet.account(t.balanceType);
		BigDecimal amount = call.amount("amount");
		LocalDate date = date(call.param("trSDate"), US_DATE);
		Reply refused = refusal(from, amount, date, call.today);
		if (refused != null) {
			return refused;
		}
		wallet.transactions.remove(t);
		Txn made = move(call.session().customer, wallet, from, destination(wallet, t), amount, date, call.today);
		return Reply.xml(new Xml().empty("transferUpdate", "confirmationId", made.kind.posted ? null : made.id,
				"status", made.kind.posted ? "POSTED" : "SCHEDULED", "transferDate", made.date, "amount", made.amount));
	}

	/**
	 * Takes the scheduled transfer confirmationId off the schedule.
	 */
	private static Reply cancelTransfer(Call call) {
		Wallet wallet = call.session().wallet;
		Txn t = scheduledTransfer(wallet, call.param("confirmationId"));
		if (t == null) {
			return unknownTransfer();
		}
		wallet.transactions.remove(t);
		return Reply.xml(new Xml().empty("transferUpdate", "confirmationId", t.id, "status", "CANCELLED"));
	}

	/**
	 * Moves amount from an account of the wallet to the account or card numbered to, and returns
	 * the transaction made in the wallet. Between two accounts of the wallet it is Wallet.move.
	 * Elsewhere it is a withdrawal with a deposit into the other wallet's account (or a payment on
	 * the card) when dated today, otherwise a transfer to -1 scheduled for that date.
	 */
	private static Txn move(Customer customer, Wallet wallet, Wallet.Account from, String to, BigDecimal amount,
			LocalDate date, LocalDate today) {
		Wallet.Account own = account(wallet, to);
		if (own != null) {
			return wallet.move(from.type, own.type, amount, date, today);
		}
		String description = name(customer, to) + " " + WalletXml.masked(to);
		if (date.isAfter(today)) {
			Txn t = new Txn(wallet.nextId("T"), Txn.Kind.TRANSFER, date, amount, from.type, Wallet.OUTSIDE, description);
			t.toAccountNumber = to;
			return wallet.schedule(t);
		}
		for (Wallet w : customer.wallets) {
			Wallet.Account a = account(w, to);
			if (a != null) {
				w.post(new Txn(w.nextId("T"), Txn.Kind.DEPOSIT, date, amount, a.type, Wallet.OUTSIDE,
						"Online Transfer from " + from.name + " " + from.masked()));
			}
			if (w.card != null && w.card.accountNumber.equals(to)) {
				w.card.charges.add(new CreditCard.Charge("C" + (w.card.charges.size() + 1), date, amount, true,
						"Online Transfer Payment", CreditCard.PAYMENT));
			}
		}
		return wallet.post(new Txn(wallet.nextId("T"), Txn.Kind.WITHDRAWAL, date, amount, from.type, Wallet.OUTSIDE,
				"Online Transfer to " + description));
	}

	/**
	 * Why a transfer of amount from an account on date is refused, or null when it may go: the
	 * amount must be positive and no more than the account holds today, the date today or later.
	 */
	private static Reply refusal(Wallet.Account from, BigDecimal amount, LocalDate date, LocalDate today) {
		if (amount == null) {
			return Reply.error("badAmount", "Please enter a valid amount");
		}
		if (date == null || date.isBefore(today)) {
			return Reply.error("badDate", "Please choose a valid date.");
		}
		if (amount.compareTo(from.balance) > 0) {
			return Reply.error("insufficientFunds", "You have attempted to transfer more money than is in your "
					+ from.name + " account.");
		}
		return null;
	}

	private static Reply unknownTransfer() {
		return Reply.error("unknownTransfer", "The scheduled transfer was not found.");
	}

	private static Txn scheduledTransfer(Wallet wallet, String confirmationId) {
		for (Txn t : wallet.scheduled()) {
			if (t.kind == Txn.Kind.TRANSFER && t.id.equals(confirmationId)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The number of the account or card a scheduled transfer goes to.
	 */
	private static String destination(Wallet wallet, Txn t) {
		return t.toAccountNumber != null ? t.toAccountNumber : wallet.account(t.toBalanceType).number;
	}

	/**
	 * The wallet's account with the given number; null when there is none.
	 */
	private static Wallet.Account account(Wallet wallet, String number) {
		for (Wallet.Account a : wallet.accounts.values()) {
			if (a.number.equals(number)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The name of the customer's wallet account or card with the given number, as the account
	 * list shows it; null when the customer has none.
	 */
	private static String name(Customer customer, String number) {
		Wallet.Account a = AccountRoutes.walletAccount(customer, number);
		if (a != null) {
			return a.name;
		}
		for (Wallet w : customer.wallets) {
			if (w.card != null && w.card.accountNumber.equals(number)) {
				return w.card.product;
			}
		}
		return null;
	}

	/**
	 * How the scheduled list names an account or card: the wallet's accounts as "Virtual Wallet"
	 * (Spend), "Virtual Wallet Reserve" and "Virtual Wallet Growth", the names the app colours a
	 * transfer's amount by; a card by its product.
	 */
	private static String listName(Customer customer, String number) {
		Wallet.Account a = AccountRoutes.walletAccount(customer, number);
		if (a == null) {
			return name(customer, number);
		}
		return a.type == Wallet.SPEND ? "Virtual Wallet" : "Virtual Wallet " + a.name;
	}

	private static LocalDate date(String text, DateTimeFormatter format) {
		try {
			return LocalDate.parse(text, format);
		} catch (DateTimeParseException | NullPointerException e) {
			return null;
		}
	}
}
