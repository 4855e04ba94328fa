// Stand-in for the bank's server, used by the tests and the README's start command: the in-memory bank and its seed.
package bankserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bank's customers and wallets, held in memory. seeded() builds the customers the tests and
 * the README use, with every date counted from the given day.
 */
public class Bank {
	private final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();

	/**
	 * User ids are matched ignoring case.
	 */
	public Customer customer(String userId) {
		return userId == null ? null : customers.get(userId.trim().toLowerCase());
	}

	public Collection<Customer> customers() {
		return customers.values();
	}

	public void add(Customer customer) {
		customers.put(customer.userId.toLowerCase(), customer);
	}

	public Wallet wallet(String id) {
		for (Customer c : customers.values()) {
			if (c.wallet(id) != null) {
				return c.wallet(id);
			}
		}
		return null;
	}

	/**
	 * "alice" has one wallet (W100) with a credit card, also one of her payees; "bob" has two
	 * (W200 with a card and a danger day ahead, W201 without a card).
	 */
	public static Bank seeded(LocalDate today) {
		Bank bank = new Bank();

		Customer alice = new Customer("alice", "What was the name of your first pet?", "rex",
				"Red balloon", 0xCC3333, "spend2go");
		Wallet w100 = wallet("W100", "Everyday Wallet", today.minusYears(2),
				"1000203456", "1500.00", "1000203457", "400.00", "1000203458", "2500.00");
		Wallet.Payee power = payee(w100, "P1", "City Power", "****7788", 2);
		Wallet.Payee rent = payee(w100, "P2", "Oak Street Apartments", "****0412", 5);
		payee(w100, "P3", "Metro Water", "****5521", 3);
		LocalDate d = today.minusDays(10);
		posted(w100, Txn.Kind.DEPOSIT, d, "1250.00", Wallet.SPEND, "Payroll Deposit");
		posted(w100, Txn.Kind.WITHDRAWAL, d.plusDays(1), "84.37", Wallet.SPEND, "Grocery Market");
		posted(w100, Txn.Kind.WITHDRAWAL, d.plusDays(2), "45.00", Wallet.SPEND, "Check 1042").checkNumber = 1042;
		w100.move(Wallet.SPEND, Wallet.RESERVE, new BigDecimal("100.00"), d.plusDays(4), today);
		posted(w100, Txn.Kind.WITHDRAWAL, d.plusDays(5), "12.50", Wallet.SPEND, "Coffee Corner");
		posted(w100, Txn.Kind.WITHDRAWAL, d.plusDays(7), "60.00", Wallet.SPEND, "ATM Withdrawal");
		posted(w100, Txn.Kind.DEPOSIT, d.plusDays(8), "3.12", Wallet.GROWTH, "Interest Payment");
		posted(w100, Txn.Kind.WITHDRAWAL, d.plusDays(9), "129.99", Wallet.SPEND, "Online Payment City Power");
		posted(w100, Txn.Kind.DEPOSIT, today, "40.00", Wallet.SPEND, "Mobile Deposit");
		payment(w100, today.plusDays(2), "95.20", power, false);
		payment(w100, today.plusDays(5), "850.00", rent, true);
		w100.move(Wallet.SPEND, Wallet.GROWTH, new BigDecimal("50.00"), today.plusDays(4), today);
		w100.reserveItems.add(new Wallet.ReserveItem(w100.nextId("R"), "New tires", new BigDecimal("320.00"), today.plusDays(9)));
		w100.wishlist.add(new Wallet.Goal(w100.nextId("G"), "Vacation", new BigDecimal("1200.00"), new BigDecimal("150.00")));
		w100.savings.add(new Wallet.Goal(w100.nextId("G"), "Emergency fund", new BigDecimal("5000.00"), new BigDecimal("2000.00")));
		CreditCard card = new CreditCard("9000000000004321", "Everyday Rewards Card", new BigDecimal("5000.00"),
				new BigDecimal("1000.00"), new BigDecimal("13.99"), new BigDecimal("24.99"), new BigDecimal("18.40"),
				new BigDecimal("200.00"), today.minusDays(12));
		charge(card, today.minusDays(45), "120.00", false, "Book Shop", CreditCard.PURCHASE);
		charge(card, today.minusDays(30), "64.20", false, "Gas Station", CreditCard.PURCHASE);
		charge(card, today.minusDays(20), "200.00", true, "Payment Thank You", CreditCard.PAYMENT);
		charge(card, today.minusDays(15), "310.45", false, "Hardware Store", CreditCard.PURCHASE);
		charge(card, today.minusDays(7), "42.10", false, "Pizza Place", CreditCard.PURCHASE);
		charge(card, today.minusDays(2), "18.99", false, "Streaming Service", CreditCard.PURCHASE);
		w100.card = card;
		payee(w100, "P4", "Everyday Rewards Card", card.accountNumber, 1);
		alice.wallets.add(w100);
		bank.add(alice);

		Customer bob = new Customer("bob", "In what city were you born?", "springfield",
				"Green kite", 0x33AA55, "save4later");
		Wallet w200 = wallet("W200", "Household", today.minusYears(4),
				"2000305511", "820.00", "2000305512", "250.00", "2000305513", "600.00");
		Wallet.Payee mortgage = payee(w200, "P1", "Hillside Mortgage", "****9034", 3);
		payee(w200, "P2", "Metro Water", "****6610", 3);
		d = today.minusDays(6);
		posted(w200, Txn.Kind.DEPOSIT, d, "980.00", Wallet.SPEND, "Payroll Deposit");
		posted(w200, Txn.Kind.WITHDRAWAL, d.plusDays(1), "212.64", Wallet.SPEND, "Warehouse Club");
		posted(w200, Txn.Kind.WITHDRAWAL, d.plusDays(3), "38.00", Wallet.SPEND, "Pharmacy");
		w200.move(Wallet.RESERVE, Wallet.SPEND, new BigDecimal("75.00"), d.plusDays(4), today);
		posted(w200, Txn.Kind.WITHDRAWAL, today.minusDays(1), "54.25", Wallet.SPEND, "Hardware Store");
		payment(w200, today.plusDays(3), "1650.00", mortgage, true);
		w200.wishlist.add(new Wallet.Goal(w200.nextId("G"), "New sofa", new BigDecimal("900.00"), new BigDecimal("100.00")));
		CreditCard card200 = new CreditCard("9000000000008765", "Everyday Rewards Card", new BigDecimal("2500.00"),
				new BigDecimal("500.00"), new BigDecimal("15.49"), new BigDecimal("24.99"), new BigDecimal("0.00"),
				new BigDecimal("0.00"), today.minusDays(5));
		charge(card200, today.minusDays(9), "76.30", false, "Gas Station", CreditCard.PURCHASE);
		charge(card200, today.minusDays(3), "23.15", false, "Book Shop", CreditCard.PURCHASE);
		w200.card = card200;
		bob.wallets.add(w200);

		Wallet w201 = wallet("W201", "Side Business", today.minusYears(1),
				"2000419901", "4300.00", "2000419902", "1000.00", "2000419903", "12000.00");
		Wallet.Payee supplies = payee(w201, "P1", "Office Supply Depot", "****2208", 2);
		d = today.minusDays(8);
		posted(w201, Txn.Kind.DEPOSIT, d, "2400.00", Wallet.SPEND, "Client Payment");
		posted(w201, Txn.Kind.WITHDRAWAL, d.plusDays(2), "310.00", Wallet.SPEND, "Check 2001").checkNumber = 2001;
		posted(w201, Txn.Kind.DEPOSIT, d.plusDays(5), "14.80", Wallet.GROWTH, "Interest Payment");
		w201.move(Wallet.SPEND, Wallet.GROWTH, new BigDecimal("500.00"), today.minusDays(2), today);
		payment(w201, today.plusDays(6), "189.99", supplies, false);
		w201.savings.add(new Wallet.Goal(w201.nextId("G"), "New laptop", new BigDecimal("2400.00"), new BigDecimal("800.00")));
		bob.wallets.add(w201);
		bank.add(bob);

		return bank;
	}

