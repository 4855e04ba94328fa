// Stand-in for the bank's server, used by the tests and the README's start command: a customer who signs on.
package bankserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A customer: user id, challenge question and answer, security image, password with its strike
 * count, the devices bound to the user id, and the wallets.
 */
public class Customer {
	/** Wrong passwords in a row that lock the user id. */
	public static final int MAX_STRIKES = 3;

	public final String userId;
	public final String challengeQuestion;
	private final String challengeAnswer;
	public final String imageCaption;
	/** The colour of the security image, as 0xRRGGBB. */
	public final int imageColour;
	private String password;
	private int strikes;
	/** Device tokens remembered by "remember this device". */
	public final Set<String> boundDevices = new HashSet<String>();
	public final List<Wallet> wallets = new ArrayList<Wallet>();

	public Customer(String userId, String challengeQuestion, String challengeAnswer, String imageCaption,
			int imageColour, String password) {
		this.userId = userId;
		this.challengeQuestion = challengeQuestion;
		this.challengeAnswer = challengeAnswer;
		this.imageCaption = imageCaption;
		this.imageColour = imageColour;
		this.password = password;
	}

	/**
	 * Answers are compared ignoring case and surrounding blanks.
	 */
	public boolean isAnswer(String answer) {
		return answer != null && answer.trim().equalsIgnoreCase(challengeAnswer);
	}

	/**
	 * Checks a password while the user id is not locked: a right one clears the strikes, a wrong
	 * one adds a strike.
	 */
	public boolean checkPassword(String entered) {
		if (isLockedOut()) {
			return false;
		}
		if (password.equals(entered)) {
			strikes = 0;
			return true;
		}
		strikes++;
		return false;
	}

	/**
	 * A new password, in force from the next sign-on. It clears the strikes, so a locked user id
	 * opens again.
	 */
	public void setPassword(String password) {
		this.password = password;
		strikes = 0;
	}

	public int strikes() {
		return strikes;
	}

	public boolean isLockedOut() {
		return strikes >= MAX_STRIKES;
	}

	/**
	 * The user id as the sign-on screens show it, e.g. "****ce" for "alice".
	 */
	public String maskedUserId() {
		int shown = Math.min(2, userId.length());
		return "****" + userId.substring(userId.length() - shown);
	}

	public Wallet wallet(String id) {
		for (Wallet w : wallets) {
			if (w.id.equals(id)) {
				return w;
			}
		}
		return null;
	}
}
