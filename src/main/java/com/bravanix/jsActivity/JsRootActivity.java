/*
 * Base activity that builds a shared root layout with a title bar and a content container, then
 * calls the abstract hooks initTitleBar and initWidgetReference. The instance is registered with
 * ActivityManagerTool in onCreate and removed in onDestroy. doInBackground fetches the URL stored
 * under "my_path" using the "cacheMode" strategy. It writes either "responseData" or exactly one
 * error flag back into the same Bundle. Subclasses pass that Bundle to the RequestErrUtil-backed
 * handlers and to getResponseBean, which parses the response with Gson. The title bar's left
 * controls finish the activity.
 */
package com.bravanix.jsActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravanix.jsUtils.ActivityManagerTool;
import com.bravanix.jsUtils.RequestErrUtil;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.imagecache.PellevelCache;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.jsView.ClearableEditText;
import com.bravanix.jsView.TitleBarView;
import com.bravanix.net.JsLoad;
import com.bravanix.net.UrlConnection;
import com.bravanix.net.exception.HttpServiceErrorException;
import com.bravanix.net.exception.NoNetworkActivityException;
import com.pellevel.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * Activity的基类
 * 
 * 
 */
public abstract class JsRootActivity extends BaseActivity {

	protected JsApplication app;
	public SharedPreferencesUtil sharedPreferences;
	protected ViewGroup rootView;
	protected final JsLoad pellevelLoad = JsLoad.getAloneInstance(this);
	/**
	 * Built at construction, so unlike in the fragment base class the handlers work even before
	 * onCreate.
	 */
	private RequestErrUtil reu = new RequestErrUtil(this);
	/** 标题栏 */
	protected TitleBarView titleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so it is done before the base class's own creation steps.
		PellevelTools.initData(this);
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy.
		ActivityManagerTool.getInstance().addActivity(this);
		setContentView(R.layout.js_root);
		app = (JsApplication) this.getApplication();
		rootView = (ViewGroup) findViewById(R.id.base_content);
		sharedPreferences = SharedPreferencesUtil.getInstance(this);
		// The content container is handed over before the title bar is looked up and before either
		// hook runs.
		addViewToRoot(rootView);
		titleBarView = (TitleBarView) findViewById(R.id.tbv_title_bar);
		// 添加标题栏左键响应事件
		titleBarView.setLeftBtnOnclick(this);
		titleBarView.getLeftButton().setOnClickListener(this);
		initTitleBar();
		initWidgetReference();
	}

	/**
	 * 初始化标题栏信息
	 */
	protected abstract void initTitleBar();

	/**
	 * 初始化控件引用
	 */
	protected abstract void initWidgetReference();

	public void collapseSoftInputMethod(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0); // 强制隐藏键盘
	}

	/**
	 * 获取内容
	 * 
	 * @return
	 */
	protected View getContentView() {
		return rootView;
	}

	/**
	 * 隐藏标题栏
	 */
	protected void hideTitlebar() {
		titleBarView.setVisibility(View.GONE);
	}

	/**
	 * 显示标题栏
	 */
	protected void showTitlebar() {
		titleBarView.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取标题栏
	 * 
	 * @return
	 */
	protected TitleBarView getTitleBar() {
		return titleBarView;
	}

	protected void showToast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/***
	 * 网络链接 与数据库数据交换
	 * 
	 * @param data
	 *            持有网络链接的必要数据
	 * @return Bundle 持有网络链接之后的数据
	 */
	@Override
	public Bundle doInBackground(Bundle data) {
		String path = data.getString("my_path");
		// With no "my_path" the bundle comes back unchanged, with no data and no error flag.
		if (path != null) {
			try {

				String responseData = null;
				// cacheMode 0 tries the in-memory cache, then SD or network. cacheMode 1 calls
				// PellevelCache.getStrDataFromInternet. A missing key gives -1, and -1 or any other
				// value uses a plain connection.
				int cache_mode = data.getInt("cacheMode", -1);
				if (cache_mode == 0) {
					responseData = PellevelCache.getStrDataFromCaches(path);
					// A cache miss falls back to a POST request through the SD-or-internet path.
					if (responseData == null) {
						responseData = PellevelCache.getStrDataFromSDOrInternet(
								this, path, "POST");
					}
				} else if (cache_mode == 1) {
					responseData = PellevelCache.getStrDataFromInternet(this, path,
							"POST");
				} else {
					responseData = UrlConnection.getConnectionStr(this, path);
				}
				// Stored even when the chosen source returned null.
				data.putString("responseData", responseData);
			} catch (SocketTimeoutException e) {
				// 请求超时
				data.putBoolean("time_out_erro_tag", true);
				// Exactly one flag is set and "responseData" stays unset. Java requires these
				// narrower catches to come before catch (Exception).
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				// 无网络连接
				data.putBoolean("no_network_tag", true);
				PellevelTools.writeLog(e);
			} catch (HttpServiceErrorException e) {
				// 服务器错误请求
				data.putBoolean("service_erro_tag", true);
				PellevelTools.writeLog(e);
			} catch (Exception e) {
				// 其他异常
				data.putBoolean("exception_tag", true);
				PellevelTools.writeLog(e);
			}
		}
		// The same Bundle that came in is returned, now carrying the results.
		return data;
	}

	/***
	 * 判断网络连接
	 * 
	 * @param bundle
	 *            网络连接返回的数据
	 * @return true：有网络连接 false 无网络连接
	 */
	protected boolean isHasNet(Bundle bundle) {
		// False for a null bundle or when doInBackground set "no_network_tag". Timeout, server or
		// other error flags still return true.
		return bundle != null && !bundle.getBoolean("no_network_tag");
	};

	@Deprecated
	protected boolean handleRequestErro(Bundle bundle, String modelName) {
		return reu.handleRequestErro(bundle, modelName);
	}

	protected boolean handleRequestErro(Bundle bundle) {
		return reu.handleRequestErro(bundle);
	}

	protected boolean handleRequestErro(Bundle bundle, String modelName,
			TipType tipType) {
		return reu.handleRequestErro(bundle, modelName, tipType);
	}

	protected boolean handleRequestErro(Bundle bundle, String modelName,
			String[] tags, TipType tipType) {
		return reu.handleRequestErro(bundle, modelName, tags, tipType);
	}
	
	protected boolean handleHasNetErro(Bundle bundle) {
		return reu.handleHasNetErro(bundle);
	}

	protected void commonHandleRespMsgNon1000Erro(String modelName, Bundle data) {
		// Same format as in the fragment base: modelName "Login" with message "expired" gives
		// "Login,expired". Nothing is shown when the key is absent.
		String repMsg = data.getString("RESP_MSG_TAG");
		if (repMsg != null) {
			String message = "";
			if (modelName != null) {
				message += modelName;
				message += ",";
			}
			message += repMsg;
			showToast(message);
		}

	}

	/***
	 * 获取bundle中的responseData数据
	 * 
	 * @param bundle
	 * @return
	 */
	public <T> T getResponseBean(Bundle bundle, Class<T> clz) {
		// A null bundle returns null. A missing "responseData" passes null to Gson, which also
		// returns null.
		if (bundle == null)
			return null;
		String text = bundle.getString("responseData");
		// A new Gson is built on each call. Date fields must match the pattern "yyyy-MM-dd
		// HH:mm:ss".
		GsonBuilder gb = new GsonBuilder();
		gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson g = gb.create();
		T t = g.fromJson(text, clz);
		return t;
	}

	protected void showErrorEditText(final Context context,
			EditText whichEditText) {
		// getDeclaredFields lists only fields of the runtime subclass, not inherited ones. Values
		// are read from context, so it must be this activity, or each read fails and is logged.
		Field[] fields = this.getClass().getDeclaredFields();

		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object fieldObj = field.get(context);
				if (fieldObj == null)
					continue;

				// Exact class match: a subclass of ClearableEditText is not reset.
				if (fieldObj.getClass() == ClearableEditText.class) {
					ClearableEditText editText = (ClearableEditText) fieldObj;
					editText
							.setBackgroundResource(R.drawable.form_edit_text_bg_normal); // 还原为正常样式
				}
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		// A null whichEditText only resets the others to the normal style.
		if (whichEditText != null) {
			whichEditText.setBackgroundResource(R.drawable.form_edit_text_bg_error); // 设置为错误样式
			// 设置获取焦点
			whichEditText.setFocusable(true);
			whichEditText.setFocusableInTouchMode(true);
			whichEditText.requestFocus();

			InputMethodManager inputManager = (InputMethodManager) whichEditText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);

			// Flags 0 means the keyboard is shown with no extra behaviour requested.
			inputManager.showSoftInput(whichEditText, 0); // 显示输入法
		}
	}

	protected boolean validateInputParamters(Context context,
			Map<String, EditText> targetMap) {
		return reu.validateInputParamters(context, targetMap);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, the reverse of the order used in onCreate.
		ActivityManagerTool.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking: each onResume call is paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Other ids are ignored. A subclass that overrides onClick loses the finish behaviour
		// unless it calls super.
		switch (v.getId()) {
		case R.id.title_bar_left_ll:
		case R.id.title_bar_btn_left:
			finish();
			break;

		}
	}
}
