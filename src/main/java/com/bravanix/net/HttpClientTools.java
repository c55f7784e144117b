/*
 * Fires a GET on a new thread and throws away the outcome; the URL goes through
 * UrlConnection.toServer, so the server override and token apply, and getResponseCode serves only
 * to send the request.
 */
package com.bravanix.net;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 不关心结果的异步GET请求（推送注册等）。
 */
public class HttpClientTools {

	public static void runAsyncHttpGetTask(final String url) {
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(UrlConnection.toServer(url)).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
