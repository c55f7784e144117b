package com.bravanix.jsUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的图片缓存目录，DownloadImageTask 写入，启动页读取。
 */
public class SDCardUtil {

	public static File getImageDir() {
		return new File(Environment.getExternalStorageDirectory(), "jsActivity/images");
	}

	/**
	 * 读取缓存目录下的图片，name 以 "/" 开头；文件不存在时返回 null。
	 */
	public static Bitmap getBitmapFromExternal(String name) {
		File file = new File(getImageDir(), name);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
