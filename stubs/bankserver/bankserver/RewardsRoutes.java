// Stand-in for the bank's server, used by the tests and the README's start command: rewards, points and merchant offers.
package bankserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rewards of each wallet's debit card (its Spend account) and credit card, and each card's
 * merchant offers. PointsRetrieval answers a wallet's rewards: the debit card's points, one for
 * each whole unit paid out of Spend; each card's Purchase Payback, the cash back its active offers
 * earned on purchases at their merchant since activation; and the credit card's CashBuilder
 * rewards, a share of all its purchases. MerchantRewardsOffers answers a card's new offers
 * (offerStatus 1) and active ones (offerStatus 2); MerchantRewardsActivateOffers makes a new offer
 * active from today; OfferImage/&lt;offer id&gt; is an offer's picture, a plain PNG.
 */
final class RewardsRoutes {
	/** The credit cards' CashBuilder rate, in percent. */
	static final BigDecimal CASH_BUILDER_RATE = BigDecimal.ONE;
	static final String IMAGE = "OfferImage/";
	/** Offer dates as the app reads them with new Date(String). */
	private static final DateTimeFormatter OFFER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	/**
	 * The offers every card gets: merchant, cash back in percent, picture colour, and the days since
	 * it was activated (-1 for a new one).
	 */
	private static final Object[][] OFFERS = {
			{"Coffee Corner", "10", 0x8B5A2B, 30},
			{"Book Shop", "5", 0x2E6DB4, -1},
			{"Pizza Place", "15", 0xC0392B, -1},
			{"Gas Station", "3", 0x27AE60, -1}};

	private RewardsRoutes() {
	}

	/** A merchant offer on one card. */
	static final class Offer {
		final String id;
		final String detailId;
		final String merchant;
		final BigDecimal rate;
		final int colour;
		final LocalDate offered;
		final LocalDate expires;
		/** Null while the offer is new. */
		LocalDate activatedOn;

		Offer(String id, String merchant, BigDecimal rate, int colour, LocalDate offered) {
			this.id = id;
			this.detailId = "D" + id;
			this.merchant = merchant;
			this.rate = rate;
			this.colour = colour;
			this.offered = offered;
			this.expires = offered.plusDays(90);
		}
	}

	/** A purchase made with a card. */
	static final class Purchase {
		final LocalDate date;
		final BigDecimal amount;
		final String merchant;

		Purchase(LocalDate date, BigDecimal amount, String merchant) {
			this.date = date;
			this.amount = amount;
			this.merchant = merchant;
		}
	}

	/** A wallet's debit or credit card, named by its PLK. */
	static final class Card {
		final Wallet wallet;
		final boolean credit;
		final String plk;
		final List<Offer> offers = new ArrayList<Offer>();

		Card(Wallet wallet, boolean credit) {
			this.wallet = wallet;
			this.credit = credit;
			this.plk = (credit ? "PLKC" : "PLKD") + wallet.id;
		}

		String accountId() {
			return credit ? wallet.card.accountNumber : wallet.account(Wallet.SPEND).number;
		}

		String masked() {
			String id = accountId();
			return "X" + id.substring(id.length() - 4);
		}

		/** The card's charges, or the withdrawals posted from Spend for the debit card. */
		List<Purchase> purchases() {
			List<Purchase> list = new ArrayList<Purchase>();
			if (credit) {
				for (CreditCard.Charge c : wallet.card.charges) {
					if (!c.credit) {
						list.add(new Purchase(c.date, c.amount, c.description));
					}
				}
			} else {
				for (Txn t : wallet.posted()) {
					if (t.kind == Txn.Kind.WITHDRAWAL && t.balanceType == Wallet.SPEND) {
						list.add(new Purchase(t.date, t.amount, t.description));
					}
				}
			}
			return list;
		}

		BigDecimal spent() {
			BigDecimal sum = BigDecimal.ZERO;
			for (Purchase p : purchases()) {
				sum = sum.add(p.amount);
			}
			return sum;
		}

		BigDecimal payback() {
			BigDecimal sum = BigDecimal.ZERO;
			for (Offer o : offers) {
				for (Purchase p : purchases()) {
					if (o.activatedOn != null && !p.date.isBefore(o.activatedOn) && p.merchant.equals(o.merchant)) {
						sum = sum.add(p.amount.multiply(o.rate).movePointLeft(2));
					}
				}
			}
			return sum.setScale(2, RoundingMode.HALF_UP);
		}

		Offer offer(String id, String detailId) {
			for (Offer o : offers) {
				if (o.id.equals(id) && o.detailId.equals(detailId)) {
					return o;
				}
			}
			return null;
		}
	}

	static void register(BankServer s) {
		LocalDate today = LocalDate.now();
		Map<String, Card> cards = new LinkedHashMap<String, Card>();
		for (Customer customer : s.bank().customers()) {
			for (Wallet w : customer.wallets) {
				add(s, cards, new Card(w, false), today);
				if (w.card != null) {
					add(s, cards, new Card(w, true), today);
				}
			}
		}
		s.route("PointsRetrieval", BankServer.Access.SIGNED_ON, call -> points(cards, call));
		s.route("MerchantRewardsOffers", BankServer.Access.SIGNED_ON, call -> offers(cards, call));
		s.route("MerchantRewardsActivateOffers", BankServer.Access.SIGNED_ON, call -> activate(cards, call));
	}

