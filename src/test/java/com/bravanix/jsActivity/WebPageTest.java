/*
 * Checks what LotteryWebViewActivity shows when it is opened from the set tab's custom account
 * entry and from the shake screen's rules link. The loaded address comes from Robolectric's shadow
 * WebView, and the title from tv_title. The rules test also feeds a JavaScript alert to the page's
 * WebChromeClient and checks that the app shows it in its own dialog.
 */
package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravanix.jsActivity.user.LotteryWebViewActivity;
import com.bravanix.jsActivity.yao.YaoYiYaoActivity;

import org.junit.Test;

/** J28 the custom account page, J33 the rules page (LotteryWebViewActivity). */
public class WebPageTest extends AppTest {

	/**
	 * With a user signed in, "?openid=" and the token from signIn follow this address.
	 */
	private static final String CUSTOM = "https://trade.fundhouse.example/etrading/hiswemobile/hifas/custom/index.html";

	private static String url(LotteryWebViewActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
	}

	private static String title(LotteryWebViewActivity page) {
		return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void customAccountCarriesTheRealUsersOpenid() {
		JsMainActivity main = host.start(JsMainActivity.class);
		main.findViewById(R.id.rb_main_set).performClick();
		host.run(0);
		// No one is signed in yet, so the plain address loads.
		main.findViewById(R.id.tv_custom_account).performClick();
		LotteryWebViewActivity page = host.until(LotteryWebViewActivity.class);
		assertEquals(CUSTOM, url(page));
		assertEquals("定制账户", title(page));
		host.back();

		// After signing in a real account, the same entry must carry that account's token.
		String token = signIn(service.state.addReal("110101199001011234", "张三", "abc123", "13800000000"));
		main.findViewById(R.id.tv_custom_account).performClick();
		assertEquals(CUSTOM + "?openid=" + token, url(host.until(LotteryWebViewActivity.class)));
	}

	@Test
	public void rulesPageShowsItsAlerts() {
		host.start(YaoYiYaoActivity.class).findViewById(R.id.tv_rules).performClick();
		LotteryWebViewActivity page = host.until(LotteryWebViewActivity.class);
		assertEquals("https://trade.example/etrading/hiswemobile/ShakeRules.html", url(page));
		assertEquals("活动规则", title(page));

		WebView web = (WebView) page.findViewById(R.id.web);
		// Calls the page's WebChromeClient as a page's alert() would. The JsResult receiver does
		// nothing, since the test checks the dialog rather than the result.
		shadowOf(web).getWebChromeClient().onJsAlert(web, url(page), "活动已结束", new JsResult(r -> { }));
		host.run(0);
		assertEquals("活动已结束", ((TextView) Host.dialog().findViewById(R.id.tv_content)).getText().toString());
		host.clickInDialog("好的");
		assertNull(Host.dialog());
	}
}
