/*
 * post starts a new thread for each call, which runs send. send builds the whole body in memory,
 * writes it with a fixed length, and reads the status, headers and body. It then posts one
 * callback to the main thread: onSuccess for a 2xx reply, onFailure for any other status or an I/O
 * error. The class keeps no fields, so calls share no state.
 */
package net.norlanex.negotiation.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Posts RequestParams on a background thread and reports to the handler on the main thread. Text
 * fields alone are sent URL-encoded; with a file the form is multipart/form-data.
 */
public class AsyncHttpClient {

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null params is treated as an empty set of fields.
				send(url, params == null ? new RequestParams() : params, handler);
			}
		}).start();
	}

	private void send(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
		// These defaults are kept when no reply arrives, so a failed connection reaches onFailure
		// with status 0 and empty headers and body.
		int status = 0;
		Header[] headers = new Header[0];
		byte[] body = new byte[0];
		Throwable error = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Fifteen seconds to connect, and thirty seconds for each read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			byte[] form;
			if (params.fileParams.isEmpty()) {
				form = urlEncoded(params);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			} else {
				// The boundary is built from the current time, for example "----upload" followed
				// by the milliseconds, so it is unlikely to appear in the content.
				String boundary = "----upload" + System.currentTimeMillis();
				form = multipart(params, boundary);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			}
			// The whole body is known in advance. A fixed length sends Content-Length and streams
			// the bytes without chunking.
			connection.setFixedLengthStreamingMode(form.length);
			OutputStream out = connection.getOutputStream();
			out.write(form);
			out.close();
			status = connection.getResponseCode();
			headers = headers(connection);
			// getInputStream throws for an error status, so the error stream is read instead. It
			// can be null, hence the check below.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				body = read(in);
			}
			// A reply outside 2xx still keeps the body read above. A 404, for example, gives
			// onFailure the error "HTTP 404" together with the server's page.
			if (status < 200 || status >= 300) {
				error = new IOException("HTTP " + status);
			}
		} catch (IOException e) {
			error = e;
		} finally {
			if (connection != null) {
				// Runs on success and on failure alike, freeing the connection before the callback
				// is posted.
				connection.disconnect();
			}
		}
		final int statusCode = status;
		final Header[] replyHeaders = headers;
		final byte[] replyBody = body;
		final Throwable replyError = error;
		// The callback runs on the main thread, so the handler may update views directly.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (replyError == null) {
					handler.onSuccess(statusCode, replyHeaders, replyBody);
				} else {
					handler.onFailure(statusCode, replyHeaders, replyBody, replyError);
				}
			}
		});
	}

	private static byte[] urlEncoded(RequestParams params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : params.stringParams.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Keys and values are encoded separately. "a b" becomes "a+b" and "&" becomes "%26",
			// so a value cannot break the field list.
			form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		return form.toString().getBytes("UTF-8");
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : params.stringParams.entrySet()) {
			// Each part is a boundary line, the part headers, a blank line, then the content and a
			// CRLF.
			form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			form.write(field.getValue().getBytes("UTF-8"));
			form.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> field : params.fileParams.entrySet()) {
			form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"; filename=\"" + field.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is read into memory, so the request needs about the file's size in
			// memory; read also closes the file stream.
			form.write(read(new FileInputStream(field.getValue())));
			form.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary has a trailing "--" to end the multipart body.
		form.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return form.toByteArray();
	}

	private static Header[] headers(HttpURLConnection connection) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
			// HttpURLConnection stores the status line under a null key; it is not a header, so it
			// is skipped.
			if (field.getKey() == null) {
				continue;
			}
			for (String value : field.getValue()) {
				headers.add(new BasicHeader(field.getKey(), value));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}

	/** All bytes of the stream, which is closed. */
	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream; with a 4096-byte buffer it does not return
			// 0, so the loop stops only at the end.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			// Closed even when reading fails, which also closes the file streams opened in
			// multipart.
			in.close();
		}
	}
}
