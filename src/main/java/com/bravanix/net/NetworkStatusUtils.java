/*
 * Sorts the active connection into the four constants, so callers such as UrlConnection can
 * compare against 0 for no network.
 */
package com.bravanix.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：0 无连接，1 WIFI，2 移动网络，3 其他。
 */
public class NetworkStatusUtils {

	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	public static final int OTHER = 3;

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network, and a network that exists but is not connected all
		// count as NONE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return MOBILE;
		}
		return OTHER;
	}
}
