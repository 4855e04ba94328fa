// Stand-in for the bank's server, used by the tests and the README's start command: one request as a route sees it.
package bankserver;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: its form parameters, cookies and session, the day it arrived, and the cookies to set
 * in the reply.
 */
public class Call {
	public final String name;
	public final LocalDate today;
	private final Map<String, List<String>> parameters;
	private final Map<String, String> cookies;
	Session session;
	final List<String> setCookies = new ArrayList<String>();

	Call(String name, String form, List<String> cookieHeaders, LocalDate today) {
		this.name = name;
		this.today = today;
		this.parameters = parseForm(form);
		this.cookies = parseCookies(cookieHeaders);
	}

	/**
	 * The first value of a parameter; null when it is absent or sent without "=".
	 */
	public String param(String name) {
		List<String> values = params(name);
		return values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Every value sent under a name, in order; a valueless one is null.
	 */
	public List<String> params(String name) {
		List<String> values = parameters.get(name);
		return values == null ? Collections.<String>emptyList() : values;
	}

	/**
	 * A parameter as a decimal number, e.g. "12.34" or "125.0"; null when it is absent or not a
	 * number.
	 */
	public BigDecimal decimal(String name) {
		String text = param(name);
		try {
			return text == null ? null : new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * A parameter as a positive amount; null when it is absent, not a number, or not above zero.
	 */
	public BigDecimal amount(String name) {
		BigDecimal amount = decimal(name);
		return amount != null && amount.signum() > 0 ? amount : null;
	}

	public boolean has(String name) {
		return parameters.containsKey(name);
	}

	public String cookie(String name) {
		return cookies.get(name);
	}

	/**
	 * Sets a cookie for the whole server in the reply.
	 */
	public void setCookie(String name, String value) {
		setCookies.add(name + "=" + value + "; Path=/");
	}

	/**
	 * The caller's session; never null for a route registered with a session access.
	 */
	public Session session() {
		return session;
	}

	/**
	 * application/x-www-form-urlencoded in UTF-8; "a=1&b" gives a = "1" and a valueless b.
	 */
	private static Map<String, List<String>> parseForm(String form) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? null : decode(pair.substring(eq + 1));
			if (!map.containsKey(key)) {
				map.put(key, new ArrayList<String>());
			}
			map.get(key).add(value);
		}
		return map;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	/**
	 * "Cookie: a=1; b=2" headers; attributes such as $Version are skipped.
	 */
	private static Map<String, String> parseCookies(List<String> headers) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (headers != null) {
			for (String header : headers) {
				for (String part : header.split("[;,]")) {
					int eq = part.indexOf('=');
					String key = eq < 0 ? "" : part.substring(0, eq).trim();
					if (!key.isEmpty() && !key.startsWith("$")) {
						map.put(key, part.substring(eq + 1).trim().replace("\"", ""));
					}
				}
			}
		}
		return map;
	}
}
