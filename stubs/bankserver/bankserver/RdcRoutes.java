// Stand-in for the bank's server, used by the tests and the README's start command: mobile check deposit.
package bankserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * RdcCheckTerms, RdcRetrieveTerms, RdcConfirmTerms and RdcSaveImage, each sent with vwId. Every
 * reply carries the rdcError code ("0" when all is well) and the wallet's deposit limits and
 * eligibility. A customer accepts the terms once. The pictures of the check are kept per wallet
 * until a deposit is made: the front with side=F, the back with side=B; makeDeposit=Y makes the
 * deposit from both, posted to the account of balanceType as a "Mobile Deposit" of amt.
 */
final class RdcRoutes {
	static final String MOBILE_DEPOSIT = "Mobile Deposit";
	static final BigDecimal DAILY_LIMIT = new BigDecimal("2000.00");
	static final BigDecimal MONTHLY_LIMIT = new BigDecimal("5000.00");
	/** A wallet may deposit checks once it has been open this long. */
	static final int DAYS_OPEN_BEFORE_ELIGIBLE = 30;
	/** Deposits made before this hour, Eastern time, are available the next business day. */
	static final int CUTOFF_HOUR = 22;

	static final String OK = "0";
	static final String PHOTOS_NOT_CLEAR = "P70002009";
	static final String INVALID_AMOUNT = "P70002013";
	static final String ENDORSEMENT_NOT_FOUND = "P70002002";
	static final String DEPOSIT_ERROR = "P70002999";
	static final String NOT_ELIGIBLE = "P70005001";
	/** Codes the app knows no page for: it shows the message as "system unavailable". */
	static final String TERMS_NOT_ACCEPTED = "P70005002";
	static final String UNKNOWN_WALLET = "P70001001";

	static final String TERMS = "Mobile Deposit Terms and Conditions\n\n"
			+ "1. You may deposit checks payable to you into your Spend, Reserve or Growth account by "
			+ "taking pictures of the front and back of each check with this app.\n"
			+ "2. Sign the back of each check before you take its picture.\n"
			+ "3. Deposits are limited to $2,000.00 a day and $5,000.00 a month.\n"
			+ "4. Keep each check for at least 2 weeks after its deposit has been credited, then destroy it.\n"
			+ "5. Every deposit is subject to verification and may be adjusted upon review.";

	/** Customers who accepted the terms. */
	private final Set<Customer> accepted = new HashSet<Customer>();
	/** The pictures of the check each wallet is depositing: "F" and "B" to the JPEG. */
	private final Map<Wallet, Map<String, byte[]>> pictures = new HashMap<Wallet, Map<String, byte[]>>();

	private RdcRoutes() {
	}

	static void register(BankServer s) {
		RdcRoutes r = new RdcRoutes();
		s.route("RdcCheckTerms", BankServer.Access.SIGNED_ON, r::checkTerms);
		s.route("RdcRetrieveTerms", BankServer.Access.SIGNED_ON, r::retrieveTerms);
		s.route("RdcConfirmTerms", BankServer.Access.SIGNED_ON, r::confirmTerms);
		s.route("RdcSaveImage", BankServer.Access.SIGNED_ON, r::saveImage);
	}

