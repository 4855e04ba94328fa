// Stand-in for the bank's server, used by the tests and the README's start command: a wallet's credit card.
package bankserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A credit card with its charges and monthly statements. Balance, statement balance, minimum
 * payment, available credit and the rest are computed from the charges.
 */
public class CreditCard {
	/** Transaction codes the app names: a purchase and a payment. */
	public static final String PURCHASE = "00253";
	public static final String PAYMENT = "00271";
	private static final BigDecimal LEAST_MINIMUM = new BigDecimal("25.00");
	private static final BigDecimal MINIMUM_RATE = new BigDecimal("0.02");

	public final String accountNumber;
	public final String product;
	public final BigDecimal line;
	public final BigDecimal cashAdvanceLine;
	public BigDecimal cashAdvanceBalance = BigDecimal.ZERO;
	public final BigDecimal purchasesApr;
	public final BigDecimal cashAdvanceApr;
	public final BigDecimal interestPaidPriorYear;
	/** The balance before the first charge listed. */
	public final BigDecimal openingBalance;
	public final LocalDate lastStatementDate;
	public final List<Charge> charges = new ArrayList<Charge>();

	/**
	 * A purchase (debit) or a payment or return (credit).
	 */
	public static class Charge {
		public final String id;
		public final LocalDate date;
		public final BigDecimal amount;
		public final boolean credit;
		public final String description;
		public final String code;

		public Charge(String id, LocalDate date, BigDecimal amount, boolean credit, String description, String code) {
			this.id = id;
			this.date = date;
			this.amount = amount;
			this.credit = credit;
			this.description = description;
			this.code = code;
		}

		BigDecimal signed() {
			return credit ? amount.negate() : amount;
		}
	}

	public CreditCard(String accountNumber, String product, BigDecimal line, BigDecimal cashAdvanceLine,
			BigDecimal purchasesApr, BigDecimal cashAdvanceApr, BigDecimal interestPaidPriorYear,
			BigDecimal openingBalance, LocalDate lastStatementDate) {
		this.accountNumber = accountNumber;
		this.product = product;
		this.line = line;
		this.cashAdvanceLine = cashAdvanceLine;
		this.purchasesApr = purchasesApr;
		this.cashAdvanceApr = cashAdvanceApr;
		this.interestPaidPriorYear = interestPaidPriorYear;
		this.openingBalance = openingBalance;
		this.lastStatementDate = lastStatementDate;
	}

	public BigDecimal balance() {
		return balanceOn(LocalDate.MAX);
	}

	public BigDecimal balanceOn(LocalDate date) {
		BigDecimal balance = openingBalance;
		for (Charge c : charges) {
			if (!c.date.isAfter(date)) {
				balance = balance.add(c.signed());
			}
		}
		return balance;
	}

	public BigDecimal statementBalance() {
		return balanceOn(lastStatementDate);
	}

	public BigDecimal availableCredit() {
		return line.subtract(balance());
	}

	public BigDecimal cashAdvanceAvailable() {
		return cashAdvanceLine.subtract(cashAdvanceBalance).min(availableCredit()).max(BigDecimal.ZERO);
	}

	public LocalDate paymentDueDate() {
		return lastStatementDate.plusDays(25);
	}

	public LocalDate nextStatementDate() {
		return lastStatementDate.plusMonths(1);
	}

	/**
	 * 2% of the statement balance, at least 25.00 (or the whole balance when smaller), less what
	 * was paid since the statement.
	 */
	public BigDecimal minimumPaymentDue() {
		BigDecimal statement = statementBalance();
		if (statement.signum() <= 0) {
			return BigDecimal.ZERO;
		}
		BigDecimal minimum = statement.multiply(MINIMUM_RATE).setScale(2, RoundingMode.UP).max(LEAST_MINIMUM).min(statement);
		return minimum.subtract(creditsSinceLastStatement()).max(BigDecimal.ZERO);
	}

	public BigDecimal creditsSinceLastStatement() {
		BigDecimal sum = BigDecimal.ZERO;
		for (Charge c : charges) {
			if (c.credit && c.date.isAfter(lastStatementDate)) {
				sum = sum.add(c.amount);
			}
		}
		return sum;
	}

	/**
	 * One point per whole unit spent since the last statement.
	 */
	public BigDecimal pointsSinceLastStatement() {
		BigDecimal sum = BigDecimal.ZERO;
		for (Charge c : charges) {
			if (!c.credit && c.date.isAfter(lastStatementDate)) {
				sum = sum.add(c.amount);
			}
		}
		return sum.setScale(0, RoundingMode.DOWN);
	}

	/**
	 * The latest payment, or null when none is listed.
	 */
	public Charge lastPayment() {
		Charge last = null;
		for (Charge c : charges) {
			if (PAYMENT.equals(c.code) && (last == null || c.date.isAfter(last.date))) {
				last = c;
			}
		}
		return last;
	}

	/**
	 * The statement a charge appeared on: the first monthly statement date on or after it, or
	 * null for a charge since the last statement.
	 */
	public LocalDate statementDateOf(Charge charge) {
		if (charge.date.isAfter(lastStatementDate)) {
			return null;
		}
		LocalDate statement = lastStatementDate;
		while (!statement.minusMonths(1).isBefore(charge.date)) {
			statement = statement.minusMonths(1);
		}
		return statement;
	}
}
