/*
 * Base activity that stacks support fragments in one container, registers itself with
 * ActivityManagerTool from onCreate to onDestroy, and runs requests described by Bundles. A
 * subclass builds a Bundle with getBundle and passes it to loadData, which hands it and this
 * listener to JsLoad. doInBackground fetches the "my_path" URL and records either "responseData"
 * or one error flag. doInUI checks those flags with handleRequestErro and, on success,
 * reflectively calls the subclass method named under "method". Fragments are added with their
 * simple class name as both tag and back-stack name, which getTopFragment relies on.
 */
package com.bravanix.jsActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.ActivityManagerTool;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.RequestErrUtil;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.imagecache.PellevelCache;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.jsView.ClearableEditText;
import com.bravanix.net.JsLoad;
import com.bravanix.net.UrlConnection;
import com.bravanix.net.exception.HttpServiceErrorException;
import com.bravanix.net.exception.NoNetworkActivityException;
import com.pellevel.listener.PellevelLoadListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共的FragmentActivity父类
 */
public class BaseFragmentActivity extends FragmentActivity implements PellevelLoadListener{

	// for getTopFragment
	protected FragmentManager mFragmentManager;
	/**
	 * Validator created in onCreate; validateInputParamters only delegates to it.
	 */
	private RequestErrUtil reu;
	protected SharedPreferences sp;//自己的SharedPreferencess
	public SharedPreferencesUtil sharedPreferences;//自己的SharedPreferencess
	protected JsApplication app;//自己的系统app
	protected JsLoad pellevelLoad;
	/**
	 * Created on every onPause and also stored in JsApplication's static timer, so the next
	 * onResume of any activity based on this class can cancel it.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Called before super.onCreate and setContentView; the other fields are set only after the
		// layout, which must contain the simple_fragment container that addFragmentToStack and
		// addAnimFragmentToStack use.
		PellevelTools.initData(this);// 数据的初始化，加载一些需要的经常用到的数据，以便运行时使用
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment_root);
		reu = new RequestErrUtil(this);
		sharedPreferences = SharedPreferencesUtil.getInstance(this);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		pellevelLoad = JsLoad.getAloneInstance(this);
		mFragmentManager = getSupportFragmentManager();

		app = JsApplication.getInstance();
		
		// 加入activity管理器
		ActivityManagerTool.getInstance().addActivity(this);
	}

	/**
	 * 碎片管理
	 * 
	 * @param newFragment
	 */
	public void addFragmentToStack(Fragment newFragment) {
		// Both the tag and the back-stack name are the fragment's simple class name;
		// getTopFragment finds the fragment by that name, so two fragments of one class share a
		// tag. commitAllowingStateLoss lets this commit run even after state saving.
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.simple_fragment, newFragment, newFragment.getClass().getSimpleName());
		fragmentTransaction.addToBackStack(newFragment.getClass().getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 清除所有的fragment
	 */
	public void removeAllFragment() {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// Removes every fragment the manager holds but pops no back-stack entries, so
		// getBackStackEntryCount is the same after the commit.
		for(Fragment fg : mFragmentManager.getFragments()){
			fragmentTransaction.remove(fg);
		}
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 移除指定的fragment
	 */
	public void removeFragment(Fragment fg) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.remove(fg);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Same as addFragmentToStack(Fragment) with slide animations: the first pair plays on this
	 * add, the last pair when the entry is popped.
	 */
	public void addAnimFragmentToStack(Fragment newFragment) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit,
				R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
		fragmentTransaction.add(R.id.simple_fragment, newFragment, newFragment.getClass().getSimpleName());
		fragmentTransaction.addToBackStack(newFragment.getClass().getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 碎片管理
	 * 
	 * @param newFragment
	 */
	public void addFragmentToStack(int newFragmentID, Fragment newFragment) {
		// The caller picks the container id; tag and back-stack name follow the same class-name
		// rule.
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.add(newFragmentID, newFragment, newFragment.getClass().getSimpleName());
		fragmentTransaction.addToBackStack(newFragment.getClass().getSimpleName());
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 碎片管理 推出上一层
	 */
	public void popTopFragment() {
		// Hides the keyboard first, then pops only while more than one entry exists, so the bottom
		// entry is never popped here; popBackStackImmediate applies the pop before returning.
		hideSoftInput();
		if (mFragmentManager.getBackStackEntryCount() > 1) {
			mFragmentManager.popBackStackImmediate();
		}
	}

	/**
	 * 碎片管理 只留一个fragment
	 */
	public void remainOnlyOneFrament() {
		// Pops synchronously until one entry remains: with 4 entries this loops 3 times, with 0 or
		// 1 it does nothing.
		while (mFragmentManager.getBackStackEntryCount() > 1) {
			mFragmentManager.popBackStackImmediate();
		}
	}

	public Fragment getTopFragment() {
		Fragment fragment = null;
		// Uses the newest back-stack entry and finds the fragment whose tag equals its name;
		// returns null when the stack is empty or no fragment carries that tag.
		int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
		if (backStackEntryCount > 0) {
			FragmentManager.BackStackEntry backStackEntry = mFragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
			String name = backStackEntry.getName();
			fragment = mFragmentManager.findFragmentByTag(name);
		}
		return fragment;
	}

	public Fragment getFragmentByTag(String tag) {
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		return fragment;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Cancels whichever timer the last onPause stored on JsApplication, even one created by
		// another activity.
		if (app.timer != null) {
			app.timer.cancel();
			app.timer = null;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// The task body is empty; the timer is created as a daemon (true), so its thread does not
		// keep the process alive.
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
			}
		};

		timer = new Timer(true);
		(JsApplication.getInstance()).timer = timer;
		// First run after 1800000 ms, which is 30 minutes, then every 30 minutes, unless an
		// onResume cancels it first.
		timer.schedule(tt, 1800000, 1800000);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		System.out.println("NUM = " + mFragmentManager.getBackStackEntryCount());
		// With 1 or 0 entries the activity finishes instead of popping, matching the limit in
		// popTopFragment.
		if (mFragmentManager.getBackStackEntryCount() > 1) {
			popTopFragment();
		} else {
			finish();
		}
	}

	protected void exitSystem() {
		final JsDialog existDialog = new JsDialog(this, R.drawable.dialog_view_icon_tips, null, "您确定要退出客户端？");

		// The cancel button only closes the dialog.
		existDialog.addButton("取消", existDialog.getJustCancelDialogClickListener());

		existDialog.addButton("退出", new View.OnClickListener() {
			public void onClick(View view) {
				// Exit order: start the home screen, finish this activity, close the dialog, call
				// ActivityManagerTool.exitSystem, then kill the process and end the VM.
				Intent MyIntent = new Intent(Intent.ACTION_MAIN);
				MyIntent.addCategory(Intent.CATEGORY_HOME);
				BaseFragmentActivity.this.startActivity(MyIntent);
				BaseFragmentActivity.this.finish();
				existDialog.cancel();
				ActivityManagerTool.getInstance().exitSystem();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		existDialog.show();
	}

	public FragmentManager getmFragmentManager() {
		return mFragmentManager;
	}

	/**
	 * super is not called, so nothing, fragment state included, is written into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 此处去掉fragment 的缓存机制
	}
	
	public void showToast(String content){
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The int-code callbacks return null or do nothing; the Bundle overloads below do the work.
	 */
	@Deprecated
	@Override
	public Object doInBackground(int loadCode) {
		return null;
	}

	@Deprecated
	@Override
	public void doInUI(Object result, int loadCode) {
		
	}
	
	@Override
	public Bundle doInBackground(Bundle data) {
		// Without my_path no request is made and the Bundle comes back unchanged;
		// handleRequestErro then treats the missing responseData as a data error.
		String path = data.getString("my_path");
		if(path != null){
			try {
				String responseData = null;
				// cacheMode 0 tries the cached string first and falls back to
				// getStrDataFromSDOrInternet on a miss. Mode 1 uses getStrDataFromInternet. An absent
				// or any other value goes straight to UrlConnection.
				int cache_mode = data.getInt("cacheMode", -1);
				if(cache_mode == 0){
					responseData = PellevelCache.getStrDataFromCaches(path);
					if(responseData == null){
						responseData = PellevelCache.getStrDataFromSDOrInternet(this, path, "POST");
					}
				}else if(cache_mode == 1){
					responseData = PellevelCache.getStrDataFromInternet(this, path, "POST");
				}else{
					responseData = UrlConnection.getConnectionStr(this, path);
				}
				// Reached only when no exception was thrown; responseData can still be null if the
				// chosen source returned null.
				data.putString("responseData", responseData);
			} catch (SocketTimeoutException e1) {
				data.putBoolean("time_out_erro_tag",true);
				PellevelTools.writeLog(e1);
			} catch (NoNetworkActivityException e1) {
				data.putBoolean("no_network_tag",true);
				PellevelTools.writeLog(e1);
			} catch (HttpServiceErrorException e1) {
				data.putBoolean("service_erro_tag",true);
				PellevelTools.writeLog(e1);
			} catch (Exception e) {
				data.putBoolean("exception_tag",true);
				PellevelTools.writeLog(e);
			}
		}
		
		return data;
	}

	@Override
	public void doInUI(Bundle data) {
		
		// The named callback runs only when handleRequestErro reports no error.
		if(!handleRequestErro(data)){
			String methodName = data.getString("method");
			if(methodName != null){
				try {
					// getDeclaredMethod sees only methods declared on the concrete runtime class,
					// not inherited ones, and needs a single Bundle parameter; setAccessible lets
					// a private callback run. A missing method and an exception thrown inside it
					// end in the same toast.
					Method method = this.getClass().getDeclaredMethod(methodName, Bundle.class);
					method.setAccessible(true);
					method.invoke(this, data);
				} catch (Exception e) {
					showToast("处理数据出错了！");
					PellevelTools.writeLog(e);
				}
			}
		}
	}

	/**
	 * 处理请求错误，并解析respCode、respMsg及指定的模型数据
	 * @param bundle
	 * @return 如果有error，返回true
	 */
	@Deprecated
	protected boolean handleRequestErro(Bundle bundle,String modelName) {
		boolean onError = false;
		try {
			// The flag from the one-argument check survives only when responseData is null;
			// otherwise respCode decides. Example: {"respCode":"1000","respMsg":"ok","list":[1]}
			// with modelName "list" stores RESP_CODE_TAG "1000", sets responseData to "[1]" and
			// returns false; respCode "2001" returns true.
			onError = handleRequestErro(bundle);
			String result = bundle.getString("responseData");
			if(result != null){
				JSONObject resultJsonObj = new JSONObject(result);
				String respCode = resultJsonObj.optString("respCode","");
				String respMsg = resultJsonObj.optString("respMsg","");
				String modelJsonStr = null;
				if(modelName != null){
					modelJsonStr = resultJsonObj.optString(modelName, null);
				}
				
				bundle.putString("RESP_CODE_TAG", respCode);
				bundle.putString("RESP_MSG_TAG", respMsg);
				// With a null modelName, or a key absent from the object, responseData becomes
				// null.
				bundle.putString("responseData", modelJsonStr);
				//respCode为1000表示成功，其余视为后台错误
				onError = !("1000".equals(respCode));
			}
		} catch (JSONException e) {
			// A reply that is not JSON is an error; responseData keeps the raw string.
			onError = true;
			PellevelTools.writeLog(e);
		}
		return onError;
	}
	
	/**
	 * 对数据处理的时候不希望统一弹出提示框
	 * @param bundle
	 * @return 如果有error，返回true
	 */
	protected boolean handleRequestErro(Bundle bundle,String modelName,TipType tipType) {
		// Same parsing as the deprecated version, but error tips follow tipType, and any other
		// exception during parsing also counts as an error.
		boolean onError = true;
		try {
			onError = handleRequestErro(bundle,tipType);
			String result = bundle.getString("responseData");
			if(result!=null){
				JSONObject resultJsonObj = new JSONObject(result);
				String respCode = resultJsonObj.optString("respCode","");
				String respMsg = resultJsonObj.optString("respMsg","");
				String modelJsonStr = null;
				if(modelName != null){
					modelJsonStr = resultJsonObj.optString(modelName, null);
				}
				
				bundle.putString("RESP_CODE_TAG", respCode);
				bundle.putString("RESP_MSG_TAG", respMsg);
				bundle.putString("responseData", modelJsonStr);
				//respCode为1000表示成功，其余视为后台错误
				onError = !("1000".equals(respCode));
			}
			
		} catch (JSONException e) {
			onError = true;
			PellevelTools.writeLog(e);
		}catch(Exception ex){
			//解析后台返回数据的时候可能会抛出异常
			onError = true;
			PellevelTools.writeLog(ex);
		}
		return onError;
	}
	
	protected boolean handleRequestErro(Bundle data,TipType tipType) {
		// DIALOG shows a dialog, TOAST a toast, and NO_TIP or any other value, null included,
		// shows nothing; the return value does not depend on tipType. A null Bundle counts as an
		// error.
		boolean onError = true;
		if (data != null) {
			// doInBackground sets at most one flag; success needs no flag and a non-null
			// responseData.
			if (data.getBoolean("no_network_tag")) {
				if(!TipType.NO_TIP.equals(tipType)){
					if(TipType.DIALOG.equals(tipType)){
						AlertTools.showErrorMsgDialog(this, R.drawable.dialog_view_icon_tips, "网络不给力啊亲！", "联网失败,建议您检查网络之后再试试！");
					}else if(TipType.TOAST.equals(tipType)){
						showToast("没有可用的网络连接，请进行网络设置！");
					}
				}
			} else if (data.getBoolean("time_out_erro_tag")) {
				if(!TipType.NO_TIP.equals(tipType)){
					if(TipType.DIALOG.equals(tipType)){
						AlertTools.showErrorMsgDialog(this, R.drawable.dialog_view_icon_tips, "网络不给力啊亲！", "联网失败,建议您检查网络之后再试试！");
					}else if(TipType.TOAST.equals(tipType)){
						showToast("连接网络超时，请稍后再试！");
					}
				}
			} else if (data.getBoolean("service_erro_tag")) {
				if(!TipType.NO_TIP.equals(tipType)){
					if(TipType.DIALOG.equals(tipType)){
						AlertTools.showErrorMsgDialog(this, R.drawable.dialog_view_icon_tips, "系统正忙！", "请稍后再试试吧亲！");
					}else if(TipType.TOAST.equals(tipType)){
						showToast("服务器不可用，请稍后再试！");
					}
				}
			} else {
				String responseData = data.getString("responseData");
				if (data.getBoolean("exception_tag") || responseData == null) {
					if(!TipType.NO_TIP.equals(tipType)){
						if(TipType.DIALOG.equals(tipType)){
							AlertTools.showErrorMsgDialog(this, R.drawable.dialog_view_icon_tips, "数据异常！", "获取数据失败，请稍后再试！");
						}else if(TipType.TOAST.equals(tipType)){
							showToast("获取数据失败，请稍后再试！");
						}
					}
				} else {
					PellevelTools.writeLog("接口返回的数据:" + responseData);
					onError = false;
				}
			}
		}
		return onError;
	}
	
	/**
	 * 统一处理请求错误，出错时弹出提示框
	 * @param data
	 * @return 如果有error，返回true
	 */
	@Deprecated
	protected boolean handleRequestErro(Bundle data) {
		// Same checks as the TipType version, but the error case always shows a dialog.
		boolean onError = true;
		if (data != null) {
			if (data.getBoolean("no_network_tag")) {
				AlertTools.showErrorMsgDialog(this, R.drawable.dialog_view_icon_tips, "网络不给力啊亲！", "联网失败,建议您检查网络之后再试试！");
			} else if (data.getBoolean("time_out_erro_tag")) {
				AlertTools.showErrorMsgDialog(this, R.drawable.dialog_view_icon_tips, "网络不给力啊亲！", "联网失败,建议您检查网络之后再试试！");
			} else if (data.getBoolean("service_erro_tag")) {
				AlertTools.showErrorMsgDialog(this, R.drawable.dialog_view_icon_tips, "系统正忙！", "请稍后再试试吧亲！");
			} else {
				String responseData = data.getString("responseData");
				if (data.getBoolean("exception_tag") || responseData == null) {
					AlertTools.showErrorMsgDialog(this, R.drawable.dialog_view_icon_tips, "数据异常！", "获取数据失败，请稍后再试！");
				} else {
					PellevelTools.writeLog("接口返回的数据:" + responseData);
					onError = false;
				}
			}
		}
		return onError;
	}

	protected Bundle getBundle(String path, int async_Tag) {
		Bundle b = new Bundle();
		// my_path makes doInBackground issue a request; asyncTag is not read anywhere in this
		// class.
		b.putString("my_path", path);
		b.putInt("asyncTag", async_Tag);
		return b;
	}
	
	protected Bundle getBundle(String path, String methodName) {
		Bundle b = new Bundle();
		b.putString("my_path", path);
		// method names the callback that doInUI invokes with this same Bundle.
		b.putString("method", methodName);
		return b;
	}

	protected Bundle getBundle(int async_Tag) {
		Bundle b = new Bundle();
		b.putInt("asyncTag", async_Tag);
		return b;
	}
	
	protected Bundle getBundle(String methodName) {
		// Without my_path the Bundle passes through doInBackground untouched, so doInUI reports a
		// data error and never calls the method.
		Bundle b = new Bundle();
		b.putString("method", methodName);
		return b;
	}

	protected void loadData(Bundle data) {
		pellevelLoad.load(this, data);
	}
	
	/**
	 * 获取Bundle里面的数据并且映射成对应的bean对象
	 * @param <T>
	 * @param data
	 * @param className
	 * @return
	 */
	protected <T> T getBeanData(Bundle data,Class<T> className){
		T t = null;
		// Returns null for a null Bundle; otherwise passes responseData, which may be null, to
		// PellevelTools.getJsonDataToBean.
		if(data == null){
			return t;
		}else{
			String responseData = data.getString("responseData");
			t = PellevelTools.getJsonDataToBean(responseData, className);
		}
		return t;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    public boolean validateInputParamters(Context context,Map<String, EditText> targetMap){
    	return reu.validateInputParamters(context, targetMap);
    }
    
    public void showErrorEditText(Context context, EditText errorText) {
		// The fields are those declared on the runtime subclass but are read from context, so
		// context is expected to be this activity; a mismatch throws, and each throw is logged per
		// field. Only fields whose class is exactly ClearableEditText are reset; subclasses are
		// skipped.
		Field[] fields = this.getClass().getDeclaredFields();

		for (Field field : fields) {

			try {
				field.setAccessible(true);
				Object object = field.get(context);
				if(object!=null){
					if (object.getClass() == ClearableEditText.class) {
						ClearableEditText text = (ClearableEditText) object;
						text.setBackgroundResource(R.drawable.form_edit_text_bg_normal);
					}
				}
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}

		}

		// After the reset, the one erroneous field gets the error background, focus and the soft
		// keyboard.
		if (errorText != null) {
			errorText.setBackgroundResource(R.drawable.form_edit_text_bg_error);
			errorText.setFocusable(true);
			errorText.setFocusableInTouchMode(true);
			errorText.requestFocus();
			// 显示软键盘
			InputMethodManager inputMethodManager = (InputMethodManager) errorText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(errorText, 0);
		}
	}

	public void showNormalEditText(EditText editText) {
		if (editText != null) {
			editText.setBackgroundResource(R.drawable.form_edit_text_bg_normal);
		}
	}
	
	public void showAllNormal(Map<String, EditText> targetMap){
		
		// Resets every non-null EditText in the map to the normal background; the keys are
		// ignored.
		for(Iterator<Map.Entry<String, EditText>> it = targetMap.entrySet().iterator();it.hasNext();){
			
			Map.Entry<String, EditText> keyAndValue = it.next();
			EditText editText = keyAndValue.getValue();
			if (editText != null) {
				editText.setBackgroundResource(R.drawable.form_edit_text_bg_normal);
			}
		}
		
	}
	
	/**
	 * 隐藏输入面板
	 */
	private void hideSoftInput() {
		// Does nothing when no view has focus or the focused view has no window token.
		if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
			((InputMethodManager) getSystemService(
			INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
			getCurrentFocus().getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Balances the addActivity call in onCreate.
		ActivityManagerTool.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
