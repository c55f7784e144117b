/*
 * Static helpers shared across the app: logging under one tag, reflective lookup of generated
 * resource ids, Gson decoding with a fixed date pattern, reflective bean-to-map conversion, popups
 * and cached image loading. initData fills process-wide statics: screen size and density in
 * DevConst, the device id in StaticFeild and the channel in UrlConnection. It must run before
 * anything reads them, such as UrlConnection.getUA. setImageView keys an on-disk cache under the
 * app's cache directory by the MD5 of url plus version, so a new version string names a new file
 * and forces a fresh download.
 */
package com.bravanix.jsUtils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.GsonBuilder;
import com.bravanix.jsActivity.DevConst;
import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.DownloadImageTask;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.Md5;
import com.bravanix.net.UrlConnection;
import com.pellevel.StaticFeild;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 框架工具：日志、资源反射、JSON解析、运行数据初始化、弹出框和图片加载。
 */
public class PellevelTools {

	private static final String TAG = "Pellevel";

	public static void writeLog(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}

	public static void writeLog(String msg) {
		// String.valueOf turns a null message into the text "null", so a missing message is still
		// logged.
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 首字母小写，如 LoginUser 得到 loginUser。
	 */
	public static String tofirstLowerCase(String str) {
		// Null and empty strings come back unchanged, so charAt(0) is never reached on an empty
		// string.
		if (str == null || str.length() == 0) {
			return str;
		}
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 取 R.typeName.fieldName 的资源id，没有时抛出异常。
	 */
	public static int getFieldValue(String typeName, String fieldName) {
		try {
			// Nested resource classes are named with a '$', so typeName "layout" resolves
			// R$layout, and getInt(null) reads the static field.
			Class<?> type = Class.forName(R.class.getName() + "$" + typeName);
			return type.getField(fieldName).getInt(null);
		} catch (Exception e) {
			// Any failure is rethrown unchecked with the R path in the message and the original as
			// its cause, whether the type or field is unknown or the field is not an int.
			throw new IllegalArgumentException("R." + typeName + "." + fieldName, e);
		}
	}

	public static <T> T getJsonDataToBean(String json, Class<T> clz) {
		// A new Gson is built on every call, and dates in the JSON are parsed with this pattern
		// only.
		return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(json, clz);
	}

	/**
	 * 数据的初始化：屏幕尺寸和密度、设备号、渠道号。
	 */
	public static void initData(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DevConst.SCREEN_WIDTH = dm.widthPixels;
		DevConst.SCREEN_HEIGHHT = dm.heightPixels;
		DevConst.DENSITY = dm.densityDpi;
		// The device id is worked out once per process: an id already set is kept, and when the
		// IMEI comes back empty the Android id is used instead.
		if (StaticFeild.deviceId == null || StaticFeild.deviceId.length() == 0) {
			String id = JsTools.getIMEI(context);
			StaticFeild.deviceId = id.length() > 0 ? id : JsTools.getAndroidId(context);
		}
		// The channel is read only once. A load failure is just logged and leaves the properties
		// empty, so channel falls back to an empty string, and because it is then non-null later
		// calls do not retry.
		if (UrlConnection.channel == null) {
			Properties properties = new Properties();
			try {
				InputStream in = context.getResources().openRawResource(R.raw.properties);
				properties.load(in);
				in.close();
			} catch (Exception e) {
				writeLog(e);
			}
			UrlConnection.channel = properties.getProperty("channel", "");
		}
	}

	/**
	 * 以布局 layoutRes 为内容的弹出框，animStyle 不为 0 时作为动画样式。
	 */
	public static PopupWindow getPopupWindow(Context context, int layoutRes, int animStyle, int width, int height) {
		// The layout is inflated with no parent, so its root's own layout params are not applied;
		// the window size comes from width and height instead.
		View view = LayoutInflater.from(context).inflate(layoutRes, null);
		PopupWindow pop = new PopupWindow(view, width, height);
		if (animStyle != 0) {
			pop.setAnimationStyle(animStyle);
		}
		return pop;
	}

	/**
	 * 把Bean列表转为 属性名→getter取值 的Map列表，属性按声明顺序读取。
	 */
	public static List<HashMap<String, Object>> beanListToListmap(List<?> beans) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (Object bean : beans) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Field field : bean.getClass().getDeclaredFields()) {
				// Static fields such as serialVersionUID are skipped, and getDeclaredFields reads
				// only fields of the bean's own class, not inherited ones.
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				String name = field.getName();
				try {
					// The getter name capitalises the first letter, so field "respCode" looks up
					// public getRespCode(); a field that has only an isX getter is left out of the
					// map.
					Method getter = bean.getClass().getMethod(
							"get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
					map.put(name, getter.invoke(bean));
				} catch (NoSuchMethodException e) {
					// 没有 getter 的属性不放入
				} catch (Exception e) {
					// Any other reflection failure is logged and only that property is skipped;
					// the bean's map is still added to the list.
					writeLog(e);
				}
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * 异步加载网络图片作为 imageView 的背景；version 变化时重新下载，加载前及失败时用 defaultRes。
	 */
	public static void setImageView(final String url, final ImageView imageView, int defaultRes, String version) {
		// The default shows at once, and the downloaded bitmap replaces it only if decoding
		// succeeds, so a failed load leaves the default in place.
		imageView.setBackgroundResource(defaultRes);
		// Example: the same url with version "2" instead of "1" hashes to a different file name,
		// so the older cached image is not reused.
		final File file = new File(new File(imageView.getContext().getCacheDir(), "images"),
				Md5.getMd5(url + "#" + version));
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					// Only a missing file triggers a download; a file that already exists is
					// decoded as it is.
					if (!file.isFile()) {
						DownloadImageTask.download(url, file);
					}
					return BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Exception e) {
					writeLog(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					// This runs on the UI thread, so the view can be changed here; a null bitmap
					// from a failed download or decode changes nothing.
					imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
				}
			}
		}.execute();
	}
}
