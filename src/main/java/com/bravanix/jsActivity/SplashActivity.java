/*
 * Shows the splash screen while checking for a new app version, then hands off to
 * LauncherMainActivity with type "first". onCreate records the start time, starts ShareSDK,
 * submits the version request through pellevelLoad tagged LOAD_UPDATE_CODE, and restores a stored
 * token into the shared JsApplication user. The reply arrives in doInUI, which either shows an
 * update dialog or calls delayedTurn with the time still needed to keep the splash up at least 3
 * s. delayedTurn clears the "updateinfo" preference before launching, while the optional-update
 * dialog sets it to "new".
 */
package com.bravanix.jsActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.bravanix.jsModers.UserModel;
import com.bravanix.jsUtils.ActivityManagerTool;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.UserHelper;
import com.bravanix.jsUtils.imagecache.PellevelTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从此进入应用
 * @note 增加动画
 */
public class SplashActivity extends JsRootActivity {

	/**
	 * Sent with the request and matched against "asyncTag" in doInUI's switch.
	 */
	private final int LOAD_UPDATE_CODE = 1;
	private final String SUCCESSS_CODE = "000";
	private final String UPDATE_CODE = "001";
	private final String MUPDATE_CODE = "002";
	/**
	 * Set in onCreate and in doInUI; their difference decides how much of the 3 s minimum remains.
	 */
	private long starttime = 0;
	private long endtime = 0;

	@Override
	protected void initTitleBar() {
		hideTitlebar();
	}

	@Override
	protected void initWidgetReference() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		starttime = System.currentTimeMillis();
		ShareSDK.initSDK(this);
		try {
			String path = "https://trade.example/etrading/hiswemobile/hiswemobileservice.jsp?cmd=versionupd";
			Bundle data = getBundle(path, LOAD_UPDATE_CODE);
			pellevelLoad.load(SplashActivity.this, data);
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		}

		boolean isReal = sharedPreferences.getIsReal(false);
		// 如果真实用户登录
		boolean isLogin = UserHelper.isAlreadyLogin(getApplicationContext());
		// The user is rebuilt only when logged in with a non-empty stored token; the model carries
		// just that token, and IsReal is set alongside it.
		if (isLogin) {
			String token = sharedPreferences.getToken();
			if (!token.equals("")) {
				UserModel user = new UserModel();
				user.setToken(token);
				JsApplication.getInstance().IsReal = isReal;
				JsApplication.getInstance().setUser(user);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void doInUI(Bundle data) {
		super.doInUI(data);
		endtime = System.currentTimeMillis();
		// "responseData" and "asyncTag" are the keys read from the loader's result bundle.
		String result = data.getString("responseData");
		if (TextUtils.isEmpty(result)) {
			showToast("获取数据失败");
			// An empty reply still waits out the minimum: a reply after 1200 ms waits 1800 ms, and
			// one after 3500 ms waits 0.
			if(endtime - starttime >= 3000){
				delayedTurn(0);
			}else{
				delayedTurn(3000-(endtime-starttime));
			}
		} else {
			switch (data.getInt("asyncTag")) {
			case LOAD_UPDATE_CODE:
				try {
					JSONObject jsonObject = new JSONObject(result);
					final String url = jsonObject.optString("updateurl");
					String respcode = jsonObject.optString("resCode");
					String updatecode = jsonObject.optString("vercheckcode");
					String vercheckmsg = jsonObject.optString("vercheckmsg");
					// "001" and "002" ask the user; "000", an unknown vercheckcode, another
					// resCode or a reply that is not JSON move on after at least 3 s.
					if ("1000".equals(respcode)) {
						if (UPDATE_CODE.equals(updatecode)) {
							// Optional update. The first button continues to the launcher after
							// writing "updateinfo" as "new"; the second opens updateurl in a
							// viewer and exits the app through ActivityManagerTool.
							AlertTools.showUpdateTwoDialog(SplashActivity.this,
									"提示", vercheckmsg,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent it = new Intent(
													SplashActivity.this,
													LauncherMainActivity.class);
											it.putExtra("type", "first");
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("updateinfo",
													"new");
											editor.commit();
											startActivity(it);
											finish();
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent it = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(url));
											startActivity(it);
											ActivityManagerTool.getInstance()
													.exitSystem();
										}
									});
						} else if (MUPDATE_CODE.equals(updatecode)) {
							// Mandatory update: the continue button is null, so only the update
							// action is offered.
							AlertTools.showUpdateTwoDialog(SplashActivity.this,
									"提示", vercheckmsg, null,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent it = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(url));
											startActivity(it);
											ActivityManagerTool.getInstance()
													.exitSystem();
										}
									});

						} else { // SUCCESSS_CODE, or a vercheckcode this version does not know
							if(endtime - starttime >= 3000){
								delayedTurn(0);
							}else{
								delayedTurn(3000-(endtime-starttime));
							}
						}
					} else {
						// Same remaining-time rule as above, with Math.max keeping the wait from
						// going negative.
						delayedTurn(Math.max(0, 3000-(endtime-starttime)));
					}
				} catch (JSONException e) {
					PellevelTools.writeLog(e);
					delayedTurn(Math.max(0, 3000-(endtime-starttime)));
				}
				break;
			}
		}
		
	}

	/** 延时跳转Activity */

	private void delayedTurn(final long time) {
		System.out.println("timer="+time);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The wait runs off the UI thread so the splash stays responsive.
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Clears any "new" marker before moving on.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("updateinfo", "");
				editor.commit();
				 Intent intent = new Intent(SplashActivity.this, LauncherMainActivity.class);
				 intent.putExtra("type", "first");
                 // Started from this background thread, followed by finish and the slide
                 // transition.
                 startActivity(intent);
				SplashActivity.this.finish();
				SplashActivity.this.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		}).start();

	}
}
