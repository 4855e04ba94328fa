// Stand-in for the bank's server, used by the tests and the README's start command: the wallet list and wallet fetch.
package bankserver;

/**
 * FetchWalletList answers the customer's wallets; FetchWallet answers one of them by
 * virtualWalletId, with posted transactions when retrievePostedTransaction is true.
 */
final class WalletRoutes {
	private WalletRoutes() {
	}

	static void register(BankServer s) {
		s.route("FetchWalletList", BankServer.Access.SIGNED_ON,
				call -> Reply.xml(WalletXml.walletList(call.session().customer)));
		s.route("FetchWallet", BankServer.Access.SIGNED_ON, WalletRoutes::fetchWallet);
	}

	private static Reply fetchWallet(Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("virtualWalletId"));
		if (wallet == null) {
			return Reply.unknownWallet();
		}
		call.session().wallet = wallet;
		return Reply.xml(WalletXml.wallet(wallet, "true".equals(call.param("retrievePostedTransaction")), call.today));
	}
}
