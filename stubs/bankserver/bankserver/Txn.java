// Stand-in for the bank's server, used by the tests and the README's start command: one wallet transaction.
package bankserver;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * A posted (deposit, withdrawal, transfer between balances) or scheduled (payment, transfer)
 * transaction of a wallet. Balances are BalanceType ordinals (Wallet.SPEND, RESERVE, GROWTH); a
 * transfer to -1 leaves the wallet.
 */
public class Txn {
	/**
	 * The wallet document's element for each kind, and whether the kind is posted or scheduled.
	 */
	public enum Kind {
		DEPOSIT("deposit", true),
		WITHDRAWAL("withdrawl", true),
		STATIC_TRANSFER("static_transfer", true),
		PAYMENT("payment", false),
		TRANSFER("transfer", false);

		public final String element;
		public final boolean posted;

		Kind(String element, boolean posted) {
			this.element = element;
			this.posted = posted;
		}
	}

	public final String id;
	public final Kind kind;
	public final LocalDate date;
	public final BigDecimal amount;
	public final int balanceType;
	public final int toBalanceType;
	public final String description;
	public Integer checkNumber;
	public Wallet.Payee payee;
	public String confirmationId;
	/** Where a scheduled transfer to -1 goes: another wallet's account number or a card number. */
	public String toAccountNumber;
	public boolean recurring;
	public boolean pending;
	/** Set when posted: the balances after it, and its place in the posting order. */
	public BigDecimal balanceAfter;
	public BigDecimal toBalanceAfter;
	public int postingSequence;

	public Txn(String id, Kind kind, LocalDate date, BigDecimal amount, int balanceType, int toBalanceType,
			String description) {
		this.id = id;
		this.kind = kind;
		this.date = date;
		this.amount = amount;
		this.balanceType = balanceType;
		this.toBalanceType = toBalanceType;
		this.description = description;
	}

	/**
	 * What this transaction does to one balance: e.g. a 50.00 transfer from Spend to Reserve is
	 * -50.00 on Spend, +50.00 on Reserve and nothing on Growth.
	 */
	public BigDecimal effectOn(int type) {
		BigDecimal effect = BigDecimal.ZERO;
		if (kind == Kind.DEPOSIT) {
			if (balanceType == type) {
				effect = amount;
			}
		} else {
			if (balanceType == type) {
				effect = effect.subtract(amount);
			}
			if (toBalanceType == type) {
				effect = effect.add(amount);
			}
		}
		return effect;
	}
}
