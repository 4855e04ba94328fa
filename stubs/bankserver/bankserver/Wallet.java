// Stand-in for the bank's server, used by the tests and the README's start command: one virtual wallet and its state.
package bankserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A virtual wallet: its Spend, Reserve and Growth accounts, transactions, credit card, payees,
 * reserve items and goals. Every balance the wallet document shows is computed from these.
 */
public class Wallet {
	/** BalanceType ordinals of the app. */
	public static final int SPEND = 0;
	public static final int RESERVE = 1;
	public static final int GROWTH = 2;
	public static final int FREE = 3;
	public static final int SCHEDULED_OUT = 5;
	public static final int RESERVE_UNALLOCATED = 7;
	public static final int GROWTH_UNALLOCATED = 16;
	public static final int CREDIT_CARD_BAL = 17;
	/** The to-balance of a transfer that leaves the wallet, and of payments and withdrawals. */
	public static final int OUTSIDE = -1;

	public final String id;
	public final String nickname;
	public final LocalDate openDate;
	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	public final List<Txn> transactions = new ArrayList<Txn>();
	public final List<Payee> payees = new ArrayList<Payee>();
	public final List<ReserveItem> reserveItems = new ArrayList<ReserveItem>();
	/** Reserve goals (the wish list) and Growth goals (savings). */
	public final List<Goal> wishlist = new ArrayList<Goal>();
	public final List<Goal> savings = new ArrayList<Goal>();
	/** Checks the customer wrote and recorded, removed ones included. */
	public final List<WrittenCheck> checks = new ArrayList<WrittenCheck>();
	public CreditCard card;
	private int lastId;
	private int lastPosting;

	public static class Account {
		public final int type;
		public final String name;
		public final String number;
		public BigDecimal balance;

		public Account(int type, String name, String number, BigDecimal balance) {
			this.type = type;
			this.name = name;
			this.number = number;
			this.balance = balance;
		}

		/** The number as the app shows it, e.g. "X3456". */
		public String masked() {
			return "X" + number.substring(number.length() - 4);
		}
	}

	public static class Payee {
		public final String id;
		public final String name;
		public final String account;
		/** Business days the bank needs before it can pay this payee. */
		public final int leadDays;

		public Payee(String id, String name, String account, int leadDays) {
			this.id = id;
			this.name = name;
			this.account = account;
			this.leadDays = leadDays;
		}

		public LocalDate earliestPayDate(LocalDate today) {
			LocalDate date = today;
			for (int days = leadDays; days > 0; ) {
				date = date.plusDays(1);
				if (date.getDayOfWeek().getValue() < 6) {
					days--;
				}
			}
			return date;
		}
	}

	/** A purchase planned from Reserve on a date. */
	public static class ReserveItem {
		public final String id;
		public final String description;
		public final BigDecimal amount;
		public final LocalDate date;
		public boolean deleted;

		public ReserveItem(String id, String description, BigDecimal amount, LocalDate date) {
			this.id = id;
			this.description = description;
			this.amount = amount;
			this.date = date;
		}
	}

	/** A goal with the part of its balance set aside for it. */
	public static class Goal {
		public final String id;
		public final String description;
		public final BigDecimal goal;
		public BigDecimal allocated;
		public boolean deleted;

		public Goal(String id, String description, BigDecimal goal, BigDecimal allocated) {
			this.id = id;
			this.description = description;
			this.goal = goal;
			this.allocated = allocated;
		}
	}

	/** A check the customer wrote and recorded, shown until it is removed. */
	public static class WrittenCheck {
		public final String id;
		public final int number;
		public final BigDecimal amount;
		public final String recipient;
		public boolean removed;

		public WrittenCheck(String id, int number, BigDecimal amount, String recipient) {
			this.id = id;
			this.number = number;
			this.amount = amount;
			this.recipient = recipient;
		}
	}

	public Wallet(String id, String nickname, LocalDate openDate) {
		this.id = id;
		this.nickname = nickname;
		this.openDate = openDate;
	}

	public Account account(int type) {
		return accounts.get(type);
	}

	/**
	 * A balance as of today, e.g. balance(Wallet.SPEND).
	 */
	public BigDecimal balance(int type) {
		return balance(type, LocalDate.now());
	}