	/**
	 * Gives a card the offers every card gets, numbered on from those already given, each with
	 * the route of its picture.
	 */
	private static void add(BankServer s, Map<String, Card> cards, Card card, LocalDate today) {
		for (Object[] o : OFFERS) {
			Offer offer = new Offer("O" + (cards.size() * OFFERS.length + card.offers.size() + 1), (String) o[0],
					new BigDecimal((String) o[1]), (Integer) o[2], today.minusDays(45));
			if ((Integer) o[3] >= 0) {
				offer.activatedOn = today.minusDays((Integer) o[3]);
			}
			card.offers.add(offer);
			s.route(IMAGE + offer.id, BankServer.Access.OPEN, call -> Reply.png(AuthRoutes.plainPng(160, 100, offer.colour)));
		}
		cards.put(card.plk, card);
	}

	/**
	 * purchasePayback, whose start makes the app clear its rewards, holds a line for each reward
	 * of the wallet's cards; a credit card's payback line comes before its CashBuilder line, which
	 * the app joins to it.
	 */
	private static Reply points(Map<String, Card> cards, Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("vwId"));
		if (wallet == null) {
			return Reply.unknownWallet();
		}
		Xml x = new Xml().open("purchasePayback", "mobileOffersEnabled", true);
		for (Card c : cards.values()) {
			if (c.wallet != wallet) {
				continue;
			}
			if (c.credit) {
				x.empty("CashCardSummaryDetailLine", "accountId", c.accountId(), "accountNumber", c.masked(),
						"cardPLK", c.plk, "accountTypeDesc", "Credit Card", "accountProductDesc", wallet.card.product,
						"toBePaid", c.payback());
				x.empty("CashBuilderAndEverydayRewardsCardSummaryDetailLine", "accountId", c.accountId(),
						"accountNumber", c.masked(), "cardPLK", c.plk, "accountTypeDesc", "Credit Card",
						"accountProductDesc", wallet.card.product, "earningsRate", CASH_BUILDER_RATE.toPlainString(),
						"redeemableBonusAmount", c.spent().multiply(CASH_BUILDER_RATE).movePointLeft(2),
						"isTravelCard", false);
			} else {
				x.empty("PointsCardSummaryDetailLine", "primaryCardNoaccountId", c.accountId(),
						"primaryCardNoaccountNumber", c.masked(), "primaryCardNocardPLK", c.plk,
						"primaryCardNoaccountTypeDesc", "Debit Card", "primaryCardNoaccountProductDesc", "Debit Card",
						"totalPoints", c.spent().setScale(0, RoundingMode.DOWN).toPlainString(), "vwAssociation", "Y");
				x.empty("CashCardSummaryDetailLine", "accountId", c.accountId(), "accountNumber", c.masked(),
						"cardPLK", c.plk, "accountTypeDesc", "Debit Card", "accountProductDesc", "Debit Card",
						"toBePaid", c.payback(), "vwAssociation", "Y");
			}
		}
		return Reply.xml(x);
	}

	/**
	 * The card's offers under an xb: root, whose start makes the app clear its offer lists; Offer
	 * and the two lists are unprefixed.
	 */
	private static Reply offers(Map<String, Card> cards, Call call) {
		Card card = card(cards, call);
		if (card == null) {
			return Reply.error("unknownCard", "The card you asked for was not found.");
		}
		List<String> status = call.params("offerStatus");
		Xml x = new Xml().open("xb:MerchantRewardsOffers", "plkNumber", card.plk);
		if (status.contains("1")) {
			offerList(x, "NewOffers", card, false);
		}
		if (status.contains("2")) {
			offerList(x, "ActiveOffers", card, true);
		}
		return Reply.xml(x);
	}

	private static void offerList(Xml x, String name, Card card, boolean active) {
		x.open(name);
		for (Offer o : card.offers) {
			if ((o.activatedOn != null) == active) {
				x.empty("Offer", "id", o.id, "detailId", o.detailId, "label", o.merchant,
						"offerDate", OFFER_DATE.format(o.offered), "expirationDate", OFFER_DATE.format(o.expires),
						"image", IMAGE + o.id, "imagetext", o.merchant,
						"preMessage", o.rate.toPlainString() + "% cash back when you pay with this card at " + o.merchant + ".",
						"postMessage", "Cash back of " + o.rate.toPlainString() + "% on each purchase at " + o.merchant
								+ " from the day you activate this offer until " + OFFER_DATE.format(o.expires)
								+ ", paid into your account as Purchase Payback.");
			}
		}
		x.close();
	}

	private static Reply activate(Map<String, Card> cards, Call call) {
		Card card = card(cards, call);
		Offer offer = card == null ? null : card.offer(call.param("offerId"), call.param("offerDetailId"));
		if (offer == null) {
			return Reply.error("unknownOffer", "The offer you asked for was not found.");
		}
		if (offer.activatedOn != null) {
			return Reply.error("offerActive", "This offer is already active.");
		}
		offer.activatedOn = call.today;
		return Reply.xml(new Xml().empty("ActivateOffer", "offerId", offer.id, "status", "ACTIVE"));
	}

	/**
	 * The card plkNumber names, when it belongs to one of the caller's wallets.
	 */
	private static Card card(Map<String, Card> cards, Call call) {
		String plk = call.param("plkNumber");
		Card card = plk == null ? null : cards.get(plk.trim());
		return card != null && call.session().customer.wallets.contains(card.wallet) ? card : null;
	}
}
