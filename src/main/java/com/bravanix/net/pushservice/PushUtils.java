/*
 * Reads a string from the application's manifest meta-data; an unknown package, a missing
 * meta-data block and a missing key all give null.
 */
package com.bravanix.net.pushservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送相关的工具。
 */
public class PushUtils {

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null。
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// getString also gives null when the key holds a value that is not a string, such as a
			// number.
			return metaData == null ? null : metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
