// Stand-in for the bank's server, used by the tests and the README's start command: moves between a wallet's balances and reserve item purchases.
package bankserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * The balance form of Transfer (the Money Bar and Punch the Pig move money between Spend, Reserve
 * and Growth) and BuyReserveItem (a reserve item is bought by moving its amount from Reserve to
 * Spend). Both refuse more than the source balance holds and answer the wallet as it is after the
 * move.
 */
final class BalanceRoutes {
	private BalanceRoutes() {
	}

	static void register(BankServer s) {
		s.route("BuyReserveItem", BankServer.Access.SIGNED_ON, BalanceRoutes::buyReserveItem);
	}

	/**
	 * Transfer with fromBalanceType and toBalanceType (BalanceType ordinals of two of the
	 * wallet's balances), amount and scheduledDate (yyyy-MM-dd): posted at once when dated today,
	 * otherwise scheduled.
	 */
	static Reply balanceTransfer(Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("virtualWalletId"));
		if (wallet == null) {
			return unknownWallet();
		}
		Integer from = balanceType(wallet, call.param("fromBalanceType"));
		Integer to = balanceType(wallet, call.param("toBalanceType"));
		if (from == null || to == null || from.equals(to)) {
			return Reply.error("badBalanceType", "Please choose different From and To accounts.");
		}
		BigDecimal amount = call.amount("amount");
		if (amount == null) {
			return Reply.error("badAmount", "Please enter a valid amount");
		}
		LocalDate date = date(call.param("scheduledDate"));
		if (date == null) {
			return Reply.error("badDate", "Please choose a valid date.");
		}
		Reply refused = insufficientFunds(call, wallet, from, amount);
		if (refused != null) {
			return refused;
		}
		wallet.move(from, to, amount, date, call.today);
		return walletReply(call, wallet);
	}

	/**
	 * command=4 buys the wallet's reserve item reserveItemId on scheduledDate: its amount moves
	 * from Reserve to Spend and the item leaves the list.
	 */
	private static Reply buyReserveItem(Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("virtualWalletId"));
		if (wallet == null) {
			return unknownWallet();
		}
		if (!"4".equals(call.param("command"))) {
			return Reply.error("badCommand", "The reserve item request was not recognized.");
		}
		Wallet.ReserveItem item = null;
		for (Wallet.ReserveItem i : wallet.reserveItems) {
			if (!i.deleted && i.id.equals(call.param("reserveItemId"))) {
				item = i;
			}
		}
		if (item == null) {
			return Reply.error("unknownReserveItem", "The reserve item was not found.");
		}
		LocalDate date = date(call.param("scheduledDate"));
		if (date == null) {
			return Reply.error("badDate", "Please choose a valid date.");
		}
		Reply refused = insufficientFunds(call, wallet, Wallet.RESERVE, item.amount);
		if (refused != null) {
			return refused;
		}
		wallet.move(Wallet.RESERVE, Wallet.SPEND, item.amount, date, call.today);
		wallet.reserveItems.remove(item);
		return walletReply(call, wallet);
	}

	/**
	 * The refusal of an amount over what the source balance holds today; null when it holds enough.
	 */
	private static Reply insufficientFunds(Call call, Wallet wallet, int from, BigDecimal amount) {
		if (amount.compareTo(wallet.balance(from, call.today)) <= 0) {
			return null;
		}
		return Reply.error("insufficientFunds", "You have attempted to transfer more money than is in your "
				+ wallet.account(from).name + " account.");
	}

	/**
	 * The wallet after the move, with posted transactions when the request asks for them.
	 */
	private static Reply walletReply(Call call, Wallet wallet) {
		return Reply.xml(WalletXml.wallet(wallet, "true".equals(call.param("retrievePostedTransaction")), call.today));
	}

	private static Reply unknownWallet() {
		return Reply.unknownWallet();
	}

	/**
	 * The balance an ordinal names, when the wallet has an account for it; otherwise null.
	 */
	private static Integer balanceType(Wallet wallet, String ordinal) {
		try {
			int type = Integer.parseInt(ordinal);
			return wallet.account(type) == null ? null : type;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text);
		} catch (DateTimeParseException | NullPointerException e) {
			return null;
		}
	}
}
