/*
 * Walks the app's start screen by screen: splash and version check, then LauncherMainActivity's
 * guide, the shake draw in YaoYiYaoActivity and YaoResultActivity, ClearActivity's strategy
 * animation, JsMainActivity, and the exit. Tests shape service replies through service.cmd and
 * service.data, and set the starting state with prefs(). They check the screens named in
 * host.shown and the intents collected in host.external. Several tests read the same preferences
 * afterwards to see what the screens stored.
 */
package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bravanix.jsActivity.config.ClearActivity;
import com.bravanix.jsActivity.config.ConfigMainFragment;
import com.bravanix.jsActivity.yao.YaoResultActivity;
import com.bravanix.jsActivity.yao.YaoYiYaoActivity;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.security.Permission;

import standin.TradeService;

/** The start: splash and version check, guide, shake draw, strategy animation, main screen, exit. */
public class StartTest extends AppTest {

	/**
	 * The app's SharedPreferencesUtil for the Robolectric application, so values put here are what
	 * the screens read.
	 */
	private SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void splashChecksTheVersionThenShowsTheGuide() {
		Activity splash = host.launch();
		LauncherMainActivity launcher = host.until(LauncherMainActivity.class);
		assertTrue(splash.isDestroyed());
		// The guide has four pages. View id 101 is not a layout id; it is the view the guide tests
		// click to move on.
		assertEquals(4, ((ViewFlipper) launcher.findViewById(R.id.vf_info_page)).getChildCount());
		assertNotNull(launcher.findViewById(101));
	}

	@Test
	public void splashWithoutANetworkSaysSoAndGoesOn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the splash must show exactly one "获取数据失败" toast and still go
		// on to the launcher.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.launch();
		host.until(LauncherMainActivity.class);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** A version check that fails, answers a code this version does not know, or is no JSON at all, goes on too. */
	@Test
	public void splashGoesOnAfterAFailedOrUnreadableVersionCheck() throws Exception {
		// Three launches in one test: a failure reply, an unknown vercheckcode "003", then an HTML
		// page that is not JSON. Each one must still add one LauncherMainActivity to host.shown.
		service.cmd("versionupd", req -> TradeService.fail("系统维护中"));
		host.launch();
		host.until(() -> launchersShown() == 1);
		service.cmd("versionupd", req -> {
			JsonObject reply = TradeService.ok();
			reply.addProperty("vercheckcode", "003");
			return reply;
		});
		host.launch();
		host.until(() -> launchersShown() == 2);
		// Port 0 lets the system pick a free port. The hiswe.server property points the app's
		// requests at this server, and finally stops it even if the wait fails.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", ex -> TradeService.send(ex, 200, "text/html", "<html>系统维护中</html>".getBytes("UTF-8")));
		page.start();
		System.setProperty("hiswe.server", "http://127.0.0.1:" + page.getAddress().getPort());
		try {
			host.launch();
			host.until(() -> launchersShown() == 3);
		} finally {
			page.stop(0);
		}
	}

	private long launchersShown() {
		// Counts by name across the whole test, so each launch raises the count by one.
		return host.shown.stream().filter("LauncherMainActivity"::equals).count();
	}

	@Test
	public void offeredUpdateCanBeSkipped() {
		// update without force: the dialog offers "取消". Taking it goes on to the launcher and
		// stores "new" under "updateinfo".
		service.data.getAsJsonObject("version").addProperty("update", true);
		Activity splash = host.launch();
		host.until(() -> Host.dialog() != null);
		assertNotNull(Host.find(Host.dialog().getWindow().getDecorView(), "新版本已发布，修复了已知问题。"));
		host.clickInDialog("取消");
		host.until(LauncherMainActivity.class);
		assertTrue(splash.isDestroyed());
		assertEquals("new", PreferenceManager.getDefaultSharedPreferences(splash).getString("updateinfo", ""));
	}

