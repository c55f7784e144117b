/*
 * Shows the page named by the "html" extra in a WebView with JavaScript and DOM storage on, and
 * reacts to the URLs that start loading there. When a URL contains "authorize.html", the
 * "from_act" extra picks openaccount (1) or addtradeacco (2). Each of these sets the dialog text
 * and queues a request through pellevelLoad, tagged with one of the load codes. Replies come back
 * to doInUI, which switches on that tag and shows a success dialog that finishes with result 200.
 * A URL containing "verify_failure.html" shows a dialog that only closes the activity, and page
 * alerts appear as in-app dialogs.
 */
package com.bravanix.jsActivity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.Sign;
import com.bravanix.jsUtils.TipType;
import com.bravanix.net.UrlConnection;
import com.bravanix.net.UserNetUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 抽奖界面
 */
public class LotteryWebViewActivity extends JsRootActivity {

	private WebView web;
	/**
	 * Tags given to getBundle and read back as "asyncTag" in doInUI; they must stay distinct so
	 * each reply reaches its own branch.
	 */
	private final int LOAD_OPENACCOUNT_CODE = 1, LOAD_ACCOUNT_OPEN = 2,
			LOAD_REAL_LOGIN_CODE = 3, LOAD_WZ_CALLBACK = 4;
	/**
	 * strTitle and strMessage are written by openaccount and addtradeacco before their request is
	 * sent, and are read only when the LOAD_OPENACCOUNT_CODE reply arrives; until then they are
	 * empty.
	 */
	private String title, loginNum, loginPwd, strTitle = "", strMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title is read before super.onCreate, so it is already set if the base class sets up the
		// title bar during that call.
		title = getIntent().getStringExtra("Title");
		super.onCreate(savedInstanceState);
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setDomStorageEnabled(true);
		loginNum = getIntent().getStringExtra("loginNum");
		loginPwd = getIntent().getStringExtra("loginPwd");
		web.getSettings().setJavaScriptEnabled(true);
		System.out.println("html=" + getIntent().getStringExtra("html"));
		web.loadUrl(getIntent().getStringExtra("html"));
		web.setWebViewClient(new MyWebViewClient());
		web.setWebChromeClient(webchromeclient);
		web.requestFocus();
	}

	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setTitle(title);
	}

	@Override
	protected void initWidgetReference() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_bar_btn_left:
			finish();
			break;
		}
	}

	@Override
	public void doInUI(Bundle bundle) {
		// The tag here is the code that was passed to getBundle when the request was queued.
		int loadCode = bundle.getInt("asyncTag");
		switch (loadCode) {
		case LOAD_OPENACCOUNT_CODE:
			// A false return is treated as success; any other result shows the error dialog built
			// from the same bundle.
			if (!handleRequestErro(bundle, null, TipType.TOAST)) {
				// The channel callback fires only on this success path and before the dialog. Any
				// exception inside it is swallowed, so it can never block the dialog.
				wankuCallback();
				final JsDialog successDialog = new JsDialog(this,
						R.drawable.dialog_view_icon_success, strTitle,
						strMessage);
				successDialog.addButton("好的",
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 200 is the only result code this activity sets; backing out or
								// the failure dialog leave it unset.
								setResult(200);
								finish();
							}
						});
				successDialog.show();
			} else {
				AlertTools.showErrorMsgDialog(this, bundle);
			}
			break;

		case LOAD_ACCOUNT_OPEN:
			if (!handleRequestErro(bundle, null, TipType.TOAST)) {
				final JsDialog successDialog = new JsDialog(this,
						R.drawable.dialog_view_icon_success, "提示",
						"银行卡关联成功，您可以体验真实投资了!");
				successDialog.addButton("好的",
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								setResult(200);
								finish();
							}
						});
				successDialog.show();
			} else {
				AlertTools.showErrorMsgDialog(this, bundle);
			}
			break;

		case LOAD_REAL_LOGIN_CODE:
			UserNetUtils userUtils = new UserNetUtils(this);
			userUtils.LoginResult(bundle, true, loginNum, "4");
			break;

		case LOAD_WZ_CALLBACK:
			String responseData = bundle.getString("responseData");
			System.out.println("responseData=" + responseData);
			// The callback reply is only printed; nothing else depends on it.
			break;
		}
	}

	private void toRealLogin() {
		String reqPath = JsTools.addGetParam("https://trade.fund.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[] { "cmd", "logintype", "loginnumber", "loginpwd",
						"identitycode" }, new String[] { "login", "0",
						loginNum, loginPwd, "" });
		Bundle reqBundle = getBundle(reqPath, LOAD_REAL_LOGIN_CODE);
		pellevelLoad.load(this, reqBundle);
	}

	/** 银行卡关联成功 */
	private void openaccount() {
		// The register flag from preferences chooses which of the two cmd values is sent; respcode
		// is always "0000".
		String cmd = sharedPreferences.getIsRegister() ? "yxopenaccount"
				: "openaccount";
		strTitle = "提示";
		strMessage = "银行卡关联成功，您可以体验真实投资了!";
		String path = JsTools.addGetParam("https://trade.fund.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[] {
				"cmd", "respcode" }, new String[] { cmd, "0000" });
		Bundle reqBundle = getBundle(path, LOAD_OPENACCOUNT_CODE);
		pellevelLoad.load(this, reqBundle);
	}

	/** 开户成功 */
	private void addtradeacco() {
		strTitle = "开户成功！";
		strMessage = "亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！";
		String path = JsTools.addGetParam("https://trade.fund.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[] {
				"cmd", "respcode" }, new String[] { "addtradeacco", "0000" });
		Bundle reqBundle = getBundle(path, LOAD_ACCOUNT_OPEN);
		pellevelLoad.load(this, reqBundle);
	}

	/** 玩酷渠道回调 */
	private void wankuCallback() {
		try {
			// Everything runs inside the try, so a null channel, a failing identifier lookup or a
			// signing error skips the callback without any sign to the user.
			if (UrlConnection.channel.contains("wankuCPA")) {// 是否玩酷渠道号
				final String WANKU_URL = "https://wap.cpa-partner.example/yyffserver/service/jiashiCallback";
				// 固定的应用渠道
				final String APPCH = "YOUR_APP_CHANNEL";
				// 应用的包名
				final String PACKAGE_NAME = JsTools
						.getAppPackageName(this);
				// 获取imei
				final String DEVICE_ID = JsTools
						.getIMEI(this);
				// 获取mac
				final String MAC = JsTools
						.getMacAddress(this);
				// 获取osId
				final String OS_ID = JsTools.getAndroidId(this);
				// 获取IMSI
				final String IMSI = JsTools
						.getIMSI(this);
				// 获取当前时间
				final String TIME = JsTools.getDate();
				// chnum中的玩酷标识替换为wz
				final String CHNUM = UrlConnection.channel.replaceAll(
						"wankuCPA", "wz");
				// 将所有参数装入map
				Map<String, String> params = new TreeMap<String, String>();
				// A TreeMap keeps its keys sorted whatever order they are put in, so any pass over
				// params sees appCh, chnum, deviceId, imsi, mac, osId, packageName, time.
				params.put("appCh", APPCH);
				params.put("packageName", PACKAGE_NAME);
				params.put("deviceId", DEVICE_ID);
				params.put("mac", MAC);
				params.put("osId", OS_ID);
				params.put("imsi", IMSI);
				params.put("chnum", CHNUM);
				params.put("time", TIME);
				// 生成签名
				String sign = Sign.getSignature(params, "YOUR_SIGN_KEY");
				// 封装参数
				String reqPath = JsTools.addGetParam(WANKU_URL, new String[]{
						"appCh", "packageName", "deviceId",
						"mac", "osId", "imsi",
						"chnum", "time", "sign"}, new String[]{
						APPCH, PACKAGE_NAME, DEVICE_ID,
						MAC, OS_ID, IMSI,
						CHNUM, TIME.replaceAll(" ", "%20"), sign});
				// TIME is signed in its raw form but sent with spaces turned into %20, for example
				// "a b" becomes "a%20b"; the other values go to addGetParam unchanged.
				Bundle reqBundle = getBundle(reqPath, LOAD_WZ_CALLBACK);
				pellevelLoad.load(this, false, reqBundle);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only onPageStarted adds behaviour; the other overrides return whatever the superclass gives.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The match is a substring test on every URL that starts loading, redirects included,
			// so each matching start sends the request again. With the default "from_act" of 0,
			// neither request is sent.
			if (url.contains("authorize.html")) {
				if (getIntent().getIntExtra("from_act", 0) == 1) {// 银行卡关联成功
					openaccount();
				} else if (getIntent().getIntExtra("from_act", 0) == 2) {// 开投资户
					addtradeacco();
				}
			} else if(url.contains("verify_failure.html")){
				final JsDialog successDialog = new JsDialog(LotteryWebViewActivity.this,
						R.drawable.dialog_view_icon_success, "提示！",
						"操作失败，请重新绑定银行卡！");
				successDialog.addButton("好的",
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								finish();
							}
						});
				successDialog.show();
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	/**
	 * Turns JavaScript alert() calls from the page into JsDialog popups instead of the WebView's
	 * own alert.
	 */
	WebChromeClient webchromeclient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			final JsDialog validateDialog = new JsDialog(LotteryWebViewActivity.this,
					R.drawable.dialog_view_icon_tips, "", message);
			validateDialog.addButton("好的",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							validateDialog.cancel();
						}
					});
			validateDialog.show();
			// The alert is confirmed at once, so the page script goes on without waiting for the
			// button. Returning true tells the WebView the alert was handled, so it shows none of
			// its own.
			result.confirm();
			return true;
		}
	};
}
