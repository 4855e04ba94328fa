// Stand-in for the bank's server, used by the tests and the README's start command: a small XML writer for its replies.
package bankserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an XML reply: an XML declaration, then elements whose attributes are given as
 * name/value pairs. A null value leaves its attribute out; dates print as yyyy-MM-dd, amounts with
 * two decimals, booleans as true/false.
 */
public class Xml {
	private final StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	private final Deque<String> open = new ArrayDeque<String>();

	/**
	 * Opens an element; close() ends it.
	 */
	public Xml open(String name, Object... attributes) {
		start(name, attributes);
		out.append(">\n");
		open.push(name);
		return this;
	}

	/**
	 * Writes an element without content.
	 */
	public Xml empty(String name, Object... attributes) {
		start(name, attributes);
		out.append("/>\n");
		return this;
	}

	/**
	 * Writes an element holding only text, e.g. text("rdc:rdcTerms", "...").
	 */
	public Xml text(String name, String content) {
		start(name, new Object[0]);
		out.append('>').append(escape(content)).append("</").append(name).append(">\n");
		return this;
	}

	/**
	 * Ends the element opened last.
	 */
	public Xml close() {
		out.append("</").append(open.pop()).append(">\n");
		return this;
	}

	/**
	 * The document, with every element still open closed.
	 */
	@Override
	public String toString() {
		while (!open.isEmpty()) {
			close();
		}
		return out.toString();
	}

	/**
	 * Amounts are written with two decimals, e.g. 1234.5 as "1234.50".
	 */
	public static String amount(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private void start(String name, Object[] attributes) {
		out.append('<').append(name);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			Object value = attributes[i + 1];
			if (value != null) {
				String text = value instanceof BigDecimal ? amount((BigDecimal) value) : String.valueOf(value);
				out.append(' ').append(attributes[i]).append("=\"").append(escape(text)).append('"');
			}
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
