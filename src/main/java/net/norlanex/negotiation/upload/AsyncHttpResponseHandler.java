package net.norlanex.negotiation.upload;

import org.apache.http.Header;

/**
 * Receives the outcome of an AsyncHttpClient post on the main thread: onSuccess for a 2xx reply,
 * else onFailure (status 0 when no reply came; the body is then empty, never null).
 */
public abstract class AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
