/*
 * HTTP client over HttpURLConnection used by the request classes. Every address first passes
 * through url, which can point it at another server named by a system property. GET and POST
 * encode parameters the same way and share connect, which reads the whole body as UTF-8.
 * postSearchConnect wraps POST for searches: it pulls parameters out of a RequestParams by
 * reflection, parses the JSON answer and sends one message to a handler. Every call blocks, so it
 * must run off the main thread.
 */
package com.pelvoria.inquiry.http;

import android.os.Handler;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.pelvoria.inquiry.data.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 网络请求：GET（参数拼在地址后）和POST（表单提交），返回响应内容，网络失败或非2xx响应时抛出IOException
 */
public class HttpConnect {

	/**
	 * Milliseconds: at most 10 s to connect and 30 s of silence while reading.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 服务器设置：系统属性inquiry.server（例如 http://127.0.0.1:8080）存在时，
	 * 用它替换地址的协议、主机和端口，保留路径和参数。地址两端的空格会去掉。
	 */
	public static String url(String address) {
		if (address == null) {
			return null;
		}
		address = address.trim();
		String server = System.getProperty("inquiry.server");
		int hostStart = address.indexOf("://");
		// Without the property, or when the address has no scheme, the trimmed address is returned
		// unchanged.
		if (TextUtils.isEmpty(server) || hostStart < 0) {
			return address;
		}
		server = server.trim();
		// A trailing slash is dropped because the kept path brings its own leading '/'.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// 主机部分在第一个 '/'、'?' 或 '#' 处结束
		int pathStart = hostStart + 3;
		while (pathStart < address.length() && "/?#".indexOf(address.charAt(pathStart)) < 0) {
			pathStart++;
		}
		return server + address.substring(pathStart);
	}

	/**
	 * GET请求，参数作为查询字符串
	 */
	public static String getHttpConnect(String url, List<BasicNameValuePair> params) throws IOException {
		String address = url(url);
		String query = encodeParams(params);
		if (query.length() > 0) {
			if (address.endsWith("?") || address.endsWith("&")) {
				address += query;
			} else {
				address += (address.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		// A null body is what makes connect send a GET.
		return connect(address, null);
	}

	/**
	 * POST请求，参数以application/x-www-form-urlencoded提交
	 */
	public static String postHttpConnect(String url, List<BasicNameValuePair> params) throws IOException {
		// With no parameters the body is "" rather than null, so the request is still sent as a
		// POST.
		return connect(url(url), encodeParams(params));
	}

	/**
	 * 查询请求：提交RequestParams中的字符串参数，结果回复给handler：
	 * Result为1发501（obj为Message），Result为0发405（obj为Message），网络失败发404
	 */
	public static void postSearchConnect(String url, RequestParams params, Handler handler) {
		String result = null;
		try {
			result = postHttpConnect(url, toPairs(params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("The search result:" + result);
		// Without a handler the request still runs; only the report is skipped.
		if (handler == null) {
			return;
		}
		try {
			if (TextUtils.isEmpty(result)) {
				handler.sendEmptyMessage(Constants.HTTP_ERROR);
				return;
			}
			JSONObject resultJS = new JSONObject(result);
			String msg = resultJS.optString("Message", null);
			// Any Result other than 1, not only 0, is sent as 405. getInt throws when Result is
			// missing or not a number, and the catch reports that as 404, like a network failure.
			if (resultJS.getInt("Result") == 1) {
				handler.sendMessage(handler.obtainMessage(Constants.SEARCH_SUCCESS, msg));
			} else {
				handler.sendMessage(handler.obtainMessage(Constants.REQUEST_ERROR, msg));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Constants.HTTP_ERROR);
		}
	}

	/**
	 * RequestParams不公开已放入的字符串参数，这里读取它的urlParams
	 * （注意：put时值为null的参数RequestParams本身就不保存）
	 */
	@SuppressWarnings("unchecked")
	private static List<BasicNameValuePair> toPairs(RequestParams params) throws Exception {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if (params == null) {
			return pairs;
		}
		// The private field is found by name. If the library's field is named differently,
		// getDeclaredField throws and the search is reported as a network error.
		Field field = RequestParams.class.getDeclaredField("urlParams");
		field.setAccessible(true);
		Map<String, String> map = (Map<String, String>) field.get(params);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}

	/**
	 * 参数按UTF-8编码，值为null时按空字符串发送
	 */
	private static String encodeParams(List<BasicNameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (BasicNameValuePair pair : params) {
				// '&' goes before every pair except the first.
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = pair.getValue() == null ? "" : pair.getValue();
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * body为null时发GET，否则POST表单；非2xx响应或网络异常抛出IOException
	 */
	private static String connect(String address, String body) throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Caches are off so every call reaches the server.
			conn.setUseCaches(false);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// The charset matches the UTF-8 bytes written below and the UTF-8 used by
				// encodeParams.
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			// Any 1xx, 3xx, 4xx or 5xx status throws instead of returning a body; the error body
			// is never read.
			if (code < 200 || code >= 300) {
				throw new IOException("The http code:" + code + " " + address);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// The whole response is held in memory and decoded as UTF-8, whatever charset the
			// server declares.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Runs on every path, including when a timeout or a bad status throws.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
