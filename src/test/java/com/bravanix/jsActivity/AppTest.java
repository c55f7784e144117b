package com.bravanix.jsActivity;

import android.app.Application;

import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsModers.UserModel;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.lanvilio.chinapay.activity.Initialize;
import com.lanvilio.chinapay.util.CPGlobaInfo;

import java.lang.reflect.Proxy;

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
		// Real accounts store their identity number and virtual ones their mobile, under separate
		// keys that match the IsReal flag.
		if (account.real) {
			sp.putLoginNum(account.identityno);
		} else {
			sp.putVLoginNum(account.mobile);
		}
		// The in-memory user and the IsReal flag are set here as well, because tests start screens
		// directly and never pass through the splash screen that would restore them.
		UserModel user = new UserModel();
		user.setToken(token);
		JsApplication.getInstance().setUser(user);
		JsApplication.getInstance().IsReal = account.real;
		return token;
	}

	/** Opens the login screen and logs in there as the user does (Host.logIn). */
	protected void logIn(String number, String password) {
		host.logIn(host.start(LoginActivity.class), number, password);
	}

	/** The user pays at the ChinaPay screen: the paid result is set once that screen has closed, before the app resumes. */
	protected void payAtChinaPay() {
		// Every callback method returns null, which is fine because they are all void. The hook
		// stays registered for the rest of the test. Host.finish destroys the screen before it
		// delivers the result, so the pay result is already set when the requester's
		// onActivityResult runs.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
					if ("onActivityDestroyed".equals(method.getName()) && args[0] instanceof Initialize) {
						CPGlobaInfo.setPayResultForTest("<respCode>0000</respCode>");
					}
					return null;
				}));
	}

	@After
	public void stopService() {
		// The property is cleared so that no later code reads the address of a stopped service.
		System.clearProperty("hiswe.server");
		service.stop();
	}
}
