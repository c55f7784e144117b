package com.bravanix.jsUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravanix.jsActivity.JsApplication;
import com.bravanix.jsActivity.user.LoginActivity;

/**
 * 登录状态：记录在 SharedPreferencesUtil 的 is_logout 中，重启后仍有效。
 */
public class UserHelper {

	/** 打开登录页的请求码，JsMainActivity 据此判断登录是否被取消 */
	public static final int LOGIN_REQUEST_CODE = 400;

	public static boolean isAlreadyLogin(Context context) {
		return !SharedPreferencesUtil.getInstance(context).getIsLogOut();
	}

	/**
	 * 未登录且 gotoLogin 为 true 时打开登录页。
	 */
	public static boolean isAlreadyLogin(Context context, boolean gotoLogin) {
		boolean isLogin = isAlreadyLogin(context);
		if (!isLogin && gotoLogin) {
			Intent intent = new Intent(context, LoginActivity.class);
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, LOGIN_REQUEST_CODE);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		return isLogin;
	}

	/**
	 * 退出登录：清除令牌和当前用户，保留登录号和用户类型。
	 */
	public static void userLogout() {
		JsApplication app = JsApplication.getInstance();
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(app);
		sp.putIsLogOut(true);
		sp.putToken("");
		app.setUser(null);
	}
}
