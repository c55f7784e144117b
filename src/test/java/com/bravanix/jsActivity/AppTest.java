package com.bravanix.jsActivity;

import com.bravanix.jsModers.UserModel;
import com.bravanix.jsUtils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;
import standin.TradeService;

/**
 * Base of the app's tests: the trading-service stand-in runs in-process on a free port, the app's
 * hiswe.server setting points at it, and a Host plays the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected TradeService service;
	protected Host host;

	@Before
	public void startService() throws Exception {
		service = TradeService.start(0);
		System.setProperty("hiswe.server", service.address());
		host = new Host();
	}

	/**
	 * A user who logged in before this start: the stand-in holds the session, and the app holds
	 * what a login stores and what SplashActivity restores from it (a token-only user).
	 */
	protected String signIn(State.Account account) {
		String token = service.state.login(account);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		sp.putIsLogOut(false);
		sp.putToken(token);
		sp.putIsReal(account.real);
		if (account.real) {
			sp.putLoginNum(account.identityno);
		} else {
			sp.putVLoginNum(account.mobile);
		}
		UserModel user = new UserModel();
		user.setToken(token);
		JsApplication.getInstance().setUser(user);
		JsApplication.getInstance().IsReal = account.real;
		return token;
	}

	@After
	public void stopService() {
		System.clearProperty("hiswe.server");
		service.stop();
	}
}
