package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.State;

/** The 查询 tab: earnings, daily income, the ledger, sharing, putting money in and taking it out. */
public class QueryTabTest extends AppTest {

	private static final String PWD = "abc123";

	/** Every month of the market series: money 0.3%, bond 0.6%, stock 3% (a day's income of 10000 is 4.1 to 4.6). */
	private void steadyMarket() {
		JsonObject market = new JsonObject();
		String[] lists = { "coinList", "bondList", "stockList" };
		double[] rates = { 0.003, 0.006, 0.03 };
		for (int k = 0; k < 3; k++) {
			JsonArray months = new JsonArray();
			for (int i = 0; i < 12; i++) {
				months.add(rates[k]);
			}
			market.add(lists[k], months);
		}
		service.data.add("fundmarket", market);
	}

	/** A real customer of 100 days with a bound card and 10000 yuan, logged in before the start. */
	private State.Account realCustomer() {
		steadyMarket();
		State.Account customer = service.state.addReal("110101199001011234", "张三", PWD, "13800138000");
		JsonObject card = new JsonObject();
		card.addProperty("bankno", "2");
		card.addProperty("bankname", "工商银行");
		card.addProperty("bankacco", "6222020000001234");
		card.addProperty("tradeacco", "T0001");
		card.addProperty("ispayable", "1");
		customer.tradeAccounts.add(card);
		customer.created = LocalDate.now().minusDays(100);
		customer.money = 3400;
		customer.bond = 3300;
		customer.stock = 3300;
		signIn(customer);
		return customer;
	}

	/** A virtual user of daysAgo days who won 5000 yuan in the shake draw. */
	private State.Account virtualUser(int daysAgo) {
		steadyMarket();
		State.Account user = service.state.addVirtual("13900139000", "e10adc3949ba59abbe56e057f20f883e");
		user.created = LocalDate.now().minusDays(daysAgo);
		user.principal = 5000;
		user.money = 1700;
		user.bond = 1650;
		user.stock = 1650;
		signIn(user);
		return user;
	}

