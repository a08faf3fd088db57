/*
 * Sends GET, form POST and single-file multipart POST requests over HttpURLConnection and returns
 * the reply body as a string. Every request opens a connection with fixed timeouts and caching
 * off, writes any body, reads the reply through readResponse, and disconnects in a finally block.
 * IOExceptions are logged and returned as null, and so are non-200 codes, so callers cannot tell a
 * network failure from an error status.
 */
package com.sina.show.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 访问 Web 接口：返回应答正文，失败（连接错误、非 200 应答）时返回 null
 */
public class UtilHttp {

	private static final String TAG = "UtilHttp";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;
	/** 支付订单的应答较慢 */
	private static final int PAY_READ_TIMEOUT = 30000;
	private static final String BOUNDARY = "----ShowUploadBoundary";

	public static String queryStringForGet(String url) {
		return queryStringForGet(url, CONNECT_TIMEOUT, READ_TIMEOUT, null);
	}

	/**
	 * handler 不为 null 时，应答正文（失败时为 null）作为 obj 发给它
	 */
	public static String queryStringForGet(String url, int connTimeout, int readTimeout, Handler handler) {
		String result = null;
		HttpURLConnection conn = null;
		try {
			conn = open(url, connTimeout, readTimeout);
			result = readResponse(conn);
		} catch (IOException e) {
			UtilLog.log(TAG, "GET 失败：" + url + " " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(0, result));
		}
		return result;
	}

	/** 表单 POST（application/x-www-form-urlencoded，UTF-8） */
	public static String queryStringForPost(String url, HashMap<String, String> params) {
		return post(url, params, READ_TIMEOUT);
	}

	/** 支付下单的表单 POST */
	public static String queryPayStringForPost(String url, HashMap<String, String> params) {
		return post(url, params, PAY_READ_TIMEOUT);
	}

	/**
	 * 上传文件（multipart/form-data，字段 Filedata），file 为 null 时只发空表单
	 */
	public static String queryStringForPostWithFile(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, CONNECT_TIMEOUT, READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			if (file != null) {
				// Only when a file is given are the part header, the file bytes and a closing CRLF
				// written. The final boundary line below closes the form in both cases.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			UtilLog.log(TAG, "上传失败：" + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String post(String url, HashMap<String, String> params, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			byte[] body = encodeForm(params).getBytes("UTF-8");
			conn = open(url, CONNECT_TIMEOUT, readTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body is encoded before connecting so its exact byte length can be declared;
			// fixed-length mode then sends it with that Content-Length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			UtilLog.log(TAG, "POST 失败：" + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encodeForm(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// HashMap order is not fixed, so parameter order in the body can vary. A null value is
			// sent as an empty string; for example {a=1, b=null} gives a=1&b= in some order.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url, int connTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setUseCaches(false);
		return conn;
	}

	/** 200 时按应答的字符集（默认 UTF-8）原样读出正文 */
	private static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Every code other than 200, including other 2xx codes, gives null.
		if (code != HttpURLConnection.HTTP_OK) {
			UtilLog.log(TAG, "应答码：" + code + " " + conn.getURL());
			return null;
		}
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				// If several charset parameters appear, the last one wins; for example "text/html;
				// charset=\"ISO-8859-1\"" gives ISO-8859-1. An unknown name makes new String throw
				// UnsupportedEncodingException, which is an IOException, so the caller returns
				// null.
				if (part.toLowerCase().startsWith("charset=")) {
					charset = part.substring(8).replace("\"", "");
				}
			}
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return new String(bytes.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4 KB chunks until end of stream and closes neither stream; callers close them.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
