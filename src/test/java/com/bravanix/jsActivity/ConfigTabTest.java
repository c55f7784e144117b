package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanix.jsActivity.config.ConfigConfirmActivity;
import com.bravanix.jsActivity.config.ConfigHistoryActivity;
import com.bravanix.jsActivity.config.ConfigResultActivity;
import com.bravanix.jsActivity.config.ProductDetailsActivity;
import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsView.MListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.YearMonth;
import java.util.Locale;

import standin.State;
import standin.TradeService;

/** The 操盘 tab: the allocation, advice, adjusting and confirming it, its history, the fund products. */
@Config(qualifiers = "w360dp-h640dp")
public class ConfigTabTest extends AppTest {

	/**
	 * The maximum amount is stored before the activity starts, so the tab finds it on its first
	 * load. The wait ends only when no request is running, no message dialog is up and the money
	 * share text has been filled.
	 */
	private JsMainActivity openTab(String maxAmount) {
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putMaxAmount(maxAmount);
		JsMainActivity main = host.start(JsMainActivity.class);
		host.until(() -> !Host.loading() && Host.dialog() == null && !text(main, R.id.tv_config_huobi).isEmpty());
		return main;
	}

	private static TextView titleRight(JsMainActivity main) {
		// findFragmentByTag returns null if no fragment carries that tag, and this line would then
		// throw a NullPointerException.
		return (TextView) main.getSupportFragmentManager().findFragmentByTag("ConfigMainFragment").getView().findViewById(R.id.title_bar_btn_right);
	}
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String split(Activity a, int money, int bond, int stock) {
		// Joins the three texts with single spaces, for example "34.0% 33.0% 33.0%".
		return text(a, money) + " " + text(a, bond) + " " + text(a, stock);
	}

	private static String tabSplit(Activity a) {
		return split(a, R.id.tv_config_huobi, R.id.tv_config_zhaiquan, R.id.tv_config_gupiao);
	}

	private static String resultSplit(Activity a) {
		return split(a, R.id.tv_config_result_huobi, R.id.tv_config_result_zhaiquan, R.id.tv_config_result_gupiao);
	}

