// Stand-in for the bank's server, used by the tests and the README's start command: sign-on, keep-alive and sign-off.
package bankserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * SignOn (user id), ChallengeAnswer, SecurityImage, PasswordEntered, Keepalive and SignOff. A
 * device is remembered by a cookie set when the challenge is answered with bindDevice=yes; a
 * bound device skips the challenge at the next sign-on. The SignOn reply is parsed after the app
 * strips every "&", so it carries no entities.
 */
final class AuthRoutes {
	static final String DEVICE_COOKIE = "VWDEVICE";
	/** The security image's path, relative to the base URL. */
	static final String IMAGE = "SecurityImage";
	static final String LOCKED_OUT = "p6strikes2330";

	private AuthRoutes() {
	}

	static void register(BankServer s) {
		s.route("SignOn", BankServer.Access.OPEN, call -> signOn(s, call));
		s.route("ChallengeAnswer", BankServer.Access.SESSION, call -> challengeAnswer(s, call));
		s.route(IMAGE, BankServer.Access.SESSION, AuthRoutes::securityImage);
		s.route("PasswordEntered", BankServer.Access.SESSION, AuthRoutes::passwordEntered);
		s.route("Keepalive", BankServer.Access.SIGNED_ON, AuthRoutes::keepalive);
		s.route("SignOff", BankServer.Access.SESSION, call -> signOff(s, call));
	}

	/**
	 * A known user id opens a session and gets the challenge question, or the security image
	 * when this device is bound to it.
	 */
	private static Reply signOn(BankServer s, Call call) {
		Customer customer = s.bank().customer(call.param("userId"));
		if (customer == null) {
			return Reply.error("unknownUser", "The User ID you entered is not recognized. Please try again.");
		}
		Session session = s.startSession(call, customer);
		String device = call.cookie(DEVICE_COOKIE);
		session.identified = device != null && customer.boundDevices.contains(device);
		if (session.identified) {
			return Reply.xml(secureSignOn(customer));
		}
		return Reply.xml(new Xml().open("VWMobileAuthMessage")
				.empty("responseType", "value", "CHALLENGE_QUESTION")
				.empty("challengeQuestion", "value", customer.challengeQuestion)
				.empty("maskedUserId", "value", customer.maskedUserId()));
	}

	/**
	 * The right answer leads to the security image; with bindDevice=yes this device is bound to
	 * the user id, keeping the device cookie it already has.
	 */
	private static Reply challengeAnswer(BankServer s, Call call) {
		Customer customer = call.session().customer;
		if (!customer.isAnswer(call.param("answer"))) {
			return Reply.error("wrongAnswer", "The answer you entered does not match our records.");
		}
		call.session().identified = true;
		if ("yes".equals(call.param("bindDevice"))) {
			String device = call.cookie(DEVICE_COOKIE);
			if (device == null) {
				device = s.token();
				call.setCookie(DEVICE_COOKIE, device);
			}
			customer.boundDevices.add(device);
		}
		return Reply.xml(secureSignOn(customer));
	}

	private static Xml secureSignOn(Customer customer) {
		return new Xml().open("VWMobileAuthMessage")
				.empty("responseType", "value", "SECURE_SIGNON")
				.empty("imageURL", "value", IMAGE)
				.empty("imageCaption", "value", customer.imageCaption)
				.empty("maskedUserId", "value", customer.maskedUserId());
	}

	/**
	 * The customer's security image: a plain PNG in the customer's colour.
	 */
	private static Reply securityImage(Call call) throws IOException {
		if (!call.session().identified) {
			return Reply.error("notIdentified", "Please answer your challenge question first.");
		}
		return Reply.png(plainPng(120, 90, call.session().customer.imageColour));
	}

	/**
	 * A wrong password adds a strike, and the third locks the user id. The right one signs on and
	 * answers the wallet itself when there is one wallet, or the stored default wallet the app
	 * sends; otherwise the list to pick from.
	 */
	private static Reply passwordEntered(Call call) {
		Session session = call.session();
		Customer customer = session.customer;
		if (!session.identified) {
			return Reply.error("notIdentified", "Please answer your challenge question first.");
		}
		if (!customer.checkPassword(call.param("password"))) {
			if (customer.isLockedOut()) {
				return Reply.error(LOCKED_OUT, "Your User ID has been locked after too many incorrect passwords.");
			}
			int left = Customer.MAX_STRIKES - customer.strikes();
			return Reply.error("p6strikes23" + customer.strikes() + "0", "The password you entered is incorrect. You have "
					+ left + (left == 1 ? " attempt" : " attempts") + " left.");
		}
		session.signedOn = true;
		Wallet wallet = customer.wallets.size() == 1 ? customer.wallets.get(0)
				: customer.wallet(call.param("virtualWalletId"));
		if (wallet == null) {
			return Reply.xml(WalletXml.walletList(customer));
		}
		session.wallet = wallet;
		return Reply.xml(WalletXml.wallet(wallet, true, call.today));
	}

	private static Reply keepalive(Call call) {
		call.session().keepalives++;
		return Reply.xml(new Xml().empty("keepalive", "count", call.session().keepalives));
	}

	private static Reply signOff(BankServer s, Call call) {
		String userId = call.session().customer.userId;
		s.endSession(call);
		return Reply.xml(new Xml().empty("signoff", "userId", userId));
	}

	/**
	 * A PNG of one colour: signature, header, the deflated rows (each a filter byte 0 and RGB
	 * triples), end.
	 */
	static byte[] plainPng(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(rows);
		for (int y = 0; y < height; y++) {
			deflater.write(0);
			for (int x = 0; x < width; x++) {
				deflater.write(rgb >> 16);
				deflater.write(rgb >> 8);
				deflater.write(rgb);
			}
		}
		deflater.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] {8, 2, 0, 0, 0});
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", rows.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
