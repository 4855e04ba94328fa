// Stand-in for the bank's server, used by the tests and the README's start command: one reply to a request.
package bankserver;

import java.nio.charset.StandardCharsets;

/**
 * The body and content type a route answers with. The app ignores the HTTP status, so every reply
 * goes out as 200; errors are told by the error element.
 */
public final class Reply {
	static final String UNKNOWN_WALLET = "The wallet you asked for was not found.";

	final String contentType;
	final byte[] body;

	private Reply(String contentType, byte[] body) {
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply xml(Object document) {
		return new Reply("text/xml; charset=UTF-8", document.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The error element the app's ErrorHandler reads: it sets isError, errorCode and errorMsg.
	 */
	public static Reply error(String errorCode, String errorMessage) {
		return xml(new Xml().empty("error", "errorCode", errorCode, "errorMessage", errorMessage));
	}

	/** The answer to a wallet id that isn't one of the customer's. */
	public static Reply unknownWallet() {
		return error("unknownWallet", UNKNOWN_WALLET);
	}

	public static Reply png(byte[] image) {
		return new Reply("image/png", image);
	}
}