	/** The main screen's 查询 tab, once its earnings have come. */
	private View queryTab() {
		JsMainActivity main = host.start(JsMainActivity.class);
		main.findViewById(R.id.rb_main_query).performClick();
		host.run(0);
		View tab = main.getmFragmentManager().findFragmentByTag("QueryMainFragment").getView();
		host.until(() -> text(tab, R.id.tv_query_account).length() > 0);
		return tab;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static View fragmentView(Activity a) {
		return a.findViewById(R.id.simple_fragment);
	}

	private void untilToast(String text) {
		host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
	/** Types the password into the showing PwdDialog and confirms it. */
	private void confirmPassword(String pwd) {
		View d = host.untilDialog("确定").getWindow().getDecorView();
		type(d, R.id.et_dialog_pwd, pwd);
		host.click(d, "确定");
	}

	@Test
	public void realEarningsShowYesterdayPerFundKindAndTheAssets() {
		realCustomer();
		View tab = queryTab();
		assertEquals("我的来钱", text(tab, R.id.tv_title));
		assertEquals("10000.00", text(tab, R.id.tv_query_account));
		double perKind = Double.parseDouble(text(tab, R.id.tv_query_huobi))
				+ Double.parseDouble(text(tab, R.id.tv_query_zhaiquan)) + Double.parseDouble(text(tab, R.id.tv_query_gupiao));
		assertEquals(perKind, Double.parseDouble(text(tab, R.id.tv_query_income)), 0.005);
		assertTrue(perKind > 4);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.llt_query_access).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.rlt_query_trans).getVisibility());
	}

	@Test
	public void virtualEarningsShowTheDaysLeftAndTheIncomeSoFar() {
		virtualUser(10);
		View tab = queryTab();
		assertEquals("虚拟体验", text(tab, R.id.tv_title));
		assertEquals("20", text(tab, R.id.tv_days));
		String income = text(tab, R.id.tv_income).replaceAll("现已有(.*)元，等你来变现哦！", "$1");
		assertEquals(5000 + Double.parseDouble(income), Double.parseDouble(text(tab, R.id.tv_query_account)), 0.005);
		assertTrue(Double.parseDouble(income) > 20);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rlt_query_trans).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.llt_query_access).getVisibility());
	}

	@Test
	public void realDailyIncomeOpensAMonthTab() {
		realCustomer();
		queryTab().findViewById(R.id.rlt_query_yesterday).performClick();
		HistoryIncomeActivity history = host.until(HistoryIncomeActivity.class);
		host.until(() -> history.findViewById(R.id.lv_current_month).getVisibility() == View.VISIBLE);
		history.findViewById(R.id.ll_pre_one_month).performClick();
		ListView month = (ListView) history.findViewById(R.id.lv_pre_one_month);
		host.until(() -> month.getVisibility() == View.VISIBLE && month.getAdapter() != null);
		LocalDate last = LocalDate.now().withDayOfMonth(1).minusDays(1);
		assertEquals(last.getMonthValue() + "月", text(history, R.id.tv_pre_one_month));
		assertEquals(last.lengthOfMonth(), month.getAdapter().getCount());
		View first = month.getAdapter().getView(0, null, month);
		assertEquals(last.toString(), text(first, R.id.tv_date));
		assertEquals(0xFFFF0000, ((TextView) first.findViewById(R.id.tv_sum)).getCurrentTextColor());
		assertEquals(View.GONE, history.findViewById(R.id.lv_current_month).getVisibility());
	}

	@Test
	public void virtualDailyIncomeListsTheDaysSinceTheStart() {
		virtualUser(10);
		queryTab().findViewById(R.id.rlt_query_yesterday).performClick();
		HistoryIncomeVirtualActivity history = host.until(HistoryIncomeVirtualActivity.class);
		ListView days = (ListView) history.findViewById(R.id.virtual_list);
		host.until(() -> days.getAdapter() != null);
		assertEquals(10, days.getAdapter().getCount());
		View first = days.getAdapter().getView(0, null, days);
		assertEquals(LocalDate.now().minusDays(1).toString(), text(first, R.id.tv_date));
		assertTrue(text(first, R.id.tv_money).endsWith("元"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_new).getVisibility());
	}

	@Test
	public void aNewVirtualUserHasNoDailyIncomeYet() {
		virtualUser(0);
		queryTab().findViewById(R.id.rlt_query_yesterday).performClick();
		HistoryIncomeVirtualActivity history = host.until(HistoryIncomeVirtualActivity.class);
		host.until(() -> history.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, history.findViewById(R.id.virtual_list).getVisibility());
	}

	private static JsonObject deposit(String amount) {
		JsonObject row = new JsonObject();
		row.addProperty("querytype", "0");
		row.addProperty("d_date", LocalDate.now().toString());
		row.addProperty("businname", "投入");
		row.addProperty("incomesum", amount);
		row.addProperty("status", "已确认");
		row.addProperty("color", "#FF0000");
		return row;
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void ledgerShowsTheNewestRowsFirstAndLoadsMore() {
		realCustomer().ledger.add(deposit("1000.00"));
		queryTab().findViewById(R.id.rlt_query_total).performClick();
		TotalAssetActivity ledger = host.until(TotalAssetActivity.class);
		ListView list = (ListView) ledger.findViewById(R.id.listView);
		host.until(() -> rows(list) == 20);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("投入", text(first, R.id.tv_source));
		assertEquals("1000.00", text(first, R.id.tv_sum));
		assertEquals("已确认", text(first, R.id.tv_status));
		assertEquals("来钱", text(list.getAdapter().getView(2, null, list), R.id.tv_source));
		ledger.findViewById(R.id.xlistview_footer_content).performClick();
		host.until(() -> rows(list) == 40);
	}

	@Test
	public void ledgerFilterShowsOneKindAndPullingRefreshesIt() {
		State.Account customer = realCustomer();
		customer.ledger.add(deposit("1000.00"));
		queryTab().findViewById(R.id.rlt_query_total).performClick();
		TotalAssetActivity ledger = host.until(TotalAssetActivity.class);
		ListView list = (ListView) ledger.findViewById(R.id.listView);
		host.until(() -> rows(list) == 20);
		ledger.findViewById(R.id.title_text_ll).performClick();
		assertEquals(View.VISIBLE, ledger.findViewById(R.id.myScrollView).getVisibility());
		ledger.findViewById(R.id.pop_buy_ll).performClick();
		assertEquals("我的投入", text(ledger, R.id.tv_title));
		host.until(() -> rows(list) == 1);
		host.run(1000);
		assertEquals(View.GONE, ledger.findViewById(R.id.myScrollView).getVisibility());
		customer.ledger.add(0, deposit("200.00"));
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 400, 0));
		host.until(() -> rows(list) == 2);
		assertEquals("200.00", text(list.getAdapter().getView(1, null, list), R.id.tv_sum));
	}

	@Test
	public void sharingYesterdaysIncomePostsToTheSquareAndReportsTheShare() {
		realCustomer();
		View tab = queryTab();
		String income = text(tab, R.id.tv_query_income);
		tab.findViewById(R.id.title_bar_btn_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_sinaweibo).performClick();
		Activity share = host.until(ShareContentActivity.class);
		host.until(() -> service.state.squarePosts.size() == 1);
		State.Post post = service.state.squarePosts.get(0);
		assertEquals(income, post.yestodayIncome);
		assertEquals("34%", post.moneyper);
		assertEquals("哇塞，“来钱”昨天又帮我赚钱了！", text(fragmentView(share), R.id.tv_sharecontent));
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
	}

	@Test
	public void puttingMoneyInSpreadsItByTheAllocation() {
		State.Account customer = realCustomer();
		View tab = queryTab();
		tab.findViewById(R.id.btn_query_store).performClick();
		View store = fragmentView(host.until(AccessActivity.class));
		host.until(() -> text(store, R.id.tv_store_bank_num).equals("*** *** ***1234"));
		assertEquals("工商银行", text(store, R.id.tv_store_bank_name));
		type(store, R.id.et_store_money, "1000.5");
		store.findViewById(R.id.btn_store).performClick();
		confirmPassword(PWD);
		host.click(host.untilDialog("投入申请已受理，金额1000.50元").getWindow().getDecorView(), "好的");
		host.top(JsMainActivity.class);
		assertEquals(11000.5, customer.total(), 0.001);
		assertEquals(3740.17, customer.money, 0.001);
		host.until(() -> text(tab, R.id.tv_query_account).equals("11000.50"));
	}

	@Test
	public void depositFormRefusesMissingAmountsTheAgreementAndWrongPasswords() {
		State.Account customer = realCustomer();
		queryTab().findViewById(R.id.btn_query_store).performClick();
		View store = fragmentView(host.until(AccessActivity.class));
		View send = store.findViewById(R.id.btn_store);
		send.performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		type(store, R.id.et_store_money, "0.00");
		send.performClick();
		assertEquals("请输入大于0的金额", ShadowToast.getTextOfLatestToast());
		((CheckBox) store.findViewById(R.id.cb_store_agree_treaty)).setChecked(false);
		assertFalse(send.isEnabled());
		((CheckBox) store.findViewById(R.id.cb_store_agree_treaty)).setChecked(true);
		type(store, R.id.et_store_money, "100");
		send.performClick();
		confirmPassword("");
		assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
		confirmPassword("abc124");
		host.untilDialog("登录密码错误");
		assertEquals(10000, customer.total(), 0.001);
	}

	@Test
	public void takingMoneyOutTakesPartThenAll() {
		State.Account customer = realCustomer();
		View tab = queryTab();
		tab.findViewById(R.id.btn_query_get).performClick();
		Activity access = host.until(AccessActivity.class);
		View get = fragmentView(access);
		assertEquals("10000.00", text(get, R.id.tv_get_total));
		host.until(() -> text(get, R.id.tv_get_bank_num).equals("*** *** ***1234"));
		type(get, R.id.et_get_money, "2500");
		get.findViewById(R.id.btn_get).performClick();
		confirmPassword(PWD);
		host.click(host.untilDialog("您可点击“查询”页面“明细”查看取现状态").getWindow().getDecorView(), "好的");
		assertTrue(access.isDestroyed());
		assertEquals(7500, customer.total(), 0.001);
		assertEquals("-2500.00", customer.ledger.get(0).get("incomesum").getAsString());
		host.until(() -> text(tab, R.id.tv_query_account).equals("7500.00"));

		tab.findViewById(R.id.btn_query_get).performClick();
		View all = fragmentView(host.until(AccessActivity.class));
		all.findViewById(R.id.btn_get_all).performClick();
		assertNotNull(host.untilDialog("由于市场波动原因，最终取出数额可能会与截至昨日财富总额有所不同，请以最终确认金额为准。"));
		confirmPassword(PWD);
		host.untilDialog("您可点击“查询”页面“明细”查看取现状态");
		assertEquals(0, customer.total(), 0.001);
	}

	@Test
	public void takingOutMoreThanThereIsIsRefused() {
		realCustomer();
		queryTab().findViewById(R.id.btn_query_get).performClick();
		View get = fragmentView(host.until(AccessActivity.class));
		type(get, R.id.et_get_money, "10000.01");
		get.findViewById(R.id.btn_get).performClick();
		host.untilDialog("可取金额不足！");
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof PwdDialog));
	}
}
