/*
 * Drives the account-opening screens from start to finish against the in-process trade service,
 * then checks both what the app shows and what service.state now holds. Tests start from the login
 * screen's real tab, from a virtual user's 查询 tab, or from a seeded customer's login. They fill
 * the identity and card forms through small helpers that all act on host.top(), so a test must
 * wait with host.until for the intended activity before typing or clicking. SMS codes are read
 * back from service.state.smsCodes, keyed by mobile and a channel part. For that reason the code
 * button must be pressed before the code is typed.
 */
package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsActivity.user.LotteryWebViewActivity;
import com.bravanix.jsActivity.user.UserRelateActivity;
import com.bravanix.jsUtils.Md5;
import com.bravanix.jsUtils.UserHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.State;
import standin.TradeService;

/** Real accounts: J7 opening one with a bank card, J8 converting a virtual user, J9 completing the info. */
public class OpenAccountTest extends AppTest {

	private static final String ID_NO = "110101199001011234";
	private static final String CARD = "6227001234567890";
	private static final String MOBILE = "13900000002";
	private static final String PHONE = "13800000001";
	/** The seeded customer who has trade accounts but has not opened 来钱 (stubs/service/data.json). */
	private static final String UNOPENED = "110101198502020033";

	/**
	 * Only sets the text of a field in the activity now on top; unlike click it runs nothing on
	 * the looper, so listeners that post work see it at the next click or wait.
	 */
	private void type(int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	/**
	 * host.run(0) drains the tasks due now, so dialogs, fragment switches or requests posted by
	 * the click have started before the next step.
	 */
	private void click(int id) {
		host.top().findViewById(id).performClick();
		host.run(0);
	}

	/**
	 * Reads from whatever activity is on top; the id must belong to a TextView or the cast throws.
	 */
	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}
	/** Runs the app until no request is loading. */
	/** The requests a test leaves running (the 查询 tab's refresh) end in its own app, not the next test's. */
	@After
	public void finishRequests() {
		// host.until keeps running the app until the condition holds, so this blocks the end of
		// every test until no request is loading.
		host.until(() -> !Host.loading());
	}

