/*
 * Sends requests to the trading service. toServer rewrites the target and appends the token, and
 * getConnectionStr splits the query off that URL, POSTs it as a form body and reads the reply in
 * the charset the response names. The shared state is the channel set by PellevelTools.initData
 * and the logged-in user's token, read through JsApplication on every call.
 */
package com.bravanix.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.bravanix.jsActivity.JsApplication;
import com.bravanix.jsModers.UserModel;
import com.bravanix.net.exception.HttpServiceErrorException;
import com.bravanix.net.exception.NoNetworkActivityException;
import com.pellevel.StaticFeild;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 与交易服务的HTTP连接。
 * 请求串的查询部分以表单形式POST给服务；地址见 toServer。
 */
public class UrlConnection {

	/** 渠道号，由 PellevelTools.initData 从 raw/properties 读取 */
	public static String channel;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 请求发往的地址：设置了 hiswe.server 时改写协议、主机和端口（路径与参数不变）；
	 * 有登录用户时附带其 token。
	 */
	public static String toServer(String url) {
		String server = System.getProperty("hiswe.server");
		int hostStart = url.indexOf("://");
		if (server != null && server.length() > 0 && hostStart >= 0) {
			// A URL with no path after the host keeps only the server part and drops its query;
			// trailing slashes on the server are removed so the path's own slash is not doubled.
			int pathStart = url.indexOf('/', hostStart + 3);
			url = server.replaceAll("/+$", "") + (pathStart < 0 ? "" : url.substring(pathStart));
		}
		String token = getToken();
		if (token != null && token.length() > 0) {
			// The token is appended unencoded, after any existing query.
			url += (url.indexOf('?') < 0 ? "?" : "&") + "token=" + token;
		}
		return url;
	}

	/**
	 * 请求 path，返回服务器的应答内容。
	 */
	public static String getConnectionStr(Context context, String path)
			throws SocketTimeoutException, NoNetworkActivityException, HttpServiceErrorException {
		// 0 is NetworkStatusUtils.NONE, and this check runs before any connection is opened.
		if (NetworkStatusUtils.getNetworkState(context) == 0) {
			throw new NoNetworkActivityException("没有可用的网络连接");
		}
		String address = toServer(path);
		String query = "";
		// Everything after the first '?' becomes the POST body and is removed from the URL; with
		// no '?', an empty body is posted.
		int q = address.indexOf('?');
		if (q >= 0) {
			query = address.substring(q + 1);
			address = address.substring(0, q);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpServiceErrorException("HTTP " + code);
			}
			return read(conn.getInputStream(), charsetOf(conn.getContentType()));
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (HttpServiceErrorException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpServiceErrorException(e.toString());
		} finally {
			// Disconnect runs on every path, and on success only after the body has been fully
			// read.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 设备、应用和渠道信息，作为请求参数串（不带开头的&）。
	 */
	public static String getUA(Context context) {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			// Missing package info gives an empty appversion instead of failing.
			version = "";
		}
		return "deviceid=" + encode(StaticFeild.deviceId) + "&channel=" + encode(channel)
				+ "&appversion=" + encode(version) + "&ostype=android&osversion=" + Build.VERSION.SDK_INT
				+ "&model=" + encode(Build.MODEL);
	}

	private static String getToken() {
		JsApplication app = JsApplication.getInstance();
		// With no application instance or no user there is no token, and toServer then adds none.
		UserModel user = app == null ? null : app.getUserModel();
		return user == null ? null : user.getToken();
	}

	private static String encode(String value) {
		try {
			// Null becomes an empty value, so the parameter is still sent, as in "channel=".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			// The match ignores case, but the value keeps its own; for example, "text/html;
			// charset=GBK" yields "GBK".
			int i = contentType.toLowerCase().indexOf("charset=");
			if (i >= 0) {
				return contentType.substring(i + 8).trim();
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// All bytes are buffered before decoding, so multi-byte characters split across reads
		// still decode correctly.
		return new String(out.toByteArray(), charset);
	}
}
