package com.bravanix.jsActivity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.G;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.Md5;
import com.bravanix.jsUtils.TipType;
import com.bravanix.net.UrlConnection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 注册虚拟用户（布局 register）：手机号、短信验证码（60秒倒计时）、两次密码、同意服务协议，
 * 注册成功后带着手机号去登录。
 */
public class RegisterActivity extends JsRootActivity {
	private static final int LOAD_CODE_GET_VERIFY_CODE = 1;
	private static final int LOAD_CODE_REGISTER = 2;
	private EditText etPhoneNum;
	private EditText etVerifyCode;
	private EditText etPassword;
	private EditText etPasswordAgain;
	private Button btnGetVerifyCode;
	private CheckBox cbAgree;
	private String mobile;

	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setTitle("注册虚拟用户");
	}

	@Override
	protected void initWidgetReference() {
		LinearLayout registerLayout = (LinearLayout) findViewById(R.id.lor_ll_tab_register);
		registerLayout.requestFocus();

		etPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
		etVerifyCode = (EditText) findViewById(R.id.et_register_verify_code);
		etPassword = (EditText) findViewById(R.id.et_register_password);
		etPasswordAgain = (EditText) findViewById(R.id.et_register_password_again);
		cbAgree = (CheckBox) findViewById(R.id.cb_register_agree_treaty);

		btnGetVerifyCode = (Button) findViewById(R.id.btn_register_get_verify_code);
		btnGetVerifyCode.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.tv_register_promotion).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_register_get_verify_code:
			Map<String, EditText> verifyCodeTargetMap = new LinkedHashMap<String, EditText>();
			verifyCodeTargetMap.put("mobile", etPhoneNum);
			if (validateInputParamters(this, verifyCodeTargetMap)) {
				reqGetCode();
			}
			break;
		case R.id.btn_register:
			Map<String, EditText> targetMap = new LinkedHashMap<String, EditText>();
			targetMap.put("mobile", etPhoneNum);
			targetMap.put("verifyCode", etVerifyCode);
			targetMap.put("pwd", etPassword);
			targetMap.put("confirmPwd", etPasswordAgain);
			if (validateInputParamters(this, targetMap)) {
				if (cbAgree.isChecked()) {
					reqRegister();
				} else {
					showToast("请阅读并同意服务协议");
				}
			}
			break;
		case R.id.tv_register_promotion:
			// 服务协议
			Intent agreement = new Intent(this, LotteryWebViewActivity.class);
			agreement.putExtra("Title", "服务协议");
			agreement.putExtra("html", G.ShareInfoConst.AGREEMENT);
			startActivity(agreement);
			break;
		case R.id.title_bar_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUI(Bundle data) {
		super.doInUI(data);
		final JsDialog successDialog;
		switch (data.getInt("asyncTag")) {
		case LOAD_CODE_GET_VERIFY_CODE:
			if (!handleRequestErro(data, null, TipType.TOAST)) {
				new GetVerifyCodeCountDownTimer(btnGetVerifyCode);
				successDialog = new JsDialog(this, R.drawable.dialog_view_icon_success, "发送成功！", "亲，验证码已发送，请查收！");
				successDialog.addButton("好的", successDialog.getJustCancelDialogClickListener());
				successDialog.show();
			} else
				AlertTools.showErrorMsgDialog(this, data);
			break;
		case LOAD_CODE_REGISTER:
			if (!handleRequestErro(data, null, TipType.TOAST)) {
				successDialog = new JsDialog(this, R.drawable.dialog_view_icon_success, "注册成功！", "您可以去登录了！");
				successDialog.addButton("好的", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						successDialog.dismiss();
						// 带着手机号去登录
						Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
						intent.putExtra(G.Constants.MOBILE_KEY, mobile);
						startActivity(intent);
						finish();
					}
				});
				successDialog.show();
			} else
				AlertTools.showErrorMsgDialog(this, data);
			break;
		default:
			break;
		}
	}

	private void reqGetCode() {
		String path = JsTools.addGetParam("https://m.sample-broker.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[] { "cmd", "mobile", "busintype" },
				new String[] { "sendsmscode", JsTools.getPureStringFromEditText(etPhoneNum), "2" });
		pellevelLoad.load(this, getBundle(path, LOAD_CODE_GET_VERIFY_CODE));
	}

	private void reqRegister() {
		mobile = JsTools.getPureStringFromEditText(etPhoneNum);
		String md5Pwd = Md5.getMd5(etPassword.getText().toString());
		String path = JsTools.addGetParam("https://m.sample-broker.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[] { "cmd", "mobile", "validatecode", "loginpwd", "regtype" },
				new String[] { "v_register2", mobile, JsTools.getPureStringFromEditText(etVerifyCode), md5Pwd, "1" });
		// 设备信息：服务据此把本机摇出的本金给新用户
		path += "&" + UrlConnection.getUA(this);
		pellevelLoad.load(this, getBundle(path, LOAD_CODE_REGISTER));
	}
}
