package com.bravanix.jsUtils;

import android.os.AsyncTask;

import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.net.UrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片并存入 SDCardUtil 的缓存目录，文件名取地址最后一个 "/" 之后的部分。
 */
public class DownloadImageTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... urls) {
		String url = urls[0];
		try {
			download(url, new File(SDCardUtil.getImageDir(), url.substring(url.lastIndexOf("/"))));
			return true;
		} catch (Exception e) {
			PellevelTools.writeLog(e);
			return false;
		}
	}

	/**
	 * 下载 url 存为 file，先写临时文件，完整后再改名。
	 */
	public static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlConnection.toServer(url)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
			}
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			part.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}
}
