// Stand-in for the bank's server, used by the tests and the README's start command: the HTTP server and its routes.
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's requests, POST /vw/&lt;Name&gt; with a form body, from an in-memory Bank
 * seeded at construction. Each area registers its routes in a file of its own (a class with
 * static void register(BankServer)), called from the constructor. A session cookie is issued at
 * sign-on; a route that needs a session answers an error element without one.
 */
public class BankServer {
	public static final int DEFAULT_PORT = 8642;
	public static final String SESSION_COOKIE = "VWSESSION";
	private static final String PREFIX = "/vw/";

	/** What a route needs: nothing, a session from sign-on, or a session whose password passed. */
	public enum Access {
		OPEN, SESSION, SIGNED_ON
	}

	/** Answers one request. */
	public interface Route {
		Reply answer(Call call) throws Exception;
	}

	private final Bank bank = Bank.seeded(LocalDate.now());
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Access> access = new HashMap<String, Access>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;

	public BankServer() {
		AuthRoutes.register(this);
		WalletRoutes.register(this);
		CheckRoutes.register(this);
		RdcRoutes.register(this);
		RewardsRoutes.register(this);
		LocationRoutes.register(this);
		BillPayRoutes.register(this);
		PasswordResetRoutes.register(this);
		TransferRoutes.register(this);
		BalanceRoutes.register(this);
		PopmoneyRoutes.register(this);
		AccountRoutes.register(this);
	}

	/**
	 * Answers POST /vw/name with the route.
	 */
	public void route(String name, Access needs, Route route) {
		routes.put(name, route);
		access.put(name, needs);
	}

	/**
	 * Starts listening on localhost; port 0 takes a free one.
	 */
	public BankServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/**
	 * What BaseRequest.BASE_URL must be, e.g. "http://localhost:8642/vw/".
	 */
	public String baseUrl() {
		return "http://localhost:" + port() + PREFIX;
	}

	public Bank bank() {
		return bank;
	}

	public synchronized boolean isSignedOn(String userId) {
		Session s = sessionOf(userId);
		return s != null && s.signedOn;
	}

	/**
	 * Keep-alives received in the user's current session; 0 without one.
	 */
	public synchronized int keepalives(String userId) {
		Session s = sessionOf(userId);
		return s == null ? 0 : s.keepalives;
	}

	/**
	 * Opens a session for the customer and sets its cookie in the reply. A user id has one
	 * session at a time, so an earlier one ends.
	 */
	Session startSession(Call call, Customer customer) {
		Iterator<Session> it = sessions.values().iterator();
		while (it.hasNext()) {
			if (it.next().customer == customer) {
				it.remove();
			}
		}
		Session s = new Session(new BigInteger(128, random).toString(16), customer);
		sessions.put(s.id, s);
		call.session = s;
		call.setCookie(SESSION_COOKIE, s.id);
		return s;
	}

	void endSession(Call call) {
		sessions.remove(call.session.id);
		call.session = null;
	}

	/**
	 * A new random token, e.g. for a bound device.
	 */
	String token() {
		return new BigInteger(128, random).toString(16);
	}

	private Session sessionOf(String userId) {
		for (Session s : sessions.values()) {
			if (s.customer == bank.customer(userId)) {
				return s;
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			Reply reply;
			List<String> cookies = Collections.emptyList();
			try {
				Call call = new Call(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, form,
						exchange.getRequestHeaders().get("Cookie"), LocalDate.now());
				synchronized (this) {
					reply = "POST".equals(exchange.getRequestMethod()) ? dispatch(call)
							: Reply.error("badRequest", "Requests are sent with POST.");
				}
				cookies = call.setCookies;
			} catch (IllegalArgumentException e) {
				reply = Reply.error("badRequest", "The form could not be read.");
			}
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			for (String cookie : cookies) {
				exchange.getResponseHeaders().add("Set-Cookie", cookie);
			}
			exchange.sendResponseHeaders(200, reply.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		} finally {
			exchange.close();
		}
	}

	private Reply dispatch(Call call) {
		Route route = routes.get(call.name);
		if (route == null) {
			return Reply.error("unknownRequest", "There is no request named " + call.name + ".");
		}
		call.session = sessions.get(call.cookie(SESSION_COOKIE));
		Access needs = access.get(call.name);
		if (needs != Access.OPEN && (call.session == null || needs == Access.SIGNED_ON && !call.session.signedOn)) {
			return Reply.error("noSession", "Your session has ended. Please sign on again.");
		}
		try {
			return route.answer(call);
		} catch (Exception e) {
			e.printStackTrace();
			return Reply.error("serverError", "The request could not be completed.");
		}
	}

	/**
	 * Starts the server on the port given (default 8642) and runs until killed.
	 */
	public static void main(String[] args) throws Exception {
		BankServer server = new BankServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Bank server stand-in listening at " + server.baseUrl());
		Thread.currentThread().join();
	}
}
