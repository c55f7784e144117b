/*
 * Robolectric tests of the About screen, reached from the main screen's settings tab, against the
 * version answer held in service.data, which each test edits. They cover the new-version badge
 * driven by a stored preference, the up-to-date, optional and forced update dialogs, and the
 * title, version and loaded page of the strategy page.
 */
package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravanix.jsActivity.more.MoreAboutActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J25 About with the version check, J26 the strategy page. */
public class AboutTest extends AppTest {

	private MoreAboutActivity openAbout() {
		JsMainActivity main = host.start(JsMainActivity.class);
		main.findViewById(R.id.rb_main_set).performClick();
		host.run(0);
		main.findViewById(R.id.tv_more_about).performClick();
		return host.until(MoreAboutActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps 检查更新 and waits for the answer's dialog. */
	private void check(MoreAboutActivity about, String message) {
		about.findViewById(R.id.rlt_more_about_update).performClick();
		// Waits for a showing dialog whose views include the expected message, so a dialog left
		// from an earlier step does not count.
		host.until(() -> Host.dialog() != null && Host.find(Host.dialog().getWindow().getDecorView(), message) != null);
	}

	private void answer(boolean update, boolean force) {
		// The version object is edited in place, so later version checks in the same test get the
		// new flags.
		JsonObject version = service.data.getAsJsonObject("version");
		version.addProperty("update", update);
		version.addProperty("force", force);
	}

	@Test
	public void versionBadgeAndUpToDate() {
		// The preference is stored before the activity opens so the badge can read it on start,
		// and commit writes it synchronously.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("updateinfo", "new").commit();
		MoreAboutActivity about = openAbout();
		assertEquals("版本1.0", text(about, R.id.tv_more_about_ver));
		assertEquals(View.VISIBLE, about.findViewById(R.id.tv_more_about_isNew).getVisibility());
		check(about, "当前版本已经是最新版本");
		host.clickInDialog("好的");
		assertNull(Host.dialog());
	}

	@Test
	public void updateOfferedThenForced() {
		MoreAboutActivity about = openAbout();
		answer(true, false);
		check(about, "发现最新版本,是否去升级？");
		host.clickInDialog("取消");
		assertNull(Host.dialog());

		answer(true, true);
		check(about, "发现最新版本,是否去升级？");
		// A forced update offers no cancel button, so upgrading is the only way out.
		assertNull(Host.find(Host.dialog().getWindow().getDecorView(), "取消"));
		host.clickInDialog("好的");
		// The last recorded outside intent must be the browser launch for the update URL.
		Intent browser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(service.data.getAsJsonObject("version").get("updateurl").getAsString(), browser.getDataString());
	}

	@Test
	public void strategyPage() {
		MoreAboutActivity about = openAbout();
		about.findViewById(R.id.btn_more_about_gonglue).performClick();
		host.run(0);
		View strategy = about.getSupportFragmentManager().findFragmentByTag("MoreStrategyFragment").getView();
		assertEquals("来钱攻略", ((TextView) strategy.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("来钱1.0", ((TextView) strategy.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("https://trade.fundco.example/etrading/hiswemobile/faq.html",
				shadowOf((WebView) strategy.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
