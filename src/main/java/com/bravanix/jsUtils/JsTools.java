package com.bravanix.jsUtils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具方法。
 */
public class JsTools {

	/**
	 * 拼接GET请求：url?n0=v0&n1=v1…，names 与 values 按下标对应；值不做编码，需要时由调用者编码。
	 */
	public static String addGetParam(String url, String[] names, String[] values) {
		StringBuilder sb = new StringBuilder(url);
		for (int i = 0; i < names.length; i++) {
			sb.append(i == 0 && url.indexOf('?') < 0 ? '?' : '&');
			sb.append(names[i]).append('=').append(values[i]);
		}
		return sb.toString();
	}

	/** 输入框中去掉首尾空格的内容 */
	public static String getPureStringFromEditText(EditText et) {
		return et.getText().toString().trim();
	}

	/** 输入框中的内容 */
	public static String getStringFromText(EditText et) {
		return et.getText().toString();
	}

	/**
	 * 隐藏号码中间部分：保留前3位和后4位，其余换成*，如 138****1234。
	 */
	public static String getHidePhoneNum(String num) {
		if (num == null || num.length() < 8) {
			return num;
		}
		StringBuilder sb = new StringBuilder(num.substring(0, 3));
		for (int i = 3; i < num.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(num.substring(num.length() - 4)).toString();
	}

	public static int dipTopx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/** 设备的IMEI，没有权限或取不到时为空串 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** 用户的IMSI，没有权限或取不到时为空串 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** WIFI的MAC地址，取不到时为空串 */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
