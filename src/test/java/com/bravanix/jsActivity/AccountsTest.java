/*
 * Robolectric tests of account flows that drive activities through host and check both the screens
 * and service.state. That state holds sessions keyed by token, captchas, SMS codes, push
 * registrations, feedback and stored password hashes. Virtual users sign in with a phone number
 * and are stored with an MD5 hash; real customers sign in with an ID number, hold one bank card
 * and are stored with the password as typed. Some tests also check that threads the app starts do
 * end, and that nothing printed to stdout contains the password hash.
 */
package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Arrays;

import com.bravanix.jsActivity.more.MoreAboutActivity;
import com.bravanix.jsActivity.more.MorePersonActivity;
import com.bravanix.jsActivity.user.ForgetPwdActivity;
import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsActivity.user.RegisterActivity;
import com.bravanix.jsUtils.Md5;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.UserHelper;
import com.google.gson.JsonObject;
import com.pellevel.StaticFeild;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.State;

/** Accounts: logging in, registering, resetting and changing the password, 更多's account rows. */
public class AccountsTest extends AppTest {

	private static final String PHONE = "13800000001";
	private static final String ID_NO = "110101199001011234";

	/**
	 * The stored password is the MD5 hash, and principal and money of 5000 later appear as the max
	 * amount "5000.00" after login.
	 */
	private State.Account virtualUser() {
		State.Account a = service.state.addVirtual(PHONE, Md5.getMd5("secret1"));
		a.principal = 5000;
		a.money = 5000;
		return a;
	}

	private State.Account realCustomer() {
		// The real customer gets one card marked payable and the opened flag set to "1".
		State.Account a = service.state.addReal(ID_NO, "张三", "pass1234", "13900000002");
		JsonObject card = new JsonObject();
		card.addProperty("bankname", "招商银行");
		card.addProperty("bankacco", "6225880012345678");
		card.addProperty("bankno", "7");
		card.addProperty("ispayable", "1");
		a.tradeAccounts.add(card);
		a.hisopened = "1";
		return a;
	}

