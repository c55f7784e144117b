/*
 * Base fragment that gives subclasses two things: a layout found from the class name, and a
 * request/response cycle on a JsLoad loader. On attach it gets an inflater and the default
 * SharedPreferences. onCreateView derives resourceName from the class name, and addViewToRoot
 * turns that name into a layout id by reflection. A request Bundle from getBundle goes to
 * loadData. In the listener callbacks, doInBackground(Bundle) fetches text for "my_path" and
 * stores either "responseData" or an error flag. doInUI(Bundle) then shows a toast for any error,
 * or otherwise calls the subclass method named by "method". getBeanData parses the stored response
 * with Gson.
 */
package com.bravanix.jsActivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravanix.jsUtils.imagecache.PellevelCache;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.net.JsLoad;
import com.bravanix.net.UrlConnection;
import com.bravanix.net.exception.HttpServiceErrorException;
import com.bravanix.net.exception.NoNetworkActivityException;
import com.pellevel.listener.PellevelLoadListener;

import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseFragment extends Fragment implements View.OnClickListener,PellevelLoadListener {
	
	/**
	 * 数据加载的处理器。
	 */
	protected final JsLoad pellevelLoad  = JsLoad.getAloneInstance(this);
	
	protected String resourceName;
	
	/** Fragment的布局管理对象   */
	protected LayoutInflater layoutInflater;
	
	/** 项目中的SharedPreferences对象*/
	protected SharedPreferences sp;
	
	/** 资源文件中的ID*/
	private int resourceID = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// addViewToRoot uses this inflater, so it must run only after the fragment is attached.
		layoutInflater = LayoutInflater.from(activity);
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// resourceName is set before the superclass runs; subclasses that call addViewToRoot after
		// super.onCreateView then find it ready.
		resourceName = getMatcherResource();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 用于根据当前类的名称生成R类中的名称，便于程序通过反射获取资源<br>
	 * 去掉“Fragment”及其后的部分，首字母小写，其余大写字母转为“_”加小写字母。<br>
	 * @return
	 */
	private String getMatcherResource(){
		// The name is cut at the first "Fragment", and everything after it is dropped:
		// "BankListFragment" gives "BankList".
		String className = getClass().getSimpleName();
		String resourceName;
		if(className.contains("Fragment")){
			resourceName = className.substring(0,className.indexOf("Fragment"));
		}else{
			resourceName = className;
		}
		resourceName = PellevelTools.tofirstLowerCase(resourceName);
		// \p{Upper} matches ASCII A to Z only.
		Pattern p = Pattern.compile("\\p{Upper}");
		Matcher m = p.matcher(resourceName);
		while(m.find()){
			String s = m.group();
			// replace changes every copy of that letter at once, so "userInfo" becomes
			// "user_info", and a later match of an already-replaced letter changes nothing.
			resourceName = resourceName.replace(s, "_"+s.toLowerCase());
		}
		return resourceName;
	}
	
	
	
	
	public void showToast(String content){
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void doInUI(Object result, final int loadCode) {
	}

	@Override
	public Object doInBackground(final int loadCode) {
		return null;
	}

	
	/**
	 * 将当前Fragment对应的布局文件添加到指定的ViewGroup中。
	 * @param rootView
	 */
	protected void addViewToRoot(ViewGroup rootView) {
		try {
			int resourceId;
			// An explicit id takes priority over the name lookup.
			if(resourceID!=-1){
				resourceId = resourceID;
			}else{
				resourceId = getFieldValue("layout", resourceName);
			}
			if(rootView!=null){
				// The two-argument inflate with a non-null root attaches the layout to rootView; a
				// null root inflates nothing.
				layoutInflater.inflate(resourceId, rootView);
			}
		} catch (Exception e) {
			// Any failure, including a missing layout name, is shown as a toast and logged instead
			// of thrown.
			Toast.makeText(getActivity(), "没有找到匹配的资源文件。",Toast.LENGTH_LONG).show();
			PellevelTools.writeLog(e);
		}
	}
	
	/**
	 * 反射出R类中的对象。
	 * @param className
	 * @param name
	 * @return
	 */
	protected int getFieldValue(String className,String name) {
		return PellevelTools.getFieldValue(className, name);
	}
	
	//------------------异步方法处理 start-------------------------------
	
	@Override
	public Bundle doInBackground(Bundle bd) {
		String path = bd.getString("my_path");
		// Without a path the Bundle comes back unchanged, so handleRequestErro later finds no
		// responseData and reports a failure.
		if(path!=null){
			try {
				String responseData;
				// 0 tries the memory cache, then getStrDataFromSDOrInternet. 1 calls
				// getStrDataFromInternet. Any other value, including a missing key (-1), goes
				// through UrlConnection.
				int cache_mode = bd.getInt("cacheMode", -1);
				//离线模式与流模式
				if(cache_mode == 0){
					responseData = PellevelCache.getStrDataFromCaches(path);
					if(responseData==null){//如果缓存集合中没有，再去文件中取。
						responseData = PellevelCache.getStrDataFromSDOrInternet(getActivity(), path, "POST");
					}
				}else if(cache_mode == 1){
					responseData = PellevelCache.getStrDataFromInternet(getActivity(), path, "POST");
				}else{//正常模式。
					responseData = UrlConnection.getConnectionStr(getActivity(), path);
				}
				// Logs the full response at info level.
				Log.i("info", "返回数据： "+responseData);
				bd.putString("responseData", responseData);
			} catch (SocketTimeoutException e) {
				// The specific exceptions are caught before the general one, and each sets its own
				// flag key for handleRequestErro.
				bd.putBoolean("time_out_erro_tag", true);
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e){
				bd.putBoolean("no_network_tag", true);
				PellevelTools.writeLog(e);
			} catch (HttpServiceErrorException e) {
				bd.putBoolean("service_erro_tag", true);
				PellevelTools.writeLog(e);
			}catch (Exception e) {
				bd.putBoolean("exception_tag", true);
				PellevelTools.writeLog(e);
			}
		}
		// The same Bundle is returned, now carrying the request keys plus the result or an error
		// flag.
		return bd;
	}

	@Override
	public void doInUI(Bundle bd) {
		// The named method runs only when no error was detected.
		if(!handleRequestErro(bd)){
			String methodName = bd.getString("method");
			if(methodName!=null){
				try {
					// getDeclaredMethod finds only methods declared on the runtime class itself,
					// with exactly one Bundle parameter; setAccessible lets it be private.
					Method m = this.getClass().getDeclaredMethod(methodName,new Class[]{Bundle.class});
					m.setAccessible(true);
					m.invoke(this, bd);
				}catch (Exception e) {
					showToast("处理数据出错了！");
					PellevelTools.writeLog(e);
				}
			}
		}
	}
	
	/**
	 * 处理各种异常。<br>
	 * @param bd 包含异常标识的包
	 * @return true 代表有异常。
	 */
	protected boolean handleRequestErro(Bundle bd){
		if(bd==null){
			showToast("Bundle数据为空！");
			return true;
		}else{
			String responseData = bd.getString("responseData");
			// The response is logged before the checks, even when an error flag is set.
			PellevelTools.writeLog("接口返回的数据:"+responseData);
			// Flags are checked in a fixed order and only the first match is reported: timeout,
			// then no network, then server error, then a general failure.
			if(bd.getBoolean("time_out_erro_tag")){
				showToast("连接网络超时，请稍后再试！");
				return true;
			}else if(bd.getBoolean("no_network_tag")){
				showToast("没有可用的网络连接，请进行网络设置！");
				return true;
			}else if(bd.getBoolean("service_erro_tag")){
				showToast("服务器不可用，请稍后再试！");
				return true;
			}else if(bd.getBoolean("exception_tag") || responseData == null){
				showToast("获取数据失败，请稍后再试！");
				return true;				
			}
		}
		return false;
	}
	/**
	 * 设置请求路径与数据异步加载TAG
	 * @param my_path
	 * @param asyncTag
	 * @return
	 */
	protected Bundle getBundle(String my_path,int asyncTag){
		// Bundles built with only asyncTag carry no "method", so doInUI invokes no handler for
		// them.
		Bundle b = new Bundle();
		b.putString("my_path", my_path);
		b.putInt("asyncTag", asyncTag);
		return b;
	}
	
	/**
	 * 设置请求路径与数据异步加载后要调用的方法名。
	 * @param my_path
	 * @param methodName
	 * @return
	 */
	protected Bundle getBundle(String my_path,String methodName){
		Bundle b = new Bundle();
		b.putString("my_path", my_path);
		b.putString("method", methodName);
		return b;
	}
	
	
	/**
	 * 设置数据异步加载TAG
	 * @param asyncTag
	 * @return
	 */
	protected Bundle getBundle(int asyncTag){
		Bundle b = new Bundle();
		b.putInt("asyncTag", asyncTag);
		return b;
	}
	
	/**
	 * 设置数据异步加载后要调用的方法名。
	 * @param methodName
	 * @return
	 */
	protected Bundle getBundle(String methodName){
		Bundle b = new Bundle();
		b.putString("method", methodName);
		return b;
	}
	
	/**
	 * 加载数据
	 * @param data
	 */
	protected void loadData(Bundle data){
		// Hands the request Bundle to the shared loader along with the current activity.
		pellevelLoad.load(getActivity(),data);	
	}
	
	/**
	 * 将服务器返回的json格式数据解析成指定类型的Bean实例。
	 * @param bd
	 * @param className
	 */
	protected <T> T  getBeanData(Bundle bd, Class<T> className){
		// A null Bundle gives null; a missing "responseData" string also gives null from Gson.
		if(bd==null){
			return null;
		}
		String responseData = bd.getString("responseData");
		GsonBuilder builder = new GsonBuilder(); 
		// Date fields in the JSON must use the yyyy-MM-dd HH:mm:ss pattern to parse.
		Gson gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
		T object = gson.fromJson(responseData, className);
		return object;
	}
}