	/** Opens the drop-down of the row and taps the entry showing this name (a bank's check, or a trade account). */
	private void pick(int row, String name) {
		// The rows' entries arrive by request; clicking before the reply opens no popup at all, as
		// completionRowsWithoutTheBankListOpenNothing shows when banksinfo fails.
		host.until(() -> !Host.loading());
		click(row);
		// Robolectric records the most recent popup; both the bank list and the trade-account list
		// are expected in its bank_name_list ListView.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.bank_name_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built through the adapter with no convertView, so rows that are not laid
			// out or are off screen are searched too.
			View item = list.getAdapter().getView(i, null, list);
			if (Host.find(item, name) != null) {
				// Bank rows carry their own radio check, which takes the click; trade-account rows
				// have none, so the ListView's item click is fired with position and id both i.
				View check = item.findViewById(R.id.rb_spinner_bank);
				if (check != null) {
					check.performClick();
				} else {
					list.performItemClick(item, i, i);
				}
				host.run(0);
				return;
			}
		}
		// Reached only when no row contains the name, so a misspelt bank fails here rather than
		// later.
		throw new AssertionError("no " + name + " in the list");
	}

	/** The identity tab: name and ID number, then 下一步. */
	private void identity(String name, String id) {
		type(R.id.et_identity_name, name);
		type(R.id.et_identity_id, id);
		click(R.id.btn_identity_next);
		// The identity check goes to the service, and the fill-message tab is only usable after
		// its reply.
		host.until(() -> !Host.loading());
	}

	/** The fill-message tab: bank, card, phone, the SMS code the stand-in sent, the password twice, 下一步. */
	private void fill(String bank, String password) {
		pick(R.id.rlt_bank, bank);
		type(R.id.et_fill_msg_bank, CARD);
		type(R.id.et_fill_msg_phone, MOBILE);
		click(R.id.btn_fill_msg_code);
		// The send-code button must succeed and its 发送成功！ dialog be dismissed with 好的 before the
		// form takes more input.
		host.tap(host.untilDialog("发送成功！"), "好的");
		// The code's key depends on the bank: for 农业银行 it is MOBILE + "|channel" + CARD, for any
		// other bank MOBILE + "|busintype2".
		type(R.id.et_fill_msg_code, service.state.smsCodes.get(MOBILE + "|" + ("农业银行".equals(bank) ? "channel" + CARD : "busintype2")));
		type(R.id.et_fill_msg_password, password);
		type(R.id.et_fill_msg_password_again, password);
		// Submits the form; callers wait for the outcome themselves, since it differs by bank
		// (dialog, ChinaPay toast or the bank's page).
		click(R.id.btn_fill_msg_over);
	}

	/** Login's real tab → 注册真实用户. */
	private void openFromLogin() {
		host.start(LoginActivity.class);
		click(R.id.rb_login_real);
		click(R.id.btn_login_regist);
		host.until(UserRelateActivity.class);
	}

	/** A virtual user logs in and taps the 查询 tab's conversion row. */
	private State.Account virtualOnQueryTab(String bunded) {
		// The account is stored with the Md5 of "secret1", while logIn is given the plain
		// password.
		State.Account user = service.state.addVirtual(PHONE, Md5.getMd5("secret1"));
		// bunded decides which dialog the conversion row shows: "1" asks to confirm the
		// conversion, "0" says a real account is already linked.
		user.bunded = bunded;
		logIn(PHONE, "secret1");
		host.until(JsMainActivity.class);
		click(R.id.rb_main_query);
		click(R.id.rlt_query_trans);
		return user;
	}

	/** A virtual user on the 查询 tab confirms the conversion. */
	private State.Account convertFromQuery() {
		State.Account user = virtualOnQueryTab("1");
		host.tap(host.untilDialog("体验期内，虚拟收益转真实只能操作1次，您确定要结转当前收益吗？"), "确定");
		host.until(UserRelateActivity.class);
		return user;
	}

	/** The seeded customer with trade accounts who has not opened 来钱 yet logs in; the completion screen opens. */
	private State.Account completeAfterLogin() {
		logIn(UNOPENED, "laiqian33");
		host.until(UserRelateActivity.class);
		// A hidden rg_relate is what tells the completion screen apart from the opening screen.
		assertEquals(View.GONE, host.top().findViewById(R.id.rg_relate).getVisibility());
		// Returns the service's own record, so later asserts see the changes the app's requests
		// made to it.
		return service.state.realCustomers.get(UNOPENED);
	}

	/** The bank's page, which the stand-in's reply opened, goes on to its authorize.html. */
	private void authorizeAtBanksPage() {
		LotteryWebViewActivity page = host.until(LotteryWebViewActivity.class);
		assertEquals("招行开户", text(R.id.tv_title));
		WebView web = (WebView) page.findViewById(R.id.web);
		// Reads the last URL the app asked this WebView to load, which the service's reply pointed
		// at verify.html.
		String url = shadowOf(web).getLastLoadedUrl();
		// Reports a page start for authorize.html in the same directory, for example
		// ".../p/verify.html?x" becomes ".../p/authorize.html". This is what the app's
		// WebViewClient reacts to. A URL without verify.html would make indexOf return -1 and
		// substring throw.
		shadowOf(web).getWebViewClient().onPageStarted(web, url.substring(0, url.indexOf("verify.html")) + "authorize.html", null);
	}

	private State.Account customer() {
		// A real customer already holding ID_NO, so entering that ID takes the relate-by-password
		// path.
		return service.state.addReal(ID_NO, "张三", "pass1234", MOBILE);
	}

	/** The password in FillMsgDialog, shown because the ID number already has an account. */
	private void relate(String password) {
		Dialog fillMsg = host.untilDialog("该身份证号已开户，请输入登录密码关联");
		((EditText) fillMsg.findViewById(R.id.et_dialog_fill_msg_pwd)).setText(password);
		host.tap(fillMsg, "确定");
	}

	private JsonObject onlyCard(State.Account customer) {
		// Fails unless exactly one card was recorded, so a duplicate open is caught as well.
		assertEquals(1, customer.tradeAccounts.size());
		return customer.tradeAccounts.get(0);
	}

	@Test
	public void opensRealAccountWithBankCardThenLogsIn() {
		openFromLogin();
		assertEquals("开始来钱", text(R.id.tv_title));
		identity("李四", ID_NO);
		fill("建设银行", "pass1234");
		host.tap(host.untilDialog("开户成功！"), "好的");
		// After 开户成功！ the app returns to login instead of logging in itself.
		host.until(LoginActivity.class);
		State.Account customer = service.state.realCustomers.get(ID_NO);
		assertEquals("李四", customer.custname);
		assertEquals("建设银行", onlyCard(customer).get("bankname").getAsString());
		assertEquals(CARD, onlyCard(customer).get("bankacco").getAsString());
		// A plain opening records risk level 2, unlike the 1 that completion's low choice gives.
		assertEquals(2, customer.risklevel);
		// the ID number is filled in (masked): the password the account was opened with logs in
		type(R.id.et_login_password, "pass1234");
		click(R.id.btn_login);
		host.until(JsMainActivity.class);
		// The token the app now holds maps to the new customer in the service's sessions, which
		// proves the login reached that account.
		assertEquals(customer, service.state.sessions.get(JsApplication.getInstance().getUserModel().getToken()));
	}

	@Test
	public void convertsVirtualUserFromQueryTab() {
		State.Account user = convertFromQuery();
		assertEquals("转入真实账户", text(R.id.tv_title));
		identity("王五", ID_NO);
		// The phone field is pre-filled with the virtual user's phone; fill then replaces it with
		// MOBILE, which is what the customer gets.
		assertEquals(PHONE, text(R.id.et_fill_msg_phone));
		fill("农业银行", "pass1234");
		host.tap(host.untilDialog("开户成功！"), "好的");
		host.untilDialog("亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！");
		host.top(JsMainActivity.class);
		// host.shown counts each started activity by name; a single JsMainActivity means
		// conversion went back to the existing main screen instead of starting another.
		assertEquals(1, host.shown.stream().filter("JsMainActivity"::equals).count());
		// Conversion clears the virtual user's bunded flag to "0", so the conversion row will not
		// offer it again.
		assertEquals("0", user.bunded);
		State.Account customer = service.state.realCustomers.get(ID_NO);
		assertEquals(MOBILE, customer.mobile);
		assertEquals("农业银行", onlyCard(customer).get("bankname").getAsString());
		assertTrue(JsApplication.getInstance().IsReal);
		assertEquals(customer, service.state.sessions.get(JsApplication.getInstance().getUserModel().getToken()));
	}

	@Test
	public void linkedVirtualUserIsSentToTheRealLogin() {
		virtualOnQueryTab("0");
		host.tap(host.untilDialog("您已经绑定过真实账户啦，请直接登录"), "登录真实账户");
		host.until(LoginActivity.class);
		// The login screen opens on its real tab, and the virtual session has been ended.
		assertTrue(((CompoundButton) host.top().findViewById(R.id.rb_login_real)).isChecked());
		assertFalse(UserHelper.isAlreadyLogin(host.top()));
	}

	@Test
	public void completesInfoWithExistingTradeAccount() {
		State.Account customer = completeAfterLogin();
		Activity relate = host.top();
		// Trade-account rows have no radio, so pick falls back to the ListView item click here.
		pick(R.id.rlt_already, "建设银行");
		assertEquals("建设银行", text(R.id.sp_complete_old));
		click(R.id.rb_complete_low);
		click(R.id.btn_complete_over);
		host.until(JsMainActivity.class);
		// hisopened "1" marks the customer as opened; the low risk choice gives level 1, and the
		// completion screen is finished, not left behind main.
		assertEquals("1", customer.hisopened);
		assertEquals(1, customer.risklevel);
		assertTrue(relate.isDestroyed());
	}

	@Test
	public void chinaPayOpensTheAccountOnlyWhenPaid() {
		openFromLogin();
		identity("李四", ID_NO);
		fill("工商银行", "pass1234");
		// A card at a ChinaPay bank is refused until paid: the toast comes and no customer exists
		// yet.
		host.until(() -> "银联认证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(service.state.realCustomers.get(ID_NO));
		payAtChinaPay();
		// After paying, a new code is requested and typed; the earlier one is not reused.
		click(R.id.btn_fill_msg_code);
		host.tap(host.untilDialog("发送成功！"), "好的");
		type(R.id.et_fill_msg_code, service.state.smsCodes.get(MOBILE + "|busintype2"));
		click(R.id.btn_fill_msg_over);
		host.tap(host.untilDialog("亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！"), "好的");
		host.until(LoginActivity.class);
		assertEquals("工商银行", onlyCard(service.state.realCustomers.get(ID_NO)).get("bankname").getAsString());
	}

	@Test
	public void opensAccountOnTheBanksOwnPage() {
		openFromLogin();
		identity("李四", ID_NO);
		fill("招商银行", "pass1234");
		// For 招商银行 submitting only opens the bank's page; the account appears only after its
		// authorize step.
		assertNull(service.state.realCustomers.get(ID_NO));
		authorizeAtBanksPage();
		host.tap(host.untilDialog("银行卡关联成功，您可以体验真实投资了!"), "好的");
		host.until(LoginActivity.class);
		assertEquals("招商银行", onlyCard(service.state.realCustomers.get(ID_NO)).get("bankname").getAsString());
	}

	@Test
	public void completesInfoWithNewCardOnTheBanksPage() {
		State.Account customer = completeAfterLogin();
		click(R.id.cb_complete_new_ll);
		click(R.id.btn_complete_over);
		// Choosing the new-card option without a bank is rejected before any request.
		host.tap(host.untilDialog("未选择银行！"), "好的");
		pick(R.id.rlt_new, "招商银行");
		type(R.id.et_complete_bank, CARD);
		type(R.id.et_complete_phone, MOBILE);
		click(R.id.btn_complete_code);
		host.tap(host.untilDialog("发送成功！"), "好的");
		type(R.id.et_complete_code, service.state.smsCodes.get(MOBILE + "|busintype2"));
		click(R.id.btn_complete_over);
		authorizeAtBanksPage();
		host.tap(host.untilDialog("银行卡关联成功，您可以体验真实投资了!"), "好的");
		host.until(JsMainActivity.class);
		assertEquals("1", customer.hisopened);
		// The new card is the third trade account, after the two the seeded customer already had
		// at 0 and 1.
		assertEquals(CARD, customer.tradeAccounts.get(2).get("bankacco").getAsString());
	}

	@Test
	public void completionRowsWithoutTheBankListOpenNothing() {
		// Every banksinfo request now fails, so the completion screen never receives its bank
		// list.
		service.cmd("banksinfo", req -> TradeService.fail("系统繁忙"));
		completeAfterLogin();
		host.tap(host.untilDialog("系统繁忙"), "好的");
		click(R.id.rlt_already);
		click(R.id.cb_complete_new_ll);
		click(R.id.rlt_new);
		// None of the three rows opened a popup without the list.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void formsCheckTheirInputs() {
		openFromLogin();
		// Validation order: name, ID number, bank, agreement, card number, matching passwords,
		// then the service's check of the code.
		click(R.id.btn_identity_next);
		host.untilDialog("未输入姓名");
		identity("李四", "12345");
		host.untilDialog("身份证号输错了！");
		identity("李四", ID_NO);
		// A six-digit card prefix; the card check only runs after a bank is chosen.
		type(R.id.et_fill_msg_bank, "622700");
		type(R.id.et_fill_msg_phone, MOBILE);
		// A made-up code that passes the form's checks but is refused by the service.
		type(R.id.et_fill_msg_code, "123456");
		type(R.id.et_fill_msg_password, "pass1234");
		type(R.id.et_fill_msg_password_again, "pass4321");
		click(R.id.btn_fill_msg_over);
		host.untilDialog("未选择银行");
		pick(R.id.rlt_bank, "建设银行");
		click(R.id.cb_fill_msg_agree);
		// Unchecking the agreement disables the submit button; the next click re-checks it.
		assertFalse(host.top().findViewById(R.id.btn_fill_msg_over).isEnabled());
		click(R.id.cb_fill_msg_agree);
		click(R.id.btn_fill_msg_over);
		host.untilDialog("银行卡号输错了！");
		type(R.id.et_fill_msg_bank, CARD);
		click(R.id.btn_fill_msg_over);
		host.untilDialog("登录密码不一致！");
		type(R.id.et_fill_msg_password_again, "pass1234");
		click(R.id.btn_fill_msg_over);
		host.untilDialog("验证码错误");
		// No failed submission created a customer.
		assertNull(service.state.realCustomers.get(ID_NO));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void idWithAnAccountRelatesWithItsPassword() {
		State.Account customer = customer();
		State.Account user = convertFromQuery();
		identity("张三", ID_NO);
		String asked = "该身份证号已开户，请输入登录密码关联";
		TextView message = (TextView) Host.find(host.untilDialog(asked).getWindow().getDecorView(), asked);
		assertTrue(message.getLayout().getHeight() <= message.getHeight()); // real text widths: the message is not cut
		relate("pass1234");
		host.untilDialog("亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！");
		host.top(JsMainActivity.class);
		assertEquals("0", user.bunded);
		assertEquals(customer, service.state.sessions.get(JsApplication.getInstance().getUserModel().getToken()));
	}

	@Test
	public void failedRelationSaysSoThenAsksForLogin() {
		customer();
		State.Account user = convertFromQuery();
		identity("张三", ID_NO);
		relate("wrong12");
		Dialog notice = host.untilDialog("亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！");
		// The relate screen stays on top under the notice; only tapping 好的 moves to the login
		// screen.
		host.top(UserRelateActivity.class);
		host.tap(notice, "好的");
		host.until(LoginActivity.class);
		// bunded stays "1" and no session remains, so the user can try again.
		assertEquals("1", user.bunded);
		assertFalse(UserHelper.isAlreadyLogin(host.top()));
	}
}
