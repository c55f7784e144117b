/*
 * Exercises the main screen's 查询 tab against the in-process trade service using seeded accounts:
 * earnings for real and virtual users, the daily income history, the paged ledger, sharing,
 * deposits and withdrawals. queryTab logs in, switches to the tab and waits until the account
 * total is filled, which marks the earnings reply; every test starts from it. Assertions cover
 * both the screens (texts, visibility, colours, toasts, dialogs) and service.state, whose
 * balances, ledger rows and posts the app's requests change. Some tests swap a service command
 * with service.cmd to force a failing or stripped reply.
 */
package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanix.jsActivity.access.AccessActivity;
import com.bravanix.jsActivity.query.HistoryIncomeActivity;
import com.bravanix.jsActivity.query.HistoryIncomeVirtualActivity;
import com.bravanix.jsActivity.query.ShareContentActivity;
import com.bravanix.jsActivity.query.TotalAssetActivity;
import com.bravanix.jsDialog.PwdDialog;
import com.bravanix.jsUtils.Md5;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

import standin.State;
import standin.TradeService;

/** The 查询 tab: earnings, daily income, the ledger, sharing, putting money in and taking it out. */
public class QueryTabTest extends AppTest {

	/** The seeded accounts (stubs/service/data.json): a real customer of 200 days with 25000 yuan put in, */
	private static final String REAL = "110101198001010011", PWD = "laiqian11";
	/** a virtual user of 12 days who won 8000 yuan, */
	private static final String VIRTUAL = "13700000022";
	/** and a customer whose card is at a bank that takes payments through ChinaPay. */
	private static final String CHINAPAY = "110101199003030044";

	/** The main screen's 查询 tab after a login, once its earnings have come. */
	private View queryTab(String number, String password) {
		logIn(number, password);
		JsMainActivity main = host.until(JsMainActivity.class);
		main.findViewById(R.id.rb_main_query).performClick();
		host.run(0);
		// The tab's view is found through the fragment tagged "QueryMainFragment"; run(0) above
		// applies the tab switch first, otherwise the fragment may not exist yet.
		View tab = main.getmFragmentManager().findFragmentByTag("QueryMainFragment").getView();
		// The account total stays empty until the earnings reply arrives, so a non-empty text
		// means the tab has its data.
		host.until(() -> text(tab, R.id.tv_query_account).length() > 0);
		return tab;
	}

	private View realTab() {
		return queryTab(REAL, PWD);
	}

	private State.Account customer() {
		return service.state.realCustomers.get(REAL);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole decor view, so it also finds views inside the activity's fragments.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/**
	 * AccessActivity and ShareContentActivity both host their form inside simple_fragment.
	 */
	private static View fragmentView(Activity a) {
		return a.findViewById(R.id.simple_fragment);
	}

	private void untilToast(String text) {
		// ShadowToast keeps the latest toast's text, so polling it waits until the request that
		// raises the toast has answered.
		host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
	/** Types the password into the showing PwdDialog and confirms it. */
	private void confirmPassword(String pwd) {
		// Waits for a dialog containing 确定, takes its window's decor view, and types into
		// et_dialog_pwd before clicking 确定 by its text.
		View d = host.untilDialog("确定").getWindow().getDecorView();
		type(d, R.id.et_dialog_pwd, pwd);
		host.click(d, "确定");
	}

	@Test
	public void realEarningsShowYesterdayPerFundKindAndTheAssets() {
		View tab = realTab();
		assertEquals("我的来钱", text(tab, R.id.tv_title));
		assertEquals("25000.00", text(tab, R.id.tv_query_account));
		double perKind = Double.parseDouble(text(tab, R.id.tv_query_huobi))
				+ Double.parseDouble(text(tab, R.id.tv_query_zhaiquan)) + Double.parseDouble(text(tab, R.id.tv_query_gupiao));
		// Yesterday's income must equal the three fund kinds added up, within 0.005 for
		// two-decimal rounding; the next line rules out an all-zero match.
		assertEquals(perKind, Double.parseDouble(text(tab, R.id.tv_query_income)), 0.005);
		assertTrue(Math.abs(perKind) > 0.005);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.llt_query_access).getVisibility());
		// A real user sees the deposit and withdrawal row but not the conversion row; the virtual
		// test expects the reverse.
		assertEquals(View.GONE, tab.findViewById(R.id.rlt_query_trans).getVisibility());
	}

