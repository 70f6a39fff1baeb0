/*
 * createHttpClient gives a DefaultHttpClient one timeout for both connecting and reading, a retry
 * handler with the given count, and a proxy-aware route planner. post builds a new client for each
 * call with one retry and 30-second timeouts, form-encodes the map in UTF-8, and reads the whole
 * body as UTF-8. Its finally block always shuts the client's connection manager down, so no client
 * outlives the call.
 */
package com.jaldara.lib.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the HTTP clients of the library. They route through the JVM's proxy selector, so the
 * standard proxy settings (http.proxyHost, http.proxyPort) apply.
 */
public class HttpFactory {

	public static DefaultHttpClient createHttpClient(int retryCount, int timeout) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// The timeout is in milliseconds and applies both to connecting and to each wait for data;
		// 30000 gives 30 s for each.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		// false: a request whose body was fully sent is not retried; retryCount limits retries
		// after I/O failures.
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false));
		// The route planner asks the default ProxySelector for each route.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		return client;
	}

	/**
	 * Posts the parameters as a form and returns the body of a 2xx answer; any other status
	 * throws.
	 */
	public static String post(String url, Map<String, String> parameters) throws IOException {
		DefaultHttpClient client = createHttpClient(1, 30000);
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The map's iteration order sets the order of the form fields.
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse resp = client.execute(post);
			int status = resp.getStatusLine().getStatusCode();
			// The body is read before the status check; a response without an entity gives an
			// empty body.
			String body = resp.getEntity() == null ? "" : EntityUtils.toString(resp.getEntity(), "UTF-8");
			// Only 200 to 299 pass: 204 returns an empty string, while 301 or 404 throw an
			// IOException ("HTTP 404") and the body is dropped.
			if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES) {
				throw new IOException("HTTP " + status);
			}
			return body;
		} finally {
			// Runs on success and on any exception, closing this client's connections.
			client.getConnectionManager().shutdown();
		}
	}
}