	@Test
	public void forcedUpdateOnlyOffersTheUpdateAndExits() {
		// With force also set, there is no "取消". "好的" sends an ACTION_VIEW intent for the download
		// page and ends the splash. Only one screen was ever shown, so the launcher never opened.
		service.data.getAsJsonObject("version").addProperty("update", true);
		service.data.getAsJsonObject("version").addProperty("force", true);
		Activity splash = host.launch();
		host.until(() -> Host.dialog() != null);
		assertNull(Host.find(Host.dialog().getWindow().getDecorView(), "取消"));
		host.clickInDialog("好的");
		assertEquals(Intent.ACTION_VIEW, host.external.get(0).getAction());
		assertEquals("https://trade.example/etrading/hiswemobile/download.html", host.external.get(0).getDataString());
		assertTrue(splash.isDestroyed());
		assertTrue(host.shown.size() == 1);
	}

	@Test
	public void guideLeadsThroughTheAdPageToTheShake() {
		// The "first" extra opens the full guide. Two left swipes reach page 2, id 101 moves to
		// page 3 with its close icon, and the app then goes to the shake screen on its own,
		// closing the launcher.
		LauncherMainActivity launcher = (LauncherMainActivity) host.start(
				new Intent(RuntimeEnvironment.getApplication(), LauncherMainActivity.class).putExtra("type", "first"));
		ViewFlipper pages = (ViewFlipper) launcher.findViewById(R.id.vf_info_page);
		swipeLeft(pages);
		swipeLeft(pages);
		assertEquals(2, pages.getDisplayedChild());
		launcher.findViewById(101).performClick();
		assertEquals(3, pages.getDisplayedChild());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.iv_page_close).getVisibility());
		host.until(YaoYiYaoActivity.class);
		assertTrue(launcher.isDestroyed());
	}

	private void swipeLeft(View v) {
		// A drag to the left from x 300 to x 100 within 20 ms. The 400 ms run afterwards gives the
		// flipper time to change pages.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		host.run(400);
	}

	@Test
	public void welcomeGuideClosesOnItsThirdPage() {
		// With the "welcome" extra, one click and 6 s close the launcher without opening any other
		// screen.
		LauncherMainActivity launcher = (LauncherMainActivity) host.start(
				new Intent(RuntimeEnvironment.getApplication(), LauncherMainActivity.class).putExtra("type", "welcome"));
		launcher.findViewById(101).performClick();
		host.run(6000);
		assertTrue(launcher.isDestroyed());
		assertEquals(1, host.shown.size());
	}

	@Test
	public void threeShakesWinTheVirtualPrincipal() {
		// Each round taps the image, parses the amount by stripping "元", and checks the best so
		// far and the chances left. For example, draws of 3000, 5000 and 2000 give a best of 5000
		// from round 2 on. After round 3 the stored max amount and the service's device principal
		// must both equal that best.
		prefs().putFirst(true);
		String[] left = { "你还有2次机会", "你还有1次机会", "虚拟本金到手" };
		int best = 0;
		for (int round = 0; round < 3; round++) {
			// Only the first round starts the screen; later rounds reuse the YaoYiYaoActivity left
			// on top.
			YaoYiYaoActivity yao = host.top() == null ? host.start(YaoYiYaoActivity.class) : host.top(YaoYiYaoActivity.class);
			yao.findViewById(R.id.iv).performClick();
			YaoResultActivity result = host.until(YaoResultActivity.class);
			int amount = Integer.parseInt(text(result, R.id.tv_amount).replace("元", ""));
			best = Math.max(best, amount);
			assertEquals("你摇出的最高金额为" + best + "元", text(result, R.id.tv_amount1));
			assertEquals(left[round], text(result, R.id.tv_amount2));
			result.findViewById(R.id.framenLayout).performClick();
			host.run(0);
		}
		host.top(ClearActivity.class);
		assertEquals(String.valueOf(best), prefs().getMaxAmount());
		assertEquals(Integer.valueOf(best), service.state.devicePrincipals.values().iterator().next());
	}

	@Test
	public void aFourthShakeWinsNothing() {
		// With four shakes already used, a shake still sends a draw request, but the count stays
		// 4, no amount is kept ("0"), and no result screen opens.
		prefs().putYaoCount(4);
		YaoYiYaoActivity yao = host.start(YaoYiYaoActivity.class);
		yao.findViewById(R.id.iv).performClick();
		host.until(() -> !service.state.draws.isEmpty());
		host.until(() -> ReflectionHelpers.<Boolean>getField(yao, "shakeEnd")); // the request ends in this test, not in the next one
		host.run(2000);
		host.top(YaoYiYaoActivity.class);
		assertEquals(4, prefs().getYaoCount());
		assertEquals("0", prefs().getMaxAmount());
	}

	@Test
	public void anUnreadableDrawAnswerLetsTheUserShakeAgain() {
		service.cmd("v_lottery2", req -> null); // a body that is not a JSON object
		YaoYiYaoActivity yao = host.start(YaoYiYaoActivity.class);
		View image = yao.findViewById(R.id.iv);
		image.performClick();
		host.until(() -> image.isClickable());
		// The failed draw still counted one shake. The image becomes clickable again and a toast
		// tells the user to check the network.
		assertEquals(1, prefs().getYaoCount());
		assertEquals("网络连接不给力，请检查网络再试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void strategyAnimationOpensTheMainScreenOnTheConfigTabAsAGuest() {
		// A stored max amount of 5000 must show in tv_config_all. "登录" on the right button shows
		// that no one is signed in.
		prefs().putMaxAmount("5000");
		ClearActivity clear = host.start(ClearActivity.class);
		clear.findViewById(R.id.img1).performClick();
		JsMainActivity main = host.until(JsMainActivity.class);
		host.run(500);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_config)).isChecked());
		ConfigMainFragment config = (ConfigMainFragment) main.getmFragmentManager().findFragmentByTag("ConfigMainFragment");
		assertEquals("登录", ((TextView) config.getView().findViewById(R.id.title_bar_btn_right)).getText().toString());
		assertTrue(text(main, R.id.tv_config_all).contains("5000"));
	}

	@Test
	public void strategyFromTheConfigTabReturnsToTheSameMainScreen() {
		// Going to the strategy from the config tab's left button and tapping img1 must come back
		// to this same JsMainActivity instance, not a new one.
		JsMainActivity main = host.start(JsMainActivity.class);
		host.run(500);
		main.getmFragmentManager().findFragmentByTag("ConfigMainFragment").getView()
				.findViewById(R.id.title_bar_btn_left).performClick();
		host.until(ClearActivity.class).findViewById(R.id.img1).performClick();
		host.run(0);
		assertTrue(host.top() == main);
	}

	@Test
	public void exitFromTheMainScreenClosesEveryScreen() {
		// The ClearActivity under the main screen checks that exit closes every screen, not only
		// the top one.
		Activity under = host.start(new Intent(RuntimeEnvironment.getApplication(), ClearActivity.class).putExtra("isBack", "true"));
		Activity main = host.start(JsMainActivity.class);
		host.run(500);
		host.back();
		assertNotNull(Host.find(Host.dialog().getWindow().getDecorView(), "您确定要退出客户端？"));
		SecurityManager before = System.getSecurityManager();
		// checkExit turns the app's exit into a SecurityException, so the test JVM keeps running
		// and can read the status. checkPermission is emptied because the default SecurityManager
		// would refuse other permissions, such as putting the old manager back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			host.clickInDialog("退出");
			fail("the app did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		host.run(0);
		assertTrue(under.isDestroyed());
		assertTrue(main.isDestroyed());
		// Besides closing both activities, the exit sends a HOME-category intent.
		assertTrue(host.external.get(0).hasCategory(Intent.CATEGORY_HOME));
	}
}
