// Stand-in for the bank's server, used by the tests and the README's start command: one signed-on client.
package bankserver;

/**
 * A session, named by the session cookie issued at sign-on. It records how far sign-on has got,
 * the wallet in use and the keep-alives received.
 */
public class Session {
	public final String id;
	public final Customer customer;
	/** The challenge was answered or the device is bound, so the image and password may follow. */
	public boolean identified;
	/** The password was accepted. */
	public boolean signedOn;
	/** The wallet last sent, null while the customer picks one. */
	public Wallet wallet;
	public int keepalives;

	Session(String id, Customer customer) {
		this.id = id;
		this.customer = customer;
	}
}
