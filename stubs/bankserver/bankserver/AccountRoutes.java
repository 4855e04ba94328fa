// Stand-in for the bank's server, used by the tests and the README's start command: the accounts a transfer or an activity search picks from.
package bankserver;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * TransferFrom lists accounts as TransferAccounts/Account elements. Without fromAcct it lists the
 * accounts of the wallet in use, Spend, Reserve and Growth in that order (the activity search
 * reads the balance an account stands for from its place in this list). With fromAcct, the
 * formatedaccountId of one of the customer's wallet accounts, it lists where money can go from
 * there: the customer's other wallet accounts, then the credit cards. An account's
 * formatedaccountId and accountId are its full number; accountNumber is the number as shown.
 */
final class AccountRoutes {
	private AccountRoutes() {
	}

	static void register(BankServer s) {
		s.route("TransferFrom", BankServer.Access.SIGNED_ON, AccountRoutes::accounts);
	}

	private static Reply accounts(Call call) {
		Customer customer = call.session().customer;
		Wallet inUse = call.session().wallet;
		if (inUse == null) {
			return Reply.error("noWallet", "Please choose a wallet first.");
		}
		Xml x = new Xml().open("TransferAccounts");
		if (!call.has("fromAcct")) {
			for (Wallet.Account a : inUse.accounts.values()) {
				account(x, inUse, a);
			}
			return Reply.xml(x);
		}
		Wallet.Account from = walletAccount(customer, call.param("fromAcct"));
		if (from == null) {
			return Reply.error("unknownAccount", "The account to transfer from was not found.");
		}
		for (Wallet w : customer.wallets) {
			for (Wallet.Account a : w.accounts.values()) {
				if (a != from) {
					account(x, w, a);
				}
			}
		}
		for (Wallet w : customer.wallets) {
			if (w.card != null) {
				x.empty("Account", "formatedaccountId", w.card.accountNumber, "accountId", w.card.accountNumber,
						"accountNumber", WalletXml.masked(w.card.accountNumber), "accountType", "CC",
						"accountTypeDesc", "Credit Card", "accountDesc", w.card.product, "accountProduct", "CC",
						"accountProductDesc", w.card.product, "accountBalance", dollars(w.card.availableCredit()));
			}
		}
		return Reply.xml(x);
	}

	/**
	 * The customer's wallet account with the given number; null when there is none.
	 */
	static Wallet.Account walletAccount(Customer customer, String number) {
		for (Wallet w : customer.wallets) {
			for (Wallet.Account a : w.accounts.values()) {
				if (a.number.equals(number)) {
					return a;
				}
			}
		}
		return null;
	}

	private static void account(Xml x, Wallet w, Wallet.Account a) {
		boolean savings = a.type == Wallet.GROWTH;
		x.empty("Account", "formatedaccountId", a.number, "accountId", a.number, "accountNumber", a.masked(),
				"accountType", savings ? "SAV" : "DDA", "accountTypeDesc", savings ? "Savings" : "Checking",
				"accountDesc", a.name, "accountProduct", w.id, "accountProductDesc", w.nickname,
				"accountBalance", dollars(a.balance));
	}

	/**
	 * An amount as the app reads accountBalance, e.g. "$1,234.56".
	 */
	private static String dollars(BigDecimal amount) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}
}
