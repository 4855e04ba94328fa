/*
 * Wraps one HTTP GET or POST against a fixed URL. Callers add parameters and headers, call
 * execute, then read the public response, responseCode and errorMessage fields. executeSetups
 * builds the request, executeRequest sends it and keeps the body stream, and execute drains that
 * stream into response. The HttpClient is static, so it is shared by every instance.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestor {
	public int responseCode;
	public String errorMessage;
	public String response;
	
	/**
	 * Replaced in executeRequest when client.execute throws IllegalStateException, and every later
	 * instance then uses the new client.
	 */
	private static HttpClient client = new VwHttpClient();
	
	private int openTimeout = 0;
	
	private int soTimeout = 0;
	
	private String url;
	private ArrayList<NameValuePair> params;
	private ArrayList<NameValuePair> headers;
	private InputStream instream;
	
	/**
	 * Each construction resets the shared client's connect and socket timeouts to 60000 ms.
	 */
	public HttpRequestor(String url) {
		this.url = url;
		
		this.params = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();
		
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutMs = 60000;
		setOpenTimeout(timeoutMs);

		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int socketTimeoutMs = 60000;
		setSoTimeout(socketTimeoutMs);
	}
	
	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * The list keeps duplicates, so two maps that share a key send both pairs, in the order they
	 * were added.
	 */
	public void addParams(Map<String, String> newParams) {
		if (params != null) {
			for (Map.Entry<String, String> entry : newParams.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
	}
	
	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * Connection errors are logged in executeRequest rather than thrown. After such an error,
	 * response keeps its earlier value, which is null on a fresh instance.
	 */
	public void execute(RequestorMethod method) throws Exception {		
		executeForStream(method);
		
		if (instream != null) {
			response = convertStreamToString(instream);
		
			// Done with the stream.
			instream.close();
		}
		instream = null;
	}
	
	private HttpUriRequest executeSetups(RequestorMethod method) throws Exception {
		HttpUriRequest request = null;
		switch (method) {
		case GET:
		{
			// Add parameters.
			String combinedParams = "";
			// With params a=1 and b="x y", this yields "?a=1&b=x+y". The first pair gets no
			// ampersand because the string is still just "?". Names are not encoded.
			if (!params.isEmpty()){
				combinedParams += "?";
				for (NameValuePair p : params) {
					String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
					if (combinedParams.length() > 1) {
						combinedParams += "&" + paramString;
					} else
						combinedParams += paramString;
				}
			}
			
			HttpGet getRequest = new HttpGet(url + combinedParams);
			
			//add headers
			for (NameValuePair h : headers) {
				getRequest.addHeader(h.getName(), h.getValue());
			}
			
			getRequest.getParams().setParameter("__ResponseTypeVersion", "1.0");;
			
			request = getRequest;

			break;
		}
		case POST:
		{
			HttpPost postRequest = new HttpPost(url);

			// Add headers.
			for (NameValuePair h : headers) {
				postRequest.addHeader(h.getName(), h.getValue());
			}
			
			// Add parameters.
			if (!params.isEmpty()){
				// Params go into a UTF-8 form body such as "a=1&b=x+y"; with no params the POST
				// has no body.
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
				
				postRequest.setEntity(formEntity);
			} 
			
			request = postRequest;
			
			break;
		}
		}
		
		// Forces HTTP/1.1 and turns off Expect: 100-continue, so POST bodies are sent without
		// waiting for a go-ahead from the server.
		request.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		request.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		// Reuses the socket timeout as the wait for a connection from the connection manager.
		ConnManagerParams.setTimeout(request.getParams(), soTimeout);
		
		return request;
	}

	/**
	 * Only GET and POST are sent; any other method sends nothing and returns the current instream.
	 * A caller that uses this method directly owns the returned stream and must close it.
	 */
	public InputStream executeForStream(RequestorMethod method) throws Exception {
		if (method == RequestorMethod.GET || method == RequestorMethod.POST){
			HttpUriRequest request = executeSetups(method);
			if (request != null) {
				executeRequest(request, url);
			}
		}
		return instream;
	}
	
	private void executeRequest(HttpUriRequest request, String url) {
		instream = null;
		try {
			HttpResponse httpResponse;
			try {
				// Retried once on a fresh client if the shared one throws IllegalStateException. A
				// second such failure propagates out of execute.
				httpResponse = client.execute(request);
			} catch (IllegalStateException e) {
				// Just in case, re-instantiate client before re-try.
				client = new VwHttpClient();
				httpResponse = client.execute(request);
			}
			// Recorded before the body is read, and the status is not checked, so a non-2xx reply
			// still fills response with its body.
			responseCode = httpResponse.getStatusLine().getStatusCode();
			errorMessage = httpResponse.getStatusLine().getReasonPhrase();
			
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null){
				instream = entity.getContent();
			}
        } catch (ClientProtocolException e)  {
        	client.getConnectionManager().shutdown();
        	Log.e(this.getClass().getName(), "Error making connection.", e);
        } catch (IOException e) {
        	client.getConnectionManager().shutdown();
        	Log.e(this.getClass().getName(), "Error making connection.", e);
        }
	}
	
	private static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            // Lines are rejoined with "\n" whatever their original endings, so "a\r\nb"
	            // becomes "a\nb\n".
	            sb.append(line + "\n");
	        }
	    } 
	    catch (IOException e) {
	        Log.e(HttpRequestor.class.getName(), "Error reading stream.", e);
	    } 
	    finally {
	        try {
	            is.close();
	        } 
	        catch (IOException e) {
	        	Log.w(HttpRequestor.class.getName(), "Error closing stream.", e);
	        }
	    }
	    return sb.toString();
	}

	public int getOpenTimeout() {
		return openTimeout;
	}

	/**
	 * Writes to the shared client's parameters, so the new value applies to later requests from
	 * every instance.
	 */
	public void setOpenTimeout(int openTimeout) {
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, openTimeout);
		this.openTimeout = openTimeout;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
		this.soTimeout = soTimeout;
	}
}