	private static Wallet wallet(String id, String nickname, LocalDate openDate, String spendNumber, String spend,
			String reserveNumber, String reserve, String growthNumber, String growth) {
		Wallet w = new Wallet(id, nickname, openDate);
		w.accounts.put(Wallet.SPEND, new Wallet.Account(Wallet.SPEND, "Spend", spendNumber, new BigDecimal(spend)));
		w.accounts.put(Wallet.RESERVE, new Wallet.Account(Wallet.RESERVE, "Reserve", reserveNumber, new BigDecimal(reserve)));
		w.accounts.put(Wallet.GROWTH, new Wallet.Account(Wallet.GROWTH, "Growth", growthNumber, new BigDecimal(growth)));
		return w;
	}

	private static Wallet.Payee payee(Wallet w, String id, String name, String account, int leadDays) {
		Wallet.Payee p = new Wallet.Payee(id, name, account, leadDays);
		w.payees.add(p);
		return p;
	}

	private static Txn posted(Wallet w, Txn.Kind kind, LocalDate date, String amount, int balanceType, String description) {
		return w.post(new Txn(w.nextId("T"), kind, date, new BigDecimal(amount), balanceType, Wallet.OUTSIDE, description));
	}

	private static Txn payment(Wallet w, LocalDate date, String amount, Wallet.Payee payee, boolean recurring) {
		Txn t = new Txn(w.nextId("T"), Txn.Kind.PAYMENT, date, new BigDecimal(amount), Wallet.SPEND, Wallet.OUTSIDE, null);
		t.payee = payee;
		t.confirmationId = w.nextId("BP");
		t.recurring = recurring;
		return w.schedule(t);
	}

	private static void charge(CreditCard card, LocalDate date, String amount, boolean credit, String description, String code) {
		card.charges.add(new CreditCard.Charge("C" + (card.charges.size() + 1), date, new BigDecimal(amount), credit, description, code));
	}
}
