// Stand-in for the bank's server, used by the tests and the README's start command: checks the customer wrote.
package bankserver;

import java.math.BigDecimal;

/**
 * CheckYouWrote records a check written from a wallet (action 1: amount, checkNumber, recipient)
 * or removes a recorded one (action 3: id), and answers the wallet document, whose checksyouwrote
 * element lists the checks. A removed check stays in the list, marked REMOVED.
 */
final class CheckRoutes {
	static final String ADD = "1";
	static final String REMOVE = "3";

	private CheckRoutes() {
	}

	static void register(BankServer s) {
		s.route("CheckYouWrote", BankServer.Access.SIGNED_ON, CheckRoutes::checkYouWrote);
	}

	private static Reply checkYouWrote(Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("virtualWalletId"));
		if (wallet == null) {
			return Reply.unknownWallet();
		}
		String action = call.param("action");
		if (ADD.equals(action)) {
			BigDecimal amount = call.decimal("amount");
			if (amount == null || amount.signum() <= 0) {
				return Reply.error("invalidAmount", "Please enter the amount of the check.");
			}
			int number = checkNumber(call.param("checkNumber"));
			if (number <= 0) {
				return Reply.error("invalidCheckNumber", "Please enter the number of the check.");
			}
			if (isUsed(wallet, number)) {
				return Reply.error("duplicateCheck", "Check " + number + " has already been recorded.");
			}
			String recipient = call.param("recipient");
			wallet.checks.add(new Wallet.WrittenCheck(wallet.nextId("K"), number, amount,
					recipient == null ? "" : recipient.trim()));
		} else if (REMOVE.equals(action)) {
			Wallet.WrittenCheck check = recorded(wallet, call.param("id"));
			if (check == null) {
				return Reply.error("unknownCheck", "The check you asked to remove was not found.");
			}
			check.removed = true;
		} else {
			return Reply.error("badRequest", "Checks can be added or removed.");
		}
		return Reply.xml(WalletXml.wallet(wallet, "true".equals(call.param("retrievePostedTransaction")), call.today));
	}

	/**
	 * A check number is used once it has posted or is recorded and not removed.
	 */
	private static boolean isUsed(Wallet wallet, int number) {
		for (Txn t : wallet.transactions) {
			if (t.checkNumber != null && t.checkNumber == number) {
				return true;
			}
		}
		for (Wallet.WrittenCheck c : wallet.checks) {
			if (!c.removed && c.number == number) {
				return true;
			}
		}
		return false;
	}

	private static Wallet.WrittenCheck recorded(Wallet wallet, String id) {
		for (Wallet.WrittenCheck c : wallet.checks) {
			if (!c.removed && c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The number, or 0 when it is not a whole number.
	 */
	private static int checkNumber(String text) {
		try {
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
