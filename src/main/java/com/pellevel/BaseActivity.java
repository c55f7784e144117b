/*
 * Base activity that lays out a subclass from a layout named after its class and wires every
 * Button in the window to its onClick. It also runs Bundle-driven requests through the JsLoad
 * loader. onCreate must run before addViewToRoot, since it fills resourceName and the preferences.
 * A request Bundle from getBundle carries the path under "my_path" and a callback name under
 * "method". doInBackground stores the fetched text under "responseData", and doInUI invokes the
 * named method with that same Bundle, where getBeanData and checkStatus parse and vet it.
 */
package com.pellevel;

import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bravanix.jsUtils.imagecache.PellevelCache;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.net.JsLoad;
import com.bravanix.net.UrlConnection;
import com.pellevel.bean.BaseBean;
import com.pellevel.listener.PellevelDialogListener;
import com.pellevel.listener.PellevelLoadListener;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class BaseActivity extends ActivityGroup implements View.OnClickListener,
		PellevelLoadListener, PellevelDialogListener {

	protected final JsLoad pellevelLoad = JsLoad.getInstance(this);

	/**
	 * 布局资源名，由类名推导而来。
	 */
	protected String resourceName;

	/**
	 * -1 means no layout was set explicitly, so addViewToRoot falls back to looking up
	 * resourceName.
	 */
	private int resourceID=-1;

	/**
	 * sharedPreferences,由本Activity管理。
	 */
	protected SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Derived here, so addViewToRoot can only find a layout by name after onCreate has run.
		resourceName = getMatcherResource();
	}

	protected void onResume() {
		super.onResume();
		// Re-registers this activity as the loader's listener each time it returns to the
		// foreground.
		pellevelLoad.setListener(this);
	}

	/**
	 * 自定义要初始化的布局
	 */
	protected void setResourceID(int id){
		resourceID=id;
	}

	/**
	 * 隐藏系统顶部的标题栏。
	 */
	protected void hideSystemTitle() {
		// The platform requires this before any content is set, so call it before addViewToRoot.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 全屏，隐藏顶部手机状态栏。
	 */
	protected void fullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 通过反射获取layout布局文件的信息。
	 * 
	 * @param rootView
	 *            要添加视图的父布局。
	 */
	protected void addViewToRoot(ViewGroup rootView) {
		try {
			int resourceId;
			if(resourceID!=-1){
				resourceId=resourceID;
			}else{
				resourceId=getFieldValue("layout", resourceName);
			}
			// With no root the layout becomes the whole content view; otherwise it is inflated and
			// attached inside rootView.
			if (rootView == null) {
				setContentView(resourceId);
			} else {
				LayoutInflater li = getLayoutInflater();
				li.inflate(resourceId, rootView);
			}
			// Walks the whole window, not just the new layout, so buttons already present also get
			// this listener.
			setOnclickListener(getWindow().getDecorView());
		} catch (Exception e) {
			// A missing layout or field lands here, and the buttons are then left without
			// listeners.
			Toast.makeText(this, "没有找到匹配的资源文件。", Toast.LENGTH_LONG).show();
			PellevelTools.writeLog(e);
		}
	}

	/**
	 * 对布局上Layout的所有子Button设置监听。
	 * 
	 * @param view
	 *            传进来的如果是视图，则直接设置监听；否则循环调用setOnclickListener()递归调用，找出Button视图后返回。
	 */
	private void setOnclickListener(View view) {
		try {
			// Recurses into every container; only non-container Buttons get the listener, and
			// other views are ignored.
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View v = vg.getChildAt(i);
					setOnclickListener(v);
				}
			} else {
				if (view instanceof Button) {
					view.setOnClickListener(this);
				}
			}
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		}
	}

	/**
	 * 获取布局文件的名字
	 */
	private String getMatcherResource() {
		String activityName = getClass().getSimpleName();
		String resourceName;
		// Cuts at the first "Activity", e.g. UserLoginActivity gives UserLogin; a name without it
		// is kept whole.
		if (activityName.contains("Activity")) {
			resourceName = activityName.substring(0,
					activityName.indexOf("Activity"));
		} else {
			resourceName = activityName;
		}
		resourceName = PellevelTools.tofirstLowerCase(resourceName);
		// 上面代码获取的是首字母小写的驼峰命名法字符串，下面的代码将要把当中的大写字母转化成下划线+字母小写的形式。
		Pattern p = Pattern.compile("\\p{Upper}");
		Matcher m = p.matcher(resourceName);
		// Each uppercase letter becomes an underscore plus its lowercase form, e.g. userLogin
		// becomes user_login, the layout's resource name.
		while (m.find()) {
			String s = m.group();
			resourceName = resourceName
					.replace(s, ("_" + s.toLowerCase()));
		}
		return resourceName;
	}

	// 默认的点击监听，各个控件调用自己的方法
	public void onClick(View v) {

	}

	/**
	 * 根据资源类型和名字获取相应的资源id。
	 * 
	 * @param typeName
	 *            资源类型。 例如： layout、id等。
	 * @param fieldName
	 *            需要获取的Java变量名字。 例如：布局activity_main的名字为activity_main。
	 */
	protected int getFieldValue(String typeName, String fieldName) {
		return PellevelTools.getFieldValue(typeName, fieldName);
	}

	@Deprecated
	public Object doInBackground(int loadCode) {
		return null;
	}

	@Deprecated
	public void doInUI(Object result, int loadCode) {
	}

	public Bundle doInBackground(Bundle data) {
		String path = data.getString("my_path");// 获取路径
		try {
			if (path != null) {
				// -1 when the key is absent, which falls through to the direct connection branch.
				int cache_mode = data.getInt("cacheMode", -1);
				String responseData;
				// Mode 0 reads the local cache first and fetches only on a miss; mode 1 always
				// fetches through the cache helper with POST.
				if (cache_mode == 0) {
					responseData = PellevelCache.getStrDataFromCaches(path);//缓存到本地开关打开
					if (responseData == null) {
						responseData = PellevelCache.getStrDataFromSDOrInternet(this,path, "POST");
					}
				} else if (cache_mode == 1) {
					responseData = PellevelCache.getStrDataFromInternet(this,path, "POST");
				} else {
					responseData = UrlConnection.getConnectionStr(this,path);
				}
				// Stored in the request Bundle itself, which is returned so doInUI receives path,
				// callback name and response together.
				data.putString("responseData", responseData);
			}
			return data;
		} catch (Exception e) {
			// On failure the Bundle comes back without a responseData entry.
			PellevelTools.writeLog(e);
			return data;
		}
	}

	public void doInUI(Bundle data) {
		String methodName = data.getString("method");// 获取相应的方法名字
		if (methodName != null) {
			try {
				// getDeclaredMethod searches only the runtime class, so the callback must be
				// declared in the subclass itself and take one Bundle; setAccessible lets it be
				// private.
				Method method = getClass().getDeclaredMethod(methodName,Bundle.class);
				method.setAccessible(true);
				method.invoke(this, data);
			} catch (Exception e) {
				showToast("处理数据出错了！");
				PellevelTools.writeLog(e);
			}
		}
	}

	public void OnDialog_ok(int dialogCode) {
	}

	public void OnDialog_cancel(int dialogCode) {
	}

	public void showToast(String content) {
		Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取Bundle，放入请求路径、异步请求码
	 */
	protected Bundle getBundle(String path, int async_Tag) {
		// These keys are the ones doInBackground and doInUI read back.
		Bundle b = new Bundle();
		b.putString("my_path", path);
		b.putInt("asyncTag", async_Tag);
		return b;
	}

	/**
	 * 获取Bundle，放入请求路径、回调方法名字
	 */
	protected Bundle getBundle(String path, String methodName) {
		Bundle b = new Bundle();
		b.putString("my_path", path);
		b.putString("method", methodName);
		return b;
	}

	/**
	 * 获取Bundle，放入异步请求码
	 */
	protected Bundle getBundle(int async_Tag) {
		Bundle b = new Bundle();
		b.putInt("asyncTag", async_Tag);
		return b;
	}

	/**
	 * 获取Bundle，放入方法名字。
	 */
	protected Bundle getBundle(String methodName) {
		Bundle b = new Bundle();
		b.putString("method", methodName);
		return b;
	}

	/**
	 * Bundle 数据开始在后台线程进行请求
	 * 
	 * @param data
	 *            传送和接受都是Bundle
	 */
	protected void loadData(Bundle data) {
		pellevelLoad.load(this, data);
	}

	// 检查状态
	protected boolean checkStatus(BaseBean bb) {
		if (bb != null) {
			// A null bean or status returns false without a dialog; only respCode "0000" counts as
			// success.
			if (bb.getStatus() != null) {//检查MagusStatus封装类是否为空
				if ("0000".equals(bb.getStatus().getRespCode())) {
					return true;
				} else {
					PellevelDialog.show(this, bb.getStatus().getRespMsg());
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 获取返回回来的数据的Bean对象。
	 * @param data	回调来的数据集合。
	 * @param className	要生成的数据Bean对象的类名。
	 */
	@SuppressWarnings("unchecked")
	protected <T extends BaseBean>T getBeanData(Bundle data,Class<T> className) {
		BaseBean bean=null;
		if(data!=null){
			// Null data yields null; otherwise the text that doInBackground saved is parsed into
			// the requested class.
			String responseData=data.getString("responseData");
			bean=PellevelTools.getJsonDataToBean(responseData, className);
		}
		return (T) bean;
	}

}