	@Test
	public void virtualEarningsShowTheDaysLeftAndTheIncomeSoFar() {
		View tab = queryTab(VIRTUAL, "laiqian22");
		assertEquals("虚拟体验", text(tab, R.id.tv_title));
		assertEquals("18", text(tab, R.id.tv_days));
		// The regex keeps only the number, for example "现已有12.34元，等你来变现哦！" becomes "12.34".
		String income = text(tab, R.id.tv_income).replaceAll("现已有(.*)元，等你来变现哦！", "$1");
		// The virtual total is the 8000 yuan won plus the income so far.
		assertEquals(8000 + Double.parseDouble(income), Double.parseDouble(text(tab, R.id.tv_query_account)), 0.005);
		assertTrue(Math.abs(Double.parseDouble(income)) > 0.005);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rlt_query_trans).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.llt_query_access).getVisibility());
	}

	@Test
	public void realDailyIncomeOpensAMonthTab() {
		realTab().findViewById(R.id.rlt_query_yesterday).performClick();
		HistoryIncomeActivity history = host.until(HistoryIncomeActivity.class);
		host.until(() -> history.findViewById(R.id.lv_current_month).getVisibility() == View.VISIBLE);
		history.findViewById(R.id.ll_pre_one_month).performClick();
		ListView month = (ListView) history.findViewById(R.id.lv_pre_one_month);
		host.until(() -> month.getVisibility() == View.VISIBLE && month.getAdapter() != null);
		// Gives the last day of the month before the current one, so its month value names the tab
		// and lengthOfMonth (28 to 31) is the number of rows.
		LocalDate last = LocalDate.now().withDayOfMonth(1).minusDays(1);
		assertEquals(last.getMonthValue() + "月", text(history, R.id.tv_pre_one_month));
		assertEquals(last.lengthOfMonth(), month.getAdapter().getCount());
		View first = month.getAdapter().getView(0, null, month);
		assertEquals(last.toString(), text(first, R.id.tv_date));
		boolean loss = text(first, R.id.tv_sum).startsWith("-");
		// Losses show in green 0xFF008000 and gains in red 0xFFFF0000.
		assertEquals(loss ? 0xFF008000 : 0xFFFF0000, ((TextView) first.findViewById(R.id.tv_sum)).getCurrentTextColor());
		assertEquals(View.GONE, history.findViewById(R.id.lv_current_month).getVisibility());
	}

	@Test
	public void dailyIncomeRowsWithoutAColourShowTheirAmountInBlack() {
		// The private cmds map is read by reflection so the real historyquery handler can be
		// wrapped: the reply keeps its data but every row loses its "color".
		Map<String, TradeService.Cmd> cmds = ReflectionHelpers.getField(service, "cmds");
		TradeService.Cmd history = cmds.get("historyquery");
		service.cmd("historyquery", req -> {
			JsonObject reply = history.run(req);
			reply.getAsJsonArray("optionHisList").forEach(row -> row.getAsJsonObject().remove("color"));
			return reply;
		});
		realTab().findViewById(R.id.rlt_query_yesterday).performClick();
		HistoryIncomeActivity screen = host.until(HistoryIncomeActivity.class);
		screen.findViewById(R.id.ll_pre_one_month).performClick();
		ListView month = (ListView) screen.findViewById(R.id.lv_pre_one_month);
		host.until(() -> month.getVisibility() == View.VISIBLE && month.getAdapter() != null);
		View first = month.getAdapter().getView(0, null, month);
		// With no colour given, the amount falls back to black.
		assertEquals(Color.BLACK, ((TextView) first.findViewById(R.id.tv_sum)).getCurrentTextColor());
	}

	@Test
	public void virtualDailyIncomeListsTheDaysSinceTheStart() {
		queryTab(VIRTUAL, "laiqian22").findViewById(R.id.rlt_query_yesterday).performClick();
		HistoryIncomeVirtualActivity history = host.until(HistoryIncomeVirtualActivity.class);
		ListView days = (ListView) history.findViewById(R.id.virtual_list);
		host.until(() -> days.getAdapter() != null);
		// One row per day since the seeded start: 12 for this user, newest first with yesterday
		// flagged as new.
		assertEquals(12, days.getAdapter().getCount());
		View first = days.getAdapter().getView(0, null, days);
		assertEquals(LocalDate.now().minusDays(1).toString(), text(first, R.id.tv_date));
		assertTrue(text(first, R.id.tv_money).endsWith("元"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_new).getVisibility());
	}

	@Test
	public void aNewVirtualUserHasNoDailyIncomeYet() {
		service.state.addVirtual("13900139000", Md5.getMd5("secret1"));
		queryTab("13900139000", "secret1").findViewById(R.id.rlt_query_yesterday).performClick();
		HistoryIncomeVirtualActivity history = host.until(HistoryIncomeVirtualActivity.class);
		// A user created just now has no history, so the empty notice shows in place of the list.
		host.until(() -> history.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, history.findViewById(R.id.virtual_list).getVisibility());
	}

	private static int rows(ListView list) {
		// The pull-to-refresh list adds header and footer views, so data rows start at adapter
		// position 1 and are counted without them.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void ledgerShowsTheNewestRowsFirstAndLoadsMore() {
		realTab().findViewById(R.id.rlt_query_total).performClick();
		TotalAssetActivity ledger = host.until(TotalAssetActivity.class);
		ListView list = (ListView) ledger.findViewById(R.id.listView);
		// The first page holds 20 rows; the footer click below asks for the next 20.
		host.until(() -> rows(list) == 20);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("来钱", text(first, R.id.tv_source));
		assertEquals(LocalDate.now().minusDays(1).toString(), text(first, R.id.tv_date));
		assertEquals(LocalDate.now().minusDays(2).toString(), text(list.getAdapter().getView(2, null, list), R.id.tv_date));
		ledger.findViewById(R.id.xlistview_footer_content).performClick();
		host.until(() -> rows(list) == 40);
	}

	@Test
	public void unreadableLedgerPageStopsLoadingMore() {
		realTab().findViewById(R.id.rlt_query_total).performClick();
		TotalAssetActivity ledger = host.until(TotalAssetActivity.class);
		ListView list = (ListView) ledger.findViewById(R.id.listView);
		host.until(() -> rows(list) == 20);
		// Swapped in after the first page, so only the next page arrives with optionHisList as a
		// string instead of a list.
		service.cmd("capitaldetailshare", req -> {
			JsonObject reply = TradeService.ok();
			reply.addProperty("optionHisList", "");
			return reply;
		});
		ledger.findViewById(R.id.xlistview_footer_content).performClick();
		untilToast("服务器忙，请稍后再试！");
		// The failed page raises the busy toast and hides the footer's progress bar, so loading
		// does not spin forever.
		assertEquals(View.GONE, ledger.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}

	@Test
	public void ledgerFilterShowsOneKindAndPullingRefreshesIt() throws Exception {
		realTab().findViewById(R.id.rlt_query_total).performClick();
		TotalAssetActivity ledger = host.until(TotalAssetActivity.class);
		ListView list = (ListView) ledger.findViewById(R.id.listView);
		host.until(() -> rows(list) == 20);
		// The title opens the filter menu, and pop_buy_ll keeps only the 投入 rows, two for this
		// customer.
		ledger.findViewById(R.id.title_text_ll).performClick();
		assertEquals(View.VISIBLE, ledger.findViewById(R.id.myScrollView).getVisibility());
		ledger.findViewById(R.id.pop_buy_ll).performClick();
		assertEquals("我的投入", text(ledger, R.id.tv_title));
		host.until(() -> rows(list) == 2);
		assertEquals("5000.00", text(list.getAdapter().getView(1, null, list), R.id.tv_sum));
		assertEquals("已确认", text(list.getAdapter().getView(1, null, list), R.id.tv_status));
		// A second later the menu has closed itself.
		host.run(1000);
		assertEquals(View.GONE, ledger.findViewById(R.id.myScrollView).getVisibility());
		// meanwhile a deposit is made from another device
		new URL(service.address() + "/etrading/hiswemobile/hiswemobileservice.jsp?cmd=declare&requestbala=200&tradepwd="
				+ Md5.getMd5(PWD) + "&token=" + JsApplication.getInstance().getUserModel().getToken()).openStream().close();
		long t = SystemClock.uptimeMillis();
		// A down, move and up sequence dragging from y 10 to y 400 over 20 ms is read by the list
		// as a pull to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
		// After the refresh the filter still applies: three 投入 rows, with the new 200 first.
		host.until(() -> rows(list) == 3);
		assertEquals("200.00", text(list.getAdapter().getView(1, null, list), R.id.tv_sum));
	}

	@Test
	public void sharingYesterdaysIncomePostsToTheSquareAndReportsTheShare() {
		View tab = realTab();
		String income = text(tab, R.id.tv_query_income);
		tab.findViewById(R.id.title_bar_btn_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_sinaweibo).performClick();
		Activity share = host.until(ShareContentActivity.class);
		// The post to the square is made by request, so its arrival is awaited; it carries
		// yesterday's income and a moneyper of "34%".
		host.until(() -> service.state.squarePosts.size() == 1);
		State.Post post = service.state.squarePosts.get(0);
		assertEquals(income, post.yestodayIncome);
		assertEquals("34%", post.moneyper);
		float amount = Float.parseFloat(income);
		String content = text(fragmentView(share), R.id.tv_sharecontent);
		// The content is only pinned when the amount is at least 5; below that any text passes,
		// and the content is the failure message.
		assertTrue(content, amount < 5 || content.equals("哇塞，“来钱”昨天又帮我赚了" + amount + "元！"));
		fragmentView(share).findViewById(R.id.btn_send).performClick();
		untilToast("分享成功!");

		host.back();
		host.top(JsMainActivity.class);
		tab.findViewById(R.id.title_bar_btn_right).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((CheckBox) popup.getContentView().findViewById(R.id.cb_choose)).setChecked(false);
		popup.getContentView().findViewById(R.id.btn_wefriend).performClick();
		host.until(ShareContentActivity.class);
		host.run(500);
		assertEquals(1, service.state.squarePosts.size());
		host.back();
		host.top(JsMainActivity.class);
		tab.findViewById(R.id.title_bar_btn_right).performClick(); // the next popup shows the choice that is sent
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertFalse(((CheckBox) popup.getContentView().findViewById(R.id.cb_choose)).isChecked());
	}

	@Test
	public void puttingMoneyInSpreadsItByTheAllocation() {
		View tab = realTab();
		tab.findViewById(R.id.btn_query_store).performClick();
		View store = fragmentView(host.until(AccessActivity.class));
		// Waits for the card request to fill the masked card number before the form is used.
		host.until(() -> text(store, R.id.tv_store_bank_num).equals("*** *** ***0011"));
		assertEquals("建设银行", text(store, R.id.tv_store_bank_name));
		type(store, R.id.et_store_money, "1000.5");
		store.findViewById(R.id.btn_store).performClick();
		confirmPassword(PWD);
		// The accepted amount is shown with two decimals, 1000.5 becoming 1000.50.
		host.click(host.untilDialog("投入申请已受理，金额1000.50元").getWindow().getDecorView(), "好的");
		host.top(JsMainActivity.class);
		// The total rises by exactly the deposit, 25000 + 1000.5 = 26000.5, and the tab's total
		// then shows it.
		assertEquals(26000.5, customer().total(), 0.001);
		assertEquals(8840.17, customer().money, 0.001);
		host.until(() -> text(tab, R.id.tv_query_account).equals("26000.50"));
	}

	@Test
	public void depositFormRefusesMissingAmountsTheAgreementAndWrongPasswords() {
		realTab().findViewById(R.id.btn_query_store).performClick();
		View store = fragmentView(host.until(AccessActivity.class));
		View send = store.findViewById(R.id.btn_store);
		send.performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// "0.00" is clicked while the default locale uses a comma as decimal separator, and must
		// still be read as zero, not as unreadable.
		type(store, R.id.et_store_money, "0.00");
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
		try {
			send.performClick();
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("请输入大于0的金额", ShadowToast.getTextOfLatestToast());
		((CheckBox) store.findViewById(R.id.cb_store_agree_treaty)).setChecked(false);
		// Unchecking the agreement disables the send button; it is checked again before
		// continuing.
		assertFalse(send.isEnabled());
		((CheckBox) store.findViewById(R.id.cb_store_agree_treaty)).setChecked(true);
		type(store, R.id.et_store_money, "100");
		send.performClick();
		confirmPassword("");
		// An empty password is stopped in the app with a toast; a wrong one reaches the service,
		// which answers 登录密码错误, and the balance stays 25000.
		assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
		confirmPassword("abc124");
		host.untilDialog("登录密码错误");
		assertEquals(25000, customer().total(), 0.001);
	}

	/** J20 from a card at a ChinaPay bank: the plug-in's screen opens with the order; unpaid, nothing is put in. */
	@Test
	public void depositThroughChinaPayFailsUnlessPaid() {
		queryTab(CHINAPAY, "laiqian44").findViewById(R.id.btn_query_store).performClick();
		View store = fragmentView(host.until(AccessActivity.class));
		type(store, R.id.et_store_money, "100");
		store.findViewById(R.id.btn_store).performClick();
		confirmPassword("laiqian44");
		untilToast("银联支付失败");
		// host.shown records that the ChinaPay plug-in's Initialize screen was opened, yet the
		// unpaid order leaves the total at 3000.
		assertTrue(host.shown.contains("Initialize"));
		assertEquals(3000, service.state.realCustomers.get(CHINAPAY).total(), 0.001);
		payAtChinaPay();
		// After paying, the same form is sent again and succeeds.
		store.findViewById(R.id.btn_store).performClick();
		confirmPassword("laiqian44");
		host.tap(host.untilDialog("存入成功！"), "好的");
		host.top(JsMainActivity.class);
	}

	@Test
	public void takingMoneyOutTakesPartThenAll() {
		State.Account customer = customer();
		View tab = realTab();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Everything the app prints goes to out until stdout is restored, so the end of the test
		// can search it for the password hash.
		System.setOut(new PrintStream(out, true));
		tab.findViewById(R.id.btn_query_get).performClick();
		Activity access = host.until(AccessActivity.class);
		View get = fragmentView(access);
		assertEquals("25000.00", text(get, R.id.tv_get_total));
		host.until(() -> text(get, R.id.tv_get_bank_num).equals("*** *** ***0011"));
		type(get, R.id.et_get_money, "2500");
		get.findViewById(R.id.btn_get).performClick();
		confirmPassword(PWD);
		host.click(host.untilDialog("您可点击“查询”页面“明细”查看取现状态").getWindow().getDecorView(), "好的");
		// Confirming the withdrawal dialog closes AccessActivity.
		assertTrue(access.isDestroyed());
		assertEquals(22500, customer.total(), 0.001);
		// The withdrawal becomes the ledger's first row as a negative amount, -2500.00.
		assertEquals("-2500.00", customer.ledger.get(0).get("incomesum").getAsString());
		host.until(() -> text(tab, R.id.tv_query_account).equals("22500.00"));

		tab.findViewById(R.id.btn_query_get).performClick();
		View all = fragmentView(host.until(AccessActivity.class));
		all.findViewById(R.id.btn_get_all).performClick();
		// Taking out everything first shows a warning about market movement; only after it does
		// the password dialog follow.
		assertNotNull(host.untilDialog("由于市场波动原因，最终取出数额可能会与截至昨日财富总额有所不同，请以最终确认金额为准。"));
		confirmPassword(PWD);
		host.untilDialog("您可点击“查询”页面“明细”查看取现状态");
		System.setOut(stdout);
		// After taking everything out the customer's total is 0.
		assertEquals(0, customer.total(), 0.001);
		assertFalse(out.toString().contains(Md5.getMd5(PWD))); // the app prints no request path with the trade password's hash
	}

	@Test
	public void takingMoneyOutWithoutANetworkSaysSo() {
		realTab().findViewById(R.id.btn_query_get).performClick();
		View get = fragmentView(host.until(AccessActivity.class));
		host.until(() -> text(get, R.id.tv_get_bank_num).length() > 0);
		type(get, R.id.et_get_money, "2500");
		get.findViewById(R.id.btn_get).performClick();
		// The network is removed after the click but before the password is confirmed, so the
		// check runs when the request is about to be sent.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		confirmPassword(PWD);
		untilToast("没有可用的网络连接，请进行网络设置！");
		host.top(AccessActivity.class);
		// The activity stays open and nothing was taken out.
		assertEquals(25000, customer().total(), 0.001);
	}

	@Test
	public void takingOutMoreThanThereIsIsRefused() {
		realTab().findViewById(R.id.btn_query_get).performClick();
		View get = fragmentView(host.until(AccessActivity.class));
		// One cent more than the 25000 held.
		type(get, R.id.et_get_money, "25000.01");
		get.findViewById(R.id.btn_get).performClick();
		host.untilDialog("可取金额不足！");
		// The refusal comes before any password dialog is opened.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof PwdDialog));
	}
}
