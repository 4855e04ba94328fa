/*
 * Builds the application's DefaultHttpClient with three parts: a pooled connection manager, one
 * process-wide cookie store, and an interceptor that sets the User-Agent header on every request.
 * DefaultHttpClient calls these create methods itself when it first needs each part.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * The HTTP client shared by every request. Its pooled connection manager lets the screens' tasks
 * and the keepalive service use it at once. The server session rides on cookies, which are kept
 * in one store for the whole process, so a client created after a failure keeps the session.
 */
@SuppressWarnings("deprecation")
public class VwHttpClient extends DefaultHttpClient {

	/**
	 * Static, so every VwHttpClient instance returns this same store.
	 */
	private static final CookieStore COOKIES = new BasicCookieStore();

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		// DefaultHttpClient's default manager holds a single connection; the pool lets several
		// threads send requests through one client at once.
		return new PoolingClientConnectionManager(SchemeRegistryFactory.createDefault());
	}

	@Override
	protected CookieStore createCookieStore() {
		return COOKIES;
	}

	/**
	 * Sends the application's user agent, the one its WebView reports, in place of the library's
	 * own, once the application has one.
	 */
	@Override
	protected BasicHttpProcessor createHttpProcessor() {
		BasicHttpProcessor processor = super.createHttpProcessor();
		processor.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context) {
				// Read on each request, so a user agent set after the client was built still
				// applies; while it is null, the library's own header is kept.
				String userAgent = VirtualWalletApplication.getInstance().userAgent;
				if (userAgent != null) {
					request.setHeader(HTTP.USER_AGENT, userAgent);
				}
			}
		});
		return processor;
	}
}
