package com.bravanix.jsActivity;

import android.os.Handler;

import com.baidu.frontia.FrontiaApplication;
import com.bravanix.jsModers.UserModel;

import java.util.Timer;

/**
 * getInstance returns null until this application's onCreate has run.
 */
public class JsApplication extends FrontiaApplication{

	private static JsApplication instance;
	public UserModel user;//用户的信息
	/**
	 * Static and shared by every activity. BaseFragmentActivity replaces it on each pause and
	 * cancels it on each resume.
	 */
	public static Timer timer = null;
	public boolean IsReal;
	private Handler jsHandler;//系统的handler
	
	@Override
	public void onCreate() {
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(this);
		instance = this;
	}
	
	public static JsApplication getInstance() {
		return instance;
	}
	
	/**
	 * @return the user
	 */
	public UserModel getUserModel() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(UserModel user) {
		this.user = user;
	}

	/**
	 * @return the jsHandler
	 */
	public Handler getJsHandler() {
		return jsHandler;
	}

	/**
	 * @param jsHandler the jsHandler to set
	 */
	public void setJsHandler(Handler jsHandler) {
		this.jsHandler = jsHandler;
	}
}