	/**
	 * Any balance the app knows by ordinal, computed from the accounts, scheduled transactions,
	 * reserve items, goals and card; null for one the wallet has no figure for.
	 */
	public BigDecimal balance(int type, LocalDate today) {
		switch (type) {
		case SPEND:
		case RESERVE:
		case GROWTH:
			return account(type).balance;
		case SCHEDULED_OUT:
			BigDecimal out = BigDecimal.ZERO;
			for (Txn t : scheduled()) {
				if (t.effectOn(SPEND).signum() < 0) {
					out = out.add(t.amount);
				}
			}
			return out;
		case FREE:
			return balance(SPEND, today).subtract(balance(SCHEDULED_OUT, today));
		case RESERVE_UNALLOCATED:
			BigDecimal reserve = balance(RESERVE, today).subtract(allocated(wishlist));
			for (ReserveItem item : reserveItems) {
				if (!item.deleted && !item.date.isBefore(today)) {
					reserve = reserve.subtract(item.amount);
				}
			}
			return reserve;
		case GROWTH_UNALLOCATED:
			return balance(GROWTH, today).subtract(allocated(savings));
		case CREDIT_CARD_BAL:
			return card == null ? null : card.balance();
		default:
			return null;
		}
	}

	/**
	 * The Spend balance at the end of each day from today on, counting the scheduled
	 * transactions up to that day; a negative one marks a danger day.
	 */
	public Map<LocalDate, BigDecimal> projectedBalances(LocalDate today, int days) {
		Map<LocalDate, BigDecimal> projected = new LinkedHashMap<LocalDate, BigDecimal>();
		for (int i = 0; i < days; i++) {
			LocalDate day = today.plusDays(i);
			BigDecimal balance = account(SPEND).balance;
			for (Txn t : scheduled()) {
				if (!t.date.isAfter(day)) {
					balance = balance.add(t.effectOn(SPEND));
				}
			}
			projected.put(day, balance);
		}
		return projected;
	}

	public List<Txn> posted() {
		return byKind(true);
	}

	public List<Txn> scheduled() {
		return byKind(false);
	}

	public Txn find(String id) {
		for (Txn t : transactions) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Posts a transaction: moves the money between the accounts and records the balances after
	 * it.
	 */
	public Txn post(Txn t) {
		for (Account a : accounts.values()) {
			a.balance = a.balance.add(t.effectOn(a.type));
		}
		if (account(t.balanceType) != null) {
			t.balanceAfter = account(t.balanceType).balance;
		}
		if (account(t.toBalanceType) != null) {
			t.toBalanceAfter = account(t.toBalanceType).balance;
		}
		t.postingSequence = ++lastPosting;
		transactions.add(t);
		return t;
	}

	/**
	 * Adds a scheduled transaction; no money moves until it is posted.
	 */
	public Txn schedule(Txn t) {
		transactions.add(t);
		return t;
	}

	/**
	 * Moves money from one balance to another: posted at once when dated today or earlier,
	 * otherwise scheduled for that date.
	 */
	public Txn move(int from, int to, BigDecimal amount, LocalDate date, LocalDate today) {
		if (date.isAfter(today)) {
			return schedule(new Txn(nextId("T"), Txn.Kind.TRANSFER, date, amount, from, to, null));
		}
		return post(new Txn(nextId("T"), Txn.Kind.STATIC_TRANSFER, date, amount, from, to, null));
	}

	public Payee payee(String id) {
		for (Payee p : payees) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * The highest check number written from the wallet: posted checks and recorded ones; 0 when
	 * there is none.
	 */
	public int maxCheckNumber() {
		int max = 0;
		for (Txn t : transactions) {
			if (t.checkNumber != null) {
				max = Math.max(max, t.checkNumber);
			}
		}
		for (WrittenCheck c : checks) {
			max = Math.max(max, c.number);
		}
		return max;
	}

	/**
	 * A new id, unique within this wallet, e.g. "T12".
	 */
	public String nextId(String prefix) {
		return prefix + (++lastId);
	}

	private List<Txn> byKind(boolean posted) {
		List<Txn> list = new ArrayList<Txn>();
		for (Txn t : transactions) {
			if (t.kind.posted == posted) {
				list.add(t);
			}
		}
		return list;
	}

	private static BigDecimal allocated(List<Goal> goals) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Goal g : goals) {
			if (!g.deleted) {
				sum = sum.add(g.allocated);
			}
		}
		return sum;
	}
}
