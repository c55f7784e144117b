package com.bravanix.jsUtils.imagecache;

import android.content.Context;

import com.bravanix.jsUtils.Md5;
import com.bravanix.net.UrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求结果的缓存：内存一级，应用缓存目录下的文件一级。
 */
public class PellevelCache {

	private static final Map<String, String> memory = new HashMap<String, String>();

	/** 只查内存缓存，没有时返回 null */
	public static synchronized String getStrDataFromCaches(String path) {
		return memory.get(path);
	}

	/** 先查文件缓存，没有时请求网络并缓存结果 */
	public static String getStrDataFromSDOrInternet(Context context, String path, String method) throws Exception {
		File file = cacheFile(context, path);
		if (file.isFile()) {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			String str = new String(data, "UTF-8");
			synchronized (PellevelCache.class) {
				memory.put(path, str);
			}
			return str;
		}
		return getStrDataFromInternet(context, path, method);
	}

	/** 总是请求网络，并刷新缓存（请求以 UrlConnection 的方式发出） */
	public static String getStrDataFromInternet(Context context, String path, String method) throws Exception {
		String str = UrlConnection.getConnectionStr(context, path);
		if (str != null) {
			synchronized (PellevelCache.class) {
				memory.put(path, str);
			}
			File file = cacheFile(context, path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(str.getBytes("UTF-8"));
			out.close();
		}
		return str;
	}

	private static File cacheFile(Context context, String path) {
		return new File(new File(context.getCacheDir(), "data"), Md5.getMd5(path));
	}
}
