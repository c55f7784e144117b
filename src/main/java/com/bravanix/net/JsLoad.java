package com.bravanix.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pellevel.listener.PellevelLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * 事务加载类
 * 功能描述：<br>
 * 1. 在UI activity界面上对网络访问数据进行统一调用<br>
 *    调用后进入 PellevelLoadListener.doInBackground 方法中进行数据逻辑处理<br>
 * 2. 处理完成后回调到 PellevelLoadListener.doInUI 方法中处理UI逻辑.<br>
 */
public class JsLoad {

	/**
	 * Shared instance. getInstance swaps its listener on every call, so a task still running from
	 * an earlier caller reports to the newest listener.
	 */
	private static JsLoad load=null;
	private PellevelLoadListener listener;
	/**
	 * -1 means unset. Other values are resource ids, and only the deprecated load reads them.
	 */
	public static int defaultLoadStyle = -1;
	public static int defaultLoadResource = -1;
	private static String dialogMessage = "努力加载中,稍等哈...";
	private JsLoad(){}
	/**
	 * Synchronized so that two threads cannot each create a shared instance.
	 */
	public static synchronized JsLoad getInstance(PellevelLoadListener listener){
		if(load==null){
			load=new JsLoad();
		}
		load.listener=listener;
		return load;
	}
	
	/**
	 * Static: the message applies to every dialog shown afterwards, across all instances.
	 */
	public static void setDialogMessage(String message){
		dialogMessage = message;
	}
	
	/**
	 * 独立新开线程
	 * @param: @param listener
	 * @param: @return     
	 * @return: JsLoad     
	 */
	public  static JsLoad getAloneInstance(PellevelLoadListener listener){
		// Keeps its own listener, untouched by later getInstance calls.
		JsLoad l= new JsLoad();
		l.listener=listener;
		return l;
	}
	
	/**
	 * 加载数据数据
	 * @Title: load 
	 * @param: @param loadingTags 
	 * @return: void      
	 */
	@Deprecated
	public void load(final Context context ,final boolean hasLoding, final Integer... loadingTags) {
		final ProgressDialog dialog = new ProgressDialog(context);
		
		if(hasLoding){
			 dialog.setMessage(dialogMessage);
			 if(defaultLoadResource != -1)
				 dialog.setContentView(defaultLoadResource);
			 if(defaultLoadStyle != -1)
			 	dialog.setIndeterminateDrawable(context.getResources().getDrawable(defaultLoadStyle));
			 dialog.setCancelable(true);
			 dialog.setCanceledOnTouchOutside(false);
			 dialog.show();
		}
		// One entry per tag still pending. Each finished task removes one, and the dialog closes
		// after the last. With tags 1, 2, 3 it is dismissed on the third result.
		final ArrayList<Integer> list = new ArrayList<Integer>(Arrays.asList(loadingTags));
		for (final int loadCode : loadingTags) {
			
			AsyncTask<String, Integer, Object> asyncTask = new AsyncTask<String, Integer, Object>() {
				@Override
				protected Object doInBackground(String... param) {
					// The listener is read when the task runs, not when load was called.
					return listener != null ? listener.doInBackground(loadCode) : null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// Once the user cancels the dialog, this result and any later ones are not
					// passed to doInUI.
					if(hasLoding) {
						if(dialog.isShowing()){
							list.remove(0);
							if(list.size() == 0 )
								dialog.dismiss();
						}else{
							return;
						}
					}
					if (listener != null)
						listener.doInUI(result, loadCode);
				}
			};
			asyncTask.execute("");
		}
	}

	public void showDialogLifeTip(boolean b, String string) {
		
	}
	
	/**
	 * 开始加载
	 * @Title: load 
	 * @param: @param context
	 * @param: @param hasLoading
	 * @param: @param path     
	 * @return: void      
	 */
	public void load(final Context context ,final boolean hasLoading, String path){
		Bundle b = new Bundle();
		// The path travels to doInBackground under the key "my_path".
		b.putString("my_path", path);
		load(context, hasLoading, b);
	}
	
	/**
	 * 开始加载
	 * @Title: load 
	 * @param: @param context
	 * @param: @param hasLoading
	 * @param: @param data     
	 * @return: void      
	 */
	public void load(final Context context ,final boolean hasLoading, Bundle data){
		// A null bundle becomes empty, so doInBackground always receives one.
		if(data == null)
			data = new Bundle();
		final LoadingDialog dialog = new LoadingDialog(context);
		if (hasLoading) {
			dialog.setMessage(dialogMessage);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		// A new cached pool per call lets this task run alongside other loads.
		new AsyncTask<Bundle, Integer, Bundle>() {
			@Override
			protected Bundle doInBackground(Bundle... bundle) {
				return listener != null ? listener.doInBackground(bundle[0]) : null;
			}
			@Override
			protected void onPostExecute(Bundle result) {
				// doInUI runs before the dialog closes. Dismiss is also called when the dialog was
				// never shown.
				if(listener != null)
					listener.doInUI(result);
				if (dialog != null) 
					dialog.dismiss();
				
			}
		}.executeOnExecutor(Executors.newCachedThreadPool(), data);
	}
	
	/**
	 * 开始加载
	 * @Title: load 
	 * @param: @param context
	 * @param: @param path     
	 * @return: void      
	 */
	public void load(final Context context, String path){
		Bundle b = new Bundle();
		b.putString("my_path", path);
		load(context, b);
	}
	/**
	 * 开始加载
	 * @Title: load 
	 * @param: @param context
	 * @param: @param data     
	 * @return: void      
	 */
	public void load(final Context context ,Bundle data){
		// The loading dialog is shown by default.
		load(context, true, data);
	}
	

	/**
	 * 开始加载
	 * @Title: loadHasLoading 
	 * @param: @param context
	 * @param: @param hasLoading
	 * @param: @param data     
	 * @return: void      
	 */
	public void loadHasLoading(final Context context ,final boolean hasLoading, Bundle data){
		load(context, hasLoading, data);
	}
	
	public void setListener(PellevelLoadListener listener) {
		this.listener = listener;
	}
}
