// Stand-in for the bank's server, used by the tests and the README's start command: resetting a forgotten password.
package bankserver;

import java.util.HashMap;
import java.util.Map;

/**
 * PasswordReset, one request name for three steps tied by the session cookie: user id, debit card
 * number and SSN open the reset's session; then the debit card's PIN; then the new password, in
 * force from the next sign-on. The request carries none of the common parameters and the first
 * step comes without a session, so the route is open and keeps its own steps. Each wrong answer
 * is a strike against the customer, and the third suspends the reset until the bank lifts it.
 * The app parses the reply with namespaces off and reads only the Result element: status,
 * errorCode (a one-character code is the strike count) and errorMessage; an error element would go
 * unread, so every answer is a Result.
 */
final class PasswordResetRoutes {
	static final int MAX_STRIKES = 3;
	static final String SUCCESS = "SUCCESS";
	static final String FAILURE = "FAILURE";

	/** What proves who resets a customer's password, and the strikes against it. */
	private static final class Identity {
		final String ssn;
		final String debitCard;
		final String pin;
		int strikes;

		Identity(String ssn, String debitCard, String pin) {
			this.ssn = ssn;
			this.debitCard = debitCard;
			this.pin = pin;
		}
	}

	/** How far a reset's session has got. */
	private enum Step {
		IDENTIFIED, PIN_ENTERED
	}

	private final BankServer server;
	private final Map<Customer, Identity> identities = new HashMap<Customer, Identity>();
	private final Map<Session, Step> resets = new HashMap<Session, Step>();

	private PasswordResetRoutes(BankServer server) {
		this.server = server;
	}

	/**
	 * alice: SSN 111223333, debit card 4000001234560001, PIN 2468; bob: SSN 444556666, debit card
	 * 4000009876540002, PIN 1357.
	 */
	static void register(BankServer s) {
		PasswordResetRoutes r = new PasswordResetRoutes(s);
		r.identities.put(s.bank().customer("alice"), new Identity("111223333", "4000001234560001", "2468"));
		r.identities.put(s.bank().customer("bob"), new Identity("444556666", "4000009876540002", "1357"));
		s.route("PasswordReset", BankServer.Access.OPEN, r::answer);
	}

	/**
	 * The step is told by the parameter sent: userId, pin or password.
	 */
	private Reply answer(Call call) {
		if (call.has("userId")) {
			return identify(call);
		}
		Step step = call.session() == null ? null : resets.get(call.session());
		if (call.has("pin") && step != null) {
			return checkPin(call);
		}
		if (call.has("password") && step == Step.PIN_ENTERED) {
			return newPassword(call);
		}
		return result(FAILURE, "noReset", "Your password reset has ended. Please start it again.");
	}

	/**
	 * A known user id whose SSN and debit card match opens the reset's session.
	 */
	private Reply identify(Call call) {
		Customer customer = server.bank().customer(call.param("userId"));
		Identity identity = identities.get(customer);
		if (identity == null) {
			return result(FAILURE, "unknownUser", "The User ID you entered is not recognized. Please try again.");
		}
		if (identity.strikes >= MAX_STRIKES) {
			return suspended();
		}
		if (!identity.ssn.equals(call.param("ssn")) || !identity.debitCard.equals(call.param("dCardNo"))) {
			return strike(identity, "The debit card or SSN you entered does not match our records.");
		}
		resets.put(server.startSession(call, customer), Step.IDENTIFIED);
		return result(SUCCESS, "0", null);
	}

	private Reply checkPin(Call call) {
		Identity identity = identities.get(call.session().customer);
		if (identity.strikes >= MAX_STRIKES) {
			return suspended();
		}
		if (!identity.pin.equals(call.param("pin"))) {
			return strike(identity, "The PIN you entered does not match our records. Please try again.");
		}
		resets.put(call.session(), Step.PIN_ENTERED);
		return result(SUCCESS, "0", null);
	}

	/**
	 * Sets the password, clears the reset's strikes and ends its session: the customer signs on
	 * anew with the new password.
	 */
	private Reply newPassword(Call call) {
		String password = call.param("password");
		if (password == null || password.isEmpty()) {
			return result(FAILURE, "noPassword", "Please enter a new password.");
		}
		Customer customer = call.session().customer;
		customer.setPassword(password);
		identities.get(customer).strikes = 0;
		resets.remove(call.session());
		server.endSession(call);
		return result(SUCCESS, "0", null);
	}

	private Reply strike(Identity identity, String message) {
		identity.strikes++;
		if (identity.strikes >= MAX_STRIKES) {
			return suspended();
		}
		return result(FAILURE, String.valueOf(identity.strikes), message);
	}

	private static Reply suspended() {
		return result(FAILURE, String.valueOf(MAX_STRIKES), "Access has been suspended after too many failed attempts.");
	}

	private static Reply result(String status, String errorCode, String errorMessage) {
		return Reply.xml(new Xml().empty("Result", "status", status, "errorCode", errorCode, "errorMessage", errorMessage));
	}
}
