/*
 * Sends the SDK's ApiRequest objects through one shared Apache DefaultHttpClient and turns each
 * reply into an ApiResult. The constructor sets up that client once: timeouts, no redirects, http
 * and https schemes, and pool size and proxy read from system properties. It sits on a thread-safe
 * connection manager so the launchers' worker threads can share it. A call goes through
 * toApacheRequest (method, headers, gzip, form body), then httpClient.execute, then parseResponse
 * (status, ungzipped body, headers, content type). HttpTransport can use the two halves separately
 * through buildRequest and parseResponse(Object), or both at once through execute.
 */
package com.garvevio.payment;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.garvevio.payment.common.net.TlsSocketFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

class ApacheHttpTransport extends HttpTransport {
	private DefaultHttpClient httpClient;
	private static final String logTag = ApacheHttpTransport.class.getSimpleName();

	/**
	 * The one timeout value is used as both the connect timeout and the socket read timeout, so
	 * 15000 allows up to 15 s to connect and up to 15 s of silence between reads.
	 */
	public ApacheHttpTransport(int connectTimeout) {
		super();
		// Set Connection Params
		final HttpParams paramList = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(paramList, false);
		HttpConnectionParams.setConnectionTimeout(paramList, connectTimeout);
		HttpConnectionParams.setSoTimeout(paramList, connectTimeout);
		int bufferSize = 8192;
		HttpConnectionParams.setSocketBufferSize(paramList, bufferSize);
		// Redirects are not followed, so a 3xx reply reaches parseResponse as an ordinary result.
		HttpClientParams.setRedirecting(paramList, false);

		// Register Http(s) Schemes
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", TlsSocketFactory.create(), 443));

		// When http.maxConnections is set, the same number caps both connections per route and the
		// pool total; a non-numeric value throws NumberFormatException out of the constructor.
		String maxConPerRouteStr = System.getProperty("http.maxConnections");
		if (maxConPerRouteStr != null) {
			int maxConPerRoute = Integer.parseInt(maxConPerRouteStr);
			ConnManagerParams.setMaxConnectionsPerRoute(paramList, new ConnPerRouteBean(maxConPerRoute));
			ConnManagerParams.setMaxTotalConnections(paramList, maxConPerRoute);
		}

		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPortStr = System.getProperty("http.proxyPort");

		// A proxy is set only when both host and port are non-empty; a host without a port leaves
		// requests unproxied.
		if (proxyHost != null && proxyHost.length() != 0 && proxyPortStr != null && proxyPortStr.length() != 0) {
			int proxyPort = Integer.parseInt(proxyPortStr);
			HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
			paramList.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		ClientConnectionManager tsccm = new ThreadSafeClientConnManager(paramList, schemeRegistry);

		httpClient = new DefaultHttpClient(tsccm, paramList);
	}

	/**
	 * Get Response from the www. request
	 */
	private static ApiResult parseResponse(final HttpResponse httpResponse) {
		if (httpResponse == null) {
			throw new IllegalArgumentException("HttpResponse passed to getResponse should not be null.");
		}

		int responseCode = httpResponse.getStatusLine().getStatusCode();
		// getUngzippedContent unwraps a gzipped body, which the server may send because
		// toApacheRequest asked for gzip.
		String result = PurchaseCallback.readString(AndroidHttpClient.getUngzippedContent(httpResponse.getEntity()));
		if (GarveVioSDK.isDebug()) {
			Log.d(logTag, "result:" + result);
		}
		// get response headers
		int responseContentLength = -1;
		// Content-Length stays -1 when the header is absent, and only the first such header is
		// read; a malformed value throws NumberFormatException. For a gzipped reply it is the
		// compressed size, not the length of result.
		Header[] headers = httpResponse.getHeaders("Content-Length");
		if (headers.length > 0) {
			responseContentLength = Integer.parseInt(headers[0].getValue());
		}

		// get the String representation of code like OK/NOT_FOUND
		String responseMessage = httpResponse.getStatusLine().getReasonPhrase();
		// Headers are keyed by name in a HashMap, so when a name repeats, as with several
		// Set-Cookie lines, only the last value read is kept.
		Map<String, String> responseHeaderFields = new HashMap<String, String>();
		for (Header h : httpResponse.getAllHeaders()) {
			responseHeaderFields.put(h.getName(), h.getValue());
		}
		HttpEntity entity = httpResponse.getEntity();
		String responseContentType = null;
		if (entity != null && entity.getContentType() != null) {
			responseContentType = entity.getContentType().getValue();
		}

		return new ApiResponseBuilder().statusCode(responseCode).body(result).contentLength(responseContentLength)
				.message(responseMessage).headers(responseHeaderFields).contentType(responseContentType).build();

	}

	/**
	 * Builds a UTF-8 form entity from the parameters that have a value.
	 */
	private static UrlEncodedFormEntity buildFormEntity(final Map parameters) {
		// A null map yields an empty form, and entries with null values are dropped. Other values
		// go through String.valueOf, so {product_id=gold, purchase_state=null} encodes as
		// product_id=gold.
		final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (parameters != null) {
			final Set keys = parameters.entrySet();

			for (Iterator it = keys.iterator(); it.hasNext();) {
				final Map.Entry<String, Object> param = (Map.Entry<String, Object>) it.next();
				if (param.getValue() != null) {
					nvps.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
					if (GarveVioSDK.isDebug()) {
						Log.i(logTag, param.getKey() + "=" + param.getValue());
					}
				}
			}
		}
		try {
			// UTF-8 percent-encodes non-ASCII text, so the value é is sent as %C3%A9; if the
			// encoding were refused, the request would get a null entity.
			return new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	private static void attachRequest(final ApiRequest apiRequest, final HttpUriRequest request) {
		apiRequest.setRequestHandle(new ApacheRequestAdapter(request));
	}

	/**
	 * Converts the API request into an Apache HTTP request.
	 */
	private static HttpUriRequest toApacheRequest(final ApiRequest request) {
		// Needs a non-null request whose getHeaders() is also non-null, because its entrySet is
		// iterated without a check.
		if (request == null) {
			throw new IllegalArgumentException("BossGaHttpRequest passed to getApacheRequest should not be null.");
		}
		final HttpMethod method = request.getMethod();
		final String url = request.getUrl();

		HttpUriRequest apacheRequest = null;
		switch (method) {
		case GET:
			apacheRequest = new HttpGet(url);
			break;
		case DELETE:
			apacheRequest = new HttpDelete(url);
			break;
		case PUT:
			apacheRequest = new HttpPut(url);
			break;
		case POST:
			apacheRequest = new HttpPost(url);
			break;
		default:
			throw new IllegalStateException("Unsupported http method " + method.toString());
		}
		Map headersMap = request.getHeaders();
		for (Object entry : headersMap.entrySet()) {
			@SuppressWarnings("unchecked")
			final Map.Entry<String, String> header = (Map.Entry<String, String>) entry;
			// setHeader replaces any earlier header of the same name, and values are sent through
			// String.valueOf.
			apacheRequest.setHeader(header.getKey(), String.valueOf(header.getValue()));
			if (GarveVioSDK.isDebug()) {
				Log.i(logTag, header.getKey() + "=" + header.getValue());
			}
		}

		AndroidHttpClient.modifyRequestToAcceptGzipResponse(apacheRequest);

		final Map params = request.getParams();
		// Only POST and PUT carry a form body. GET and DELETE send none, so their parameters must
		// already be in the URL, as the tasks arrange with AuthManager.appendParams.
		switch (method) {
		case GET:
		case DELETE:
			break;
		case POST:
			final HttpPost post = (HttpPost) apacheRequest;
			post.setEntity(buildFormEntity(params));
			break;
		case PUT:
			final HttpPut put = (HttpPut) apacheRequest;
			put.setEntity(buildFormEntity(params));
			break;
		}

		return apacheRequest;
	}

	@Override
	final ApiResult parseResponse(final Object originalResponse) {
		// Expects the HttpResponse returned by httpClient.execute; any other type throws
		// ClassCastException.
		return parseResponse((HttpResponse) originalResponse);
	}

	@Override
	final Object buildRequest(final ApiRequest request) {
		return toApacheRequest(request);
	}

	@Override
	final ApiResult execute(ApiRequest request) throws IOException {
		HttpUriRequest apacheRequest = toApacheRequest(request);
		// The handle is stored on the request before the blocking execute, so it exists while the
		// call is in flight; an IOException from execute reaches the caller unparsed.
		request.setRequestHandle(new ApacheRequestAdapter(apacheRequest));
		ApiResult response = parseResponse(httpClient.execute(apacheRequest));
		return response == null ? new ApiResponseBuilder().build() : response;
	}
}