	/**
	 * The limits, with the terms while the customer has not accepted them; a wallet open too
	 * short a time is not eligible.
	 */
	private Reply checkTerms(Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("vwId"));
		if (wallet == null) {
			return unknownWallet();
		}
		if (!isEligible(wallet, call.today)) {
			return reply(wallet, call.today, NOT_ELIGIBLE, "This wallet can't make mobile deposits yet.", false);
		}
		return reply(wallet, call.today, OK, null, !accepted.contains(call.session().customer));
	}

	private Reply retrieveTerms(Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("vwId"));
		return wallet == null ? unknownWallet() : reply(wallet, call.today, OK, null, true);
	}

	/**
	 * confirm=Y accepts the terms; the reply is that of checkTerms.
	 */
	private Reply confirmTerms(Call call) {
		if ("Y".equals(call.param("confirm"))) {
			accepted.add(call.session().customer);
		}
		return checkTerms(call);
	}

	/**
	 * Keeps the picture of one side; with makeDeposit=Y, deposits the check whose two sides are
	 * kept, within the limits left.
	 */
	private Reply saveImage(Call call) {
		Wallet wallet = call.session().customer.wallet(call.param("vwId"));
		LocalDate today = call.today;
		if (wallet == null) {
			return unknownWallet();
		}
		if (!isEligible(wallet, today)) {
			return reply(wallet, today, NOT_ELIGIBLE, "This wallet can't make mobile deposits yet.", false);
		}
		if (!accepted.contains(call.session().customer)) {
			return reply(wallet, today, TERMS_NOT_ACCEPTED, "Please accept the Mobile Deposit terms before you deposit a check.", false);
		}
		String side = call.param("side");
		if (!"F".equals(side) && !"B".equals(side)) {
			return reply(wallet, today, PHOTOS_NOT_CLEAR, "Please take pictures of the front and the back of the check.", false);
		}
		byte[] picture = jpeg(call.param("image"));
		if (picture == null) {
			return reply(wallet, today, PHOTOS_NOT_CLEAR, "The picture of the " + ("F".equals(side) ? "front" : "back")
					+ " of the check is not clear. Please take it again.", false);
		}
		Wallet.Account account = account(wallet, call.param("balanceType"));
		if (account == null) {
			return reply(wallet, today, DEPOSIT_ERROR, "Checks can be deposited to Spend, Reserve or Growth only.", false);
		}
		if (!pictures.containsKey(wallet)) {
			pictures.put(wallet, new HashMap<String, byte[]>());
		}
		Map<String, byte[]> sides = pictures.get(wallet);
		sides.put(side, picture);
		if (!"Y".equals(call.param("makeDeposit"))) {
			return reply(wallet, today, OK, null, false);
		}
		if (!sides.containsKey("B")) {
			return reply(wallet, today, ENDORSEMENT_NOT_FOUND, "We could not find the endorsement on the back of the check. "
					+ "Please sign the back of the check and take its picture again.", false);
		}
		if (!sides.containsKey("F")) {
			return reply(wallet, today, PHOTOS_NOT_CLEAR, "Please take a picture of the front of the check.", false);
		}
		BigDecimal amount = call.decimal("amt");
		BigDecimal left = available(wallet, today);
		if (amount == null || amount.signum() <= 0 || amount.compareTo(left) > 0) {
			return reply(wallet, today, INVALID_AMOUNT, "The amount of this check can't be deposited. It must be more than "
					+ "$0.00 and no more than the $" + Xml.amount(left) + " you can still deposit today and this month.", false);
		}
		wallet.post(new Txn(wallet.nextId("T"), Txn.Kind.DEPOSIT, today, amount, account.type, Wallet.OUTSIDE, MOBILE_DEPOSIT));
		pictures.remove(wallet);
		return reply(wallet, today, OK, null, false);
	}

	/**
	 * The rdcResponse: the error code and message, the wallet's limits and eligibility, and the
	 * terms when asked for.
	 */
	private static Reply reply(Wallet wallet, LocalDate today, String code, String message, boolean terms) {
		Xml x = new Xml().open("rdc:rdcResponse").empty("rdc:rdcError", "code", code);
		x.empty("rdc:rdcAttributes", "dailyAvailable", left(DAILY_LIMIT, wallet, today, today),
				"dailyLimit", DAILY_LIMIT,
				"monthlyAvailable", left(MONTHLY_LIMIT, wallet, today.withDayOfMonth(1), today),
				"monthlyLimit", MONTHLY_LIMIT,
				"status", isEligible(wallet, today) ? "E" : "I",
				"firstEligibleDepositDate", wallet.openDate.plusDays(DAYS_OPEN_BEFORE_ELIGIBLE),
				"daysUntilFundsAvailable", ZonedDateTime.now(ZoneId.of("America/New_York")).getHour() < CUTOFF_HOUR ? 1 : 2,
				"maskedSpend", wallet.account(Wallet.SPEND).masked(),
				"maskedReserve", wallet.account(Wallet.RESERVE).masked(),
				"maskedGrowth", wallet.account(Wallet.GROWTH).masked());
		if (terms) {
			x.text("rdc:rdcTerms", TERMS);
		}
		if (message != null) {
			x.text("rdc:rdcMessage", message).text("rdc:rdcShortMessage", "Mobile Deposit");
		}
		return Reply.xml(x);
	}

	private static Reply unknownWallet() {
		return Reply.xml(new Xml().open("rdc:rdcResponse").empty("rdc:rdcError", "code", UNKNOWN_WALLET)
				.text("rdc:rdcMessage", Reply.UNKNOWN_WALLET));
	}

	private static boolean isEligible(Wallet wallet, LocalDate today) {
		return !today.isBefore(wallet.openDate.plusDays(DAYS_OPEN_BEFORE_ELIGIBLE));
	}

	/**
	 * What may still be deposited today: the smaller of what is left of the daily and of the
	 * monthly limit.
	 */
	private static BigDecimal available(Wallet wallet, LocalDate today) {
		return left(DAILY_LIMIT, wallet, today, today).min(left(MONTHLY_LIMIT, wallet, today.withDayOfMonth(1), today));
	}

	/**
	 * A limit less the mobile deposits posted from one day to another; never below zero.
	 */
	private static BigDecimal left(BigDecimal limit, Wallet wallet, LocalDate from, LocalDate to) {
		BigDecimal left = limit;
		for (Txn t : wallet.posted()) {
			if (t.kind == Txn.Kind.DEPOSIT && MOBILE_DEPOSIT.equals(t.description) && !t.date.isBefore(from)
					&& !t.date.isAfter(to)) {
				left = left.subtract(t.amount);
			}
		}
		return left.max(BigDecimal.ZERO);
	}

	/**
	 * The Spend, Reserve or Growth account a balanceType of 0, 1 or 2 names; null otherwise.
	 */
	private static Wallet.Account account(Wallet wallet, String balanceType) {
		try {
			int type = Integer.parseInt(balanceType);
			return type == Wallet.SPEND || type == Wallet.RESERVE || type == Wallet.GROWTH ? wallet.account(type) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The Base64 text decoded, when it is a picture that can be read; null otherwise.
	 */
	private static byte[] jpeg(String base64) {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(base64);
			return ImageIO.read(new ByteArrayInputStream(bytes)) == null ? null : bytes;
		} catch (IllegalArgumentException | NullPointerException | IOException e) {
			return null;
		}
	}
}