	/** Draws the view as the screen does, which places the arc's handles and the chart's scale. */
	private static void draw(View v) {
		// The view must already be laid out, because Bitmap.createBitmap throws for a width or
		// height of 0.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void touch(View v, int action, double x, double y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same, and the meta state is 0. The event is
		// recycled after dispatch because MotionEvent objects come from a pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, (float) x, (float) y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger moved down the middle of the view (up, for a lower end), in units of its height. */
	private void swipe(View v, double from, double to) {
		// The move runs in 20 steps, each followed by 10 ms of looper time, so 200 ms in all. from
		// and to may lie outside 0..1: for from 0.9 and to -1.5 on a 600 px view, y goes from 540
		// to -900 in steps of 72 px.
		double x = v.getWidth() / 2.0, h = v.getHeight();
		touch(v, MotionEvent.ACTION_DOWN, x, from * h);
		for (int i = 1; i <= 20; i++) {
			touch(v, MotionEvent.ACTION_MOVE, x, (from + (to - from) * i / 20) * h);
			host.run(10);
		}
		touch(v, MotionEvent.ACTION_UP, x, to * h);
		host.run(100);
	}

	/** Drags the arc's handle at fromPercent (clockwise from the top) on by byPercent. */
	private void dragArc(View arc, int fromPercent, int byPercent) {
		draw(arc);
		// The handles are taken to lie on a circle whose radius is 0.35 of the height, centred in
		// the view. A percentage becomes degrees by multiplying by 3.6. Screen y grows downward,
		// so y is cy minus r cos. For fromPercent 33 and byPercent 10, the finger moves from
		// 118.8° to 154.8°.
		double cx = arc.getWidth() / 2.0, cy = arc.getHeight() / 2.0, r = arc.getHeight() * 0.35;
		double a = Math.toRadians(fromPercent * 3.6), b = Math.toRadians((fromPercent + byPercent) * 3.6);
		touch(arc, MotionEvent.ACTION_DOWN, cx + r * Math.sin(a), cy - r * Math.cos(a));
		touch(arc, MotionEvent.ACTION_MOVE, cx + r * Math.sin(b), cy - r * Math.cos(b));
		touch(arc, MotionEvent.ACTION_UP, cx + r * Math.sin(b), cy - r * Math.cos(b));
		// run(0) runs the tasks the touch queued, so the tab's percentages are updated before they
		// are read.
		host.run(0);
	}

	/** An allocation change made on another device: the stand-in's own cmd, as the app sends it. */
	private void remap(String token, String money, String bond, String stock) throws Exception {
		// Reading one byte makes the request actually go out and be answered; the body is ignored.
		try (InputStream in = new URL(service.address() + "/etrading/hiswemobile/hiswemobileservice.jsp?cmd=v_regaddremap&token="
				+ token + "&moneyper=" + money + "&bondper=" + bond + "&stockper=" + stock + "&risklevel=0").openStream()) {
			in.read();
		}
	}

	@Test
	public void guestSeesTheShakeMaximumSplitByDefault() {
		JsMainActivity main = openTab("1000");
		assertEquals("人民币：1000.0元", text(main, R.id.tv_config_all));
		// With no login the shares come out as 34/33/33, and each amount is that share of the
		// stored 1000.
		assertEquals("34.0% 33.0% 33.0%", tabSplit(main));
		assertEquals("340.00   元 330.00   元 330.00   元",
				split(main, R.id.tv_config_money_huobi, R.id.tv_config_money_zhaiquan, R.id.tv_config_money_gupiao));
		assertTrue(titleRight(main).isShown());
		assertEquals("登录", titleRight(main).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loggedInUserSeesTheTargetSplitOfHisAssets() {
		State.Account real = service.state.addReal("110101199001011234", "张三", "pwd123", "13800000001");
		real.money = 1500;
		real.bond = 2500;
		real.stock = 1000;
		real.moneyper = 0.01;
		real.bondper = 0.78;
		real.stockper = 0.21;
		signIn(real);
		JsMainActivity main = openTab("3000");
		// The total comes from the holdings: 1500 + 2500 + 1000 = 5000, so the stored 3000 is not
		// used. The amounts are the account's shares of it: 1% is 50, 78% is 3900 and 21% is 1050.
		assertEquals("人民币：5000.00元", text(main, R.id.tv_config_all));
		assertEquals("1.0% 78.0% 21.0%", tabSplit(main));
		assertEquals("50.00   元 3900.00   元 1050.00   元",
				split(main, R.id.tv_config_money_huobi, R.id.tv_config_money_zhaiquan, R.id.tv_config_money_gupiao));
		assertEquals("历史配置", titleRight(main).getText().toString());
		// An ellipsis count of 0 means the title button shows its whole text on one line.
		assertEquals(0, titleRight(main).getLayout().getEllipsisCount(0));
	}

	@Test
	public void virtualUserWithoutHoldingsSeesTheShakeMaximum() {
		State.Account virtual = service.state.addVirtual("13800000002", "e14fcd72fc01736928c70c08a0328de5");
		virtual.moneyper = 0.2;
		virtual.bondper = 0.5;
		virtual.stockper = 0.3;
		signIn(virtual);
		JsMainActivity main = openTab("6000");
		// An account with no holdings shows the stored 6000 as its total but still shows its own
		// split.
		assertEquals("人民币：6000.00元", text(main, R.id.tv_config_all));
		assertEquals("20.0% 50.0% 30.0%", tabSplit(main));
	}

	@Test
	public void splitThatDoesNotSumToOneKeepsTheArc() {
		State.Account virtual = service.state.addVirtual("13800000003", "e14fcd72fc01736928c70c08a0328de5");
		virtual.moneyper = 0.5;
		virtual.bondper = 0.3;
		virtual.stockper = 0.3;
		signIn(virtual);
		// The shares 0.5 + 0.3 + 0.3 add up to 1.1, so the tab shows 34/33/33 instead.
		assertEquals("34.0% 33.0% 33.0%", tabSplit(openTab("6000")));
	}

	@Test
	public void adviceIsAppliedToTheArcAndOpensTheConfirmScreen() {
		JsMainActivity main = openTab("1000");
		View arc = main.findViewById(R.id.av);
		draw(arc);
		// A touch in the middle of the arc brings up the advice dialog checked below.
		touch(arc, MotionEvent.ACTION_DOWN, arc.getWidth() / 2.0, arc.getHeight() / 2.0);
		host.until(() -> Host.dialogWith("您的风险承受能力中等，建议均衡配置：货币30%，债券40%，股票30%。") != null);
		host.clickInDialog("试试");
		ConfigConfirmActivity confirm = host.until(ConfigConfirmActivity.class);
		assertEquals("30% 40% 30%", resultSplit(confirm));
	}

	@Test
	public void guestConfirmingIsSentToLogIn() {
		JsMainActivity main = openTab("1000");
		host.click(main.getWindow().getDecorView(), "调仓");
		ConfigConfirmActivity confirm = host.until(ConfigConfirmActivity.class);
		confirm.findViewById(R.id.btn_confirm).performClick();
		// The intent is peeked before any Host run, because Host.sync would take it from the
		// queue.
		Intent login = shadowOf(confirm).peekNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void realUserAdjustsConfirmsAndSeesTheDates() {
		State.Account real = service.state.addReal("110101199001011234", "张三", "pwd123", "13800000001");
		real.money = 3400;
		real.bond = 3300;
		real.stock = 3300;
		real.risklevel = 1;
		signIn(real);
		JsMainActivity main = openTab("1000");
		dragArc(main.findViewById(R.id.av), 33, 10);
		// Removing ".0" turns the tab's "34.0%" into the "34%" form that the confirm and result
		// screens show.
		String adjusted = tabSplit(main).replace(".0%", "%");
		// The drag must change the split, but the middle share (the bond) stays at 33%.
		assertTrue(adjusted, !adjusted.equals("34% 33% 33%") && adjusted.contains(" 33% "));
		host.click(main.getWindow().getDecorView(), "调仓");
		ConfigConfirmActivity confirm = host.until(ConfigConfirmActivity.class);
		assertEquals(adjusted, resultSplit(confirm));
		assertTrue(confirm.findViewById(R.id.tv_message).isShown());

		host.click(confirm.getWindow().getDecorView(), "确认");
		ConfigResultActivity result = host.until(ConfigResultActivity.class);
		assertTrue(text(result, R.id.tv_config_operator_date).matches("操作日期：\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(text(result, R.id.tv_config_success_date).matches("生效日期：\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(adjusted, resultSplit(result));
		host.click(result.getWindow().getDecorView(), "确定");
		host.until(JsMainActivity.class);
		host.untilDialog("提交成功！");
		assertEquals(adjusted, Math.round(real.moneyper * 100) + "% 33% " + Math.round(real.stockper * 100) + "%");
		assertEquals(2, real.risklevel);
		assertEquals(1, real.history.size());
		host.tap(Host.dialogWith("提交成功！"), "好的");
		host.until(() -> Host.dialog() == null);
		assertEquals(adjusted, tabSplit(main).replace(".0%", "%"));
	}

	@Test
	public void cancelOnTheConfirmScreenKeepsTheAdjustedArc() {
		State.Account virtual = service.state.addVirtual("13800000002", "e14fcd72fc01736928c70c08a0328de5");
		signIn(virtual);
		JsMainActivity main = openTab("1000");
		dragArc(main.findViewById(R.id.av), 33, 10);
		String adjusted = tabSplit(main);
		host.click(main.getWindow().getDecorView(), "调仓");
		host.click(host.until(ConfigConfirmActivity.class).getWindow().getDecorView(), "取消");
		host.until(JsMainActivity.class);
		host.run(500);
		assertEquals(adjusted, tabSplit(main));
		assertEquals(0.34, virtual.moneyper, 0);
		assertTrue(virtual.history.isEmpty());
	}

	@Test
	public void historyPagesRefreshesAndShowsYesterdaysSplit() throws Exception {
		State.Account virtual = service.state.addVirtual("13800000002", "e14fcd72fc01736928c70c08a0328de5");
		virtual.moneyper = 0.5;
		virtual.bondper = 0.3;
		virtual.stockper = 0.2;
		String token = signIn(virtual);
		// Each pass keeps the bond at 0.40 while the two other shares sum to 0.60: pass 1 sends
		// 0.11 and 0.49, pass 12 sends 0.22 and 0.38. The result is twelve history entries.
		for (int i = 1; i <= 12; i++) {
			remap(token, "0." + (10 + i), "0.40", "0." + (50 - i));
		}
		JsMainActivity main = openTab("1000");
		host.click(main.getWindow().getDecorView(), "历史配置");
		ConfigHistoryActivity history = host.until(ConfigHistoryActivity.class);
		MListView list = (MListView) history.findViewById(R.id.lv_history);
		host.until(() -> list.getAdapter().getCount() == 12); // 10 rows + header + footer
		// The header shows the split the account had before any remap, not the last remap's split.
		assertEquals("50% 30% 20%", resultSplit(history));

		swipe(list, 0.9, -1.5); // to the end and on: the footer loads more
		// 14 is all twelve rows plus the header and the footer, once the second page brings the
		// last two.
		host.until(() -> list.getAdapter().getCount() == 14);

		remap(token, "0.60", "0.30", "0.10");
		swipe(list, 0.05, 1.5); // back to the top
		swipe(list, 0.05, 1.5); // and on: the header refreshes
		// The refresh goes back to the first page, so the count returns to 12, now with a row for
		// the newest 60% remap.
		host.until(() -> list.getAdapter().getCount() == 12 && Host.find(list, "60%") != null);
	}

	@Test
	public void failedHistoryRefreshStopsTheHeader() throws Exception {
		State.Account virtual = service.state.addVirtual("13800000002", "e14fcd72fc01736928c70c08a0328de5");
		String token = signIn(virtual);
		for (int i = 1; i <= 3; i++) {
			remap(token, "0." + (10 + i), "0.40", "0." + (50 - i));
		}
		JsMainActivity main = openTab("1000");
		host.click(main.getWindow().getDecorView(), "历史配置");
		ConfigHistoryActivity history = host.until(ConfigHistoryActivity.class);
		MListView list = (MListView) history.findViewById(R.id.lv_history);
		// 5 is the three rows plus the header and the footer.
		host.until(() -> list.getAdapter().getCount() == 5);
		// From here on, every request with this cmd fails with that message.
		service.cmd("v_historyopsquery", req -> TradeService.fail("系统繁忙"));
		swipe(list, 0.05, 1.5);
		host.untilDialog("系统繁忙");
		// The hidden progress bar shows that the header has left its refreshing state after the
		// failure.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}

	@Test
	public void emptyHistoryPageSaysThereIsNoMore() {
		State.Account virtual = service.state.addVirtual("13800000002", "e14fcd72fc01736928c70c08a0328de5");
		signIn(virtual);
		JsMainActivity main = openTab("1000");
		host.click(main.getWindow().getDecorView(), "历史配置");
		ConfigHistoryActivity history = host.until(ConfigHistoryActivity.class);
		host.until(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// With no history to show, the header falls back to 34/33/33.
		assertEquals("34% 33% 33%", resultSplit(history));
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void chartDrawsAndShowsItsValueWhereTheDecimalSeparatorIsAComma() {
		openTab("1000").findViewById(R.id.tv_bond).performClick();
		ProductDetailsActivity details = host.until(ProductDetailsActivity.class);
		View chart = details.findViewById(R.id.k_view);
		host.until(() -> chart.isShown());
		host.run(300);
		Locale locale = Locale.getDefault();
		// The locale changes only after the data has loaded, so only the drawing and the touch use
		// a comma decimal separator. finally restores it so later tests keep the default.
		Locale.setDefault(Locale.GERMANY); // the device's language, set once the data is in
		try {
			draw(chart);
			touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() * 0.7, chart.getHeight() / 2.0);
			host.run(0);
		} finally {
			Locale.setDefault(locale);
		}
		// touchPop is a private field, read by reflection; the value text sits in its popup's
		// content view.
		TextView value = (TextView) ReflectionHelpers.<PopupWindow>getField(details, "touchPop")
				.getContentView().findViewById(R.id.pop_income);
		assertTrue(value.isShown());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void productDetailsShowChartValueHoldingsAndSwitchType() {
		JsMainActivity main = openTab("1000");
		main.findViewById(R.id.tv_bond).performClick();
		ProductDetailsActivity details = host.until(ProductDetailsActivity.class);
		host.until(() -> text(details, R.id.tv_time).contains("持有的债券基金") && Host.find(details.findViewById(R.id.gv_funddetail), "示例信用债") != null);
		assertEquals("债券基金行情", text(details, R.id.tv_title));
		assertTrue(text(details, R.id.tv_buy_share).matches("过去一年的累积收益是 \\d+\\.\\d\\d 元！"));
		// minusMonths rolls the year back as well, so a run in January expects December of the
		// year before.
		YearMonth last = YearMonth.now().minusMonths(1);
		assertEquals(" 截至" + last.getYear() + "年" + last.getMonthValue() + "月累积收益", text(details, R.id.tv_date));
		View tips = details.findViewById(R.id.tv_tips); // the last text, scrolled to, shows whole
		// With immediate set to true, the enclosing scroll view moves at once. A visible rect as
		// tall as the view means the text is not clipped.
		tips.requestRectangleOnScreen(new Rect(0, 0, tips.getWidth(), tips.getHeight()), true);
		Rect shown = new Rect();
		assertTrue(tips.getGlobalVisibleRect(shown) && shown.height() == tips.getHeight());

		View chart = details.findViewById(R.id.k_view);
		host.until(() -> chart.isShown());
		host.run(300);
		draw(chart);
		// The touch lands at 70% of the chart's width and at half its height, which is inside the
		// plotted area.
		touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() * 0.7, chart.getHeight() / 2.0);
		host.run(0);
		TextView value = (TextView) ReflectionHelpers.<PopupWindow>getField(details, "touchPop")
				.getContentView().findViewById(R.id.pop_income);
		assertTrue(value.isShown() && value.getText().toString().matches("-?\\d+\\.\\d\\d"));

		// Tapping the title opens the type chooser; choosing the stock fund reloads the screen's
		// data.
		details.findViewById(R.id.title_text_ll).performClick();
		host.run(300);
		assertTrue(details.findViewById(R.id.myScrollView).isShown());
		details.findViewById(R.id.pop_gupiao_ll).performClick();
		host.until(() -> text(details, R.id.tv_time).contains("持有的股票基金") && Host.find(details.findViewById(R.id.gv_funddetail), "示例沪深300") != null);
		assertEquals("股票基金行情", text(details, R.id.tv_title));
		// The bond fund must be gone, which shows the list was replaced and not added to.
		assertTrue(Host.find(details.findViewById(R.id.gv_funddetail), "示例信用债") == null);
		host.run(1000);
		// After 1000 ms of looper time the chooser has closed.
		assertTrue(!details.findViewById(R.id.myScrollView).isShown());
	}
}