	/**
	 * Types into the topmost activity, so it follows whichever screen the last step opened.
	 */
	private void type(int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	private void click(int id) {
		host.top().findViewById(id).performClick();
		host.run(0);
	}
	private SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	private void logIn(String password) {
		host.logIn(host.top(LoginActivity.class), PHONE, password);
	}

	/** Whether a captcha download's thread (UserNetUtils.getCode, LoginActivity.getMyCode) still runs. */
	private static boolean captchaThreadAlive() {
		// Matches anonymous inner classes of the two classes (names ending in '$' and a number)
		// that are currently inside run, meaning their worker threads are still alive.
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(f -> f.getClassName().matches(".*\\.(UserNetUtils|LoginActivity)\\$\\d+") && "run".equals(f.getMethodName()));
	}

	@Test
	public void virtualUserLogsInWithPhoneAndPassword() {
		State.Account user = virtualUser();
		host.start(LoginActivity.class);
		logIn("secret1");
		host.until(JsMainActivity.class);
		assertTrue(UserHelper.isAlreadyLogin(host.top()));
		// The session the service keyed under the stored token must belong to this account.
		assertEquals(user, service.state.sessions.get(prefs().getToken()));
		assertFalse(JsApplication.getInstance().IsReal);
		assertEquals("5000.00", prefs().getMaxAmount());
		// Push registration happens in the background, so the test waits for it before reading
		// custtype.
		host.until(() -> !service.state.pushRegistrations.isEmpty());
		assertEquals("1", service.state.pushRegistrations.get(0).get("custtype"));
	}

	@Test
	public void realCustomerLogsInWithIdNumber() {
		State.Account customer = realCustomer();
		logIn(ID_NO, "pass1234");
		host.until(JsMainActivity.class);
		assertEquals(customer, service.state.sessions.get(prefs().getToken()));
		assertTrue(JsApplication.getInstance().IsReal);
		assertEquals("张三", prefs().getCustname(""));
		assertEquals(ID_NO, prefs().getLoginNum());
		// Unlike virtual users, real customers make no push registration.
		assertTrue(service.state.pushRegistrations.isEmpty());
	}

	@Test
	public void loginChecksPhoneThenAsksForTheCaptchaAfterThreeFailures() {
		virtualUser();
		LoginActivity login = host.start(LoginActivity.class);
		// Only a password is typed, so the missing-phone check is what fails.
		type(R.id.et_login_password, "secret1");
		click(R.id.btn_login);
		host.untilDialog("未输入手机号！").dismiss();
		// Three wrong passwords in a row make the login screen show the captcha image.
		for (int i = 0; i < 3; i++) {
			logIn("wrong12");
			host.untilDialog("账号或密码错误").dismiss();
		}
		ImageButton image = (ImageButton) login.findViewById(R.id.ib_login_virtual_code);
		host.until(() -> image.getDrawable() != null);
		assertTrue(login.findViewById(R.id.llt_login_virtual_code).isShown());
		// Waits for the first captcha download to end, so the reload below starts fresh and its
		// own end can be awaited.
		host.until(() -> !captchaThreadAlive());
		click(R.id.ib_login_virtual_code); // reloads it
		host.until(() -> login.findViewById(R.id.pb_login_virtual).getVisibility() == View.GONE && !captchaThreadAlive());
		// the password alone no longer does
		String code = service.state.captchas.get("login:" + PHONE);
		// Example: code "0042" becomes "0043" and "9999" wraps to "0000", so the typed code always
		// has four digits and is always wrong.
		type(R.id.et_login_virtual_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		logIn("secret1");
		host.untilDialog("验证码错误").dismiss();
		// Waits until a current captcha for this phone is stored again before typing it.
		host.until(() -> service.state.captchas.get("login:" + PHONE) != null);
		type(R.id.et_login_virtual_code, service.state.captchas.get("login:" + PHONE));
		logIn("secret1");
		host.until(JsMainActivity.class);
	}

	@Test
	public void serviceErrorAtLoginIsToastedAndTheToastsThreadEnds() {
		virtualUser();
		// Every login request now throws inside the service.
		service.cmd("v_vlogin2", req -> {
			throw new IllegalStateException("service down");
		});
		// Records the threads alive before login, so only threads started afterwards are checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		host.start(LoginActivity.class);
		logIn("secret1");
		host.until(() -> "服务器不可用，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		// Moves time past the toast's display, after which no new thread may still be running
		// RequestErrUtil code.
		host.run(4000);
		host.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t)
				&& Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith("com.bravanix.jsUtils.RequestErrUtil"))));
	}

	@Test
	public void registersVirtualUserWithSmsCodeAndAdoptsTheDevicesDraw() {
		host.start(LoginActivity.class);
		click(R.id.btn_login_regist);
		host.until(RegisterActivity.class);
		// An amount recorded for this device's id, which the new account must take over as its
		// principal.
		service.state.devicePrincipals.put(StaticFeild.deviceId, 6000);
		type(R.id.et_register_phone_num, "13800000003");
		click(R.id.btn_register_get_verify_code);
		host.untilDialog("发送成功！").dismiss();
		Button getCode = (Button) host.top().findViewById(R.id.btn_register_get_verify_code);
		// The resend button counts down from 59s and stays disabled while it does.
		host.until(() -> "59s".contentEquals(getCode.getText()));
		assertFalse(getCode.isEnabled());
		// SMS codes are keyed by phone and business type, joined with '|'.
		type(R.id.et_register_verify_code, service.state.smsCodes.get("13800000003|busintype2"));
		type(R.id.et_register_password, "secret1");
		type(R.id.et_register_password_again, "secret2");
		click(R.id.btn_register);
		host.untilDialog("登录密码不一致！").dismiss();
		type(R.id.et_register_password_again, "secret1");
		click(R.id.btn_register);
		// Agreement to the terms is checked only after the passwords match.
		assertEquals("请阅读并同意服务协议", ShadowToast.getTextOfLatestToast());
		click(R.id.cb_register_agree_treaty);
		click(R.id.btn_register);
		host.tap(host.untilDialog("注册成功！"), "好的");
		LoginActivity login = host.until(LoginActivity.class);
		// After registration the login screen fills in the phone with its middle four digits
		// masked.
		assertEquals("138****0003", ((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
		State.Account user = service.state.virtualUsers.get("13800000003");
		assertEquals(Md5.getMd5("secret1"), user.md5pwd);
		// The device's 6000 has become the principal, and a delta of 0 requires an exact match.
		assertEquals(6000, user.principal, 0);
		assertEquals("0", user.islottery);
	}

	@Test
	public void resetsForgottenPasswordWithSmsCode() {
		State.Account user = virtualUser();
		host.start(LoginActivity.class);
		click(R.id.tv_login_forget);
		host.until(ForgetPwdActivity.class);
		type(R.id.et_register_phone_num, PHONE);
		click(R.id.btn_register_get_verify_code);
		host.untilDialog("发送成功！").dismiss();
		type(R.id.et_register_verify_code, service.state.smsCodes.get(PHONE + "|forgetpwd"));
		type(R.id.et_register_password, "newpass1");
		type(R.id.et_register_password_again, "newpass1");
		click(R.id.btn_register);
		host.tap(host.untilDialog("修改密码成功"), "好的");
		host.until(LoginActivity.class);
		// The service now holds the MD5 of the new password.
		assertEquals(Md5.getMd5("newpass1"), user.md5pwd);
	}

	@Test
	public void realCustomerSeesCardAndPhoneTogglesPushAndIsToldWhereToChangePassword() {
		signIn(realCustomer());
		Activity person = host.start(MorePersonActivity.class);
		TextView bank = (TextView) person.findViewById(R.id.tv_person_bank_name);
		host.until(() -> "招商银行".contentEquals(bank.getText()));
		// Only the last four card digits are shown.
		assertEquals("*** *** ***5678", ((TextView) person.findViewById(R.id.tv_person_bank_num)).getText().toString());
		assertTrue(((TextView) person.findViewById(R.id.tv_person_phone)).getText().toString().endsWith("13900000002"));
		click(R.id.cb_person_notice);
		// Unchecking the notice box stores push=false; the default of true makes a missing key
		// fail this check.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(person).getBoolean("push", true));
		click(R.id.tv_person_pwd);
		// Real customers get a hint dialog instead of the change form.
		host.untilDialog("来钱提示");
	}

	@Test
	public void virtualUserChangesPassword() {
		State.Account user = virtualUser();
		signIn(user);
		host.start(MorePersonActivity.class);
		click(R.id.tv_person_pwd);
		type(R.id.et_more_pwd_cur, "secret1");
		type(R.id.et_more_pwd_new, "newpass1");
		type(R.id.et_more_pwd_again, "newpass1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Captures stdout during the request so the printed output can be searched for the new
		// hash.
		System.setOut(new PrintStream(out, true));
		try {
			click(R.id.btn_more_pwd_sure);
			host.tap(host.untilDialog("修改成功！"), "好的");
		} finally {
			System.setOut(stdout);
		}
		assertEquals(Md5.getMd5("newpass1"), user.md5pwd);
		assertFalse(out.toString().contains(user.md5pwd)); // the app prints no request path with the hashes in it
		// back on the person page, which is resumed again with its activity
		assertTrue(((BaseFragmentActivity) host.top()).getmFragmentManager().findFragmentByTag("MorePersonFragment").isResumed());
	}

	@Test
	public void expiredSessionLogsOutAndOpensLogin() {
		signIn(virtualUser());
		// Clearing all sessions makes the stored token unknown to the service, so the next request
		// reports an expired session.
		service.state.sessions.clear();
		host.start(MorePersonActivity.class);
		click(R.id.tv_person_pwd);
		type(R.id.et_more_pwd_cur, "secret1");
		type(R.id.et_more_pwd_new, "newpass1");
		type(R.id.et_more_pwd_again, "newpass1");
		click(R.id.btn_more_pwd_sure);
		Dialog expired = host.untilDialog("请重新登录");
		// The app has already logged out locally while the dialog is still open.
		assertFalse(UserHelper.isAlreadyLogin(host.top()));
		host.tap(expired, "好的");
		host.until(LoginActivity.class);
	}

	@Test
	public void feedbackAsksForLoginFirstThenSends() {
		virtualUser();
		host.start(MoreAboutActivity.class);
		click(R.id.btn_more_about_fankui);
		// Feedback needs a login first, and after logging in the app returns to the About screen.
		host.until(LoginActivity.class);
		logIn("secret1");
		host.until(MoreAboutActivity.class);
		click(R.id.btn_more_about_fankui);
		click(R.id.btn_more_feedback_sure);
		// Empty feedback is rejected with a toast before any request is sent.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(R.id.et_more_feedback, "希望增加基金品种");
		click(R.id.btn_more_feedback_sure);
		host.untilDialog("提交成功！");
		assertEquals("希望增加基金品种", service.state.feedback.get(0).get("feedbackinfo"));
		// The service records the logged-in user's phone as the sender.
		assertEquals(PHONE, service.state.feedback.get(0).get("mobile"));
	}

	@Test
	public void servicePhoneRowOffersTheDialler() {
		host.start(JsMainActivity.class);
		click(R.id.rb_main_set);
		click(R.id.tv_more_mobile);
		host.tap(host.untilDialog("是否拨打电话 400-000-0000？"), "好的");
		Intent dial = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialler is given the number with its dashes removed.
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void logsOutFromMore() {
		signIn(virtualUser());
		host.start(JsMainActivity.class);
		click(R.id.rb_main_set);
		View exit = host.top().findViewById(R.id.btn_more_exit);
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		host.tap(host.untilDialog(" 确认登出 ?"), "好的");
		assertFalse(UserHelper.isAlreadyLogin(host.top()));
		// Logging out clears the stored token to an empty string and drops the in-memory user.
		assertEquals("", prefs().getToken());
		assertNull(JsApplication.getInstance().getUserModel());
		// After logout the main screen switches to the config tab.
		assertTrue(((android.widget.RadioButton) host.top().findViewById(R.id.rb_main_config)).isChecked());
		assertNotNull(host.top(JsMainActivity.class));
	}
}
