package com.bravanix.jsUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravanix.jsUtils.G.StaticKey;

/**
 * 用户与应用状态的本地存储，键名见 G.StaticKey。
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "js_user";
	private static final String CAPTCHAS = "captchas";
	private static final String CAPTCHA = "captcha";

	private static SharedPreferencesUtil instance;

	private final Context context;
	private final SharedPreferences prefs;

	private SharedPreferencesUtil(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new SharedPreferencesUtil(app);
		}
		return instance;
	}

	private void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	public boolean getIsReal(boolean def) {
		return prefs.getBoolean(StaticKey.IS_REAL, def);
	}

	public void putIsReal(boolean isReal) {
		put(StaticKey.IS_REAL, isReal);
	}

	public String getToken() {
		return prefs.getString(StaticKey.TOKEN, "");
	}

	public void putToken(String token) {
		put(StaticKey.TOKEN, token == null ? "" : token);
	}

	/** 虚拟本金（摇奖所得的最高金额），默认 "0" */
	public String getMaxAmount() {
		return prefs.getString(StaticKey.YAO_MAX_AMOUNT, "0");
	}

	public void putMaxAmount(String maxAmount) {
		put(StaticKey.YAO_MAX_AMOUNT, maxAmount);
	}

	public String getLoginNum() {
		return prefs.getString(StaticKey.LOGIN_NUM, "");
	}

	public void putLoginNum(String loginNum) {
		put(StaticKey.LOGIN_NUM, loginNum);
	}

	public String getVLoginNum() {
		return prefs.getString(StaticKey.V_LOGIN_NUM, "");
	}

	public void putVLoginNum(String vLoginNum) {
		put(StaticKey.V_LOGIN_NUM, vLoginNum);
	}

	public String getCustname(String def) {
		return prefs.getString(StaticKey.CUSTNAME, def);
	}

	public void putCustname(String custname) {
		put(StaticKey.CUSTNAME, custname);
	}

	public boolean getIsRegister() {
		return prefs.getBoolean(StaticKey.IS_REGISTER, false);
	}

	public void putIsRegister(boolean isRegister) {
		put(StaticKey.IS_REGISTER, isRegister);
	}

	/** 未记录时视为已退出 */
	public boolean getIsLogOut() {
		return prefs.getBoolean(StaticKey.IS_LOGOUT, true);
	}

	public void putIsLogOut(boolean isLogOut) {
		put(StaticKey.IS_LOGOUT, isLogOut);
	}

	public boolean getCaptchas(boolean def) {
		return prefs.getBoolean(CAPTCHAS, def);
	}

	public void putCaptchas(boolean captchas) {
		put(CAPTCHAS, captchas);
	}

	public String getCaptcha(String def) {
		return prefs.getString(CAPTCHA, def);
	}

	public void putCaptcha(String captcha) {
		put(CAPTCHA, captcha);
	}

	public int getWkType() {
		return prefs.getInt(StaticKey.WK_TYPE, 0);
	}

	public void putWkType(int type) {
		put(StaticKey.WK_TYPE, type);
	}

	public int getDrType() {
		return prefs.getInt(StaticKey.DR_TYPE, 0);
	}

	public void putDrType(int type) {
		put(StaticKey.DR_TYPE, type);
	}

	public int getZmType() {
		return prefs.getInt(StaticKey.ZM_TYPE, 0);
	}

	public void putZmType(int type) {
		put(StaticKey.ZM_TYPE, type);
	}

	public int getYmType() {
		return prefs.getInt(StaticKey.YM_TYPE, 0);
	}

	public void putYmType(int type) {
		put(StaticKey.YM_TYPE, type);
	}

	public boolean getFirst() {
		return prefs.getBoolean(StaticKey.FIRST, false);
	}

	public void putFirst(boolean first) {
		put(StaticKey.FIRST, first);
	}

	public boolean getInstall() {
		return prefs.getBoolean(StaticKey.INSTALL, false);
	}

	public void putInstall(boolean install) {
		put(StaticKey.INSTALL, install);
	}

	/** 摇奖轮次，从 1 开始 */
	public int getYaoCount() {
		return prefs.getInt(StaticKey.YAO_COUNT, 1);
	}

	public void putYaoCount(int count) {
		put(StaticKey.YAO_COUNT, count);
	}
}
