/*
 * Resets a forgotten password in two requests: one asks the server to text a verification code to
 * the entered phone number, and the other sends that code with the new password. onClick validates
 * the needed fields and builds the request, pellevelLoad runs it, and doInUI tells the replies
 * apart by asyncTag. A sent code starts a 60-second lock on its button, and a successful change
 * shows a dialog that closes the screen.
 */
package com.bravanix.jsActivity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.Md5;
import com.bravanix.jsUtils.TipType;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForgetPwdActivity extends JsRootActivity {
	// --------------------web handler-------------------------------
	private static final int LOAD_CODE_GET_VERIFY_CODE = 1;
	/**
	 * These tags come back as asyncTag, so doInUI can tell which request a reply belongs to.
	 */
	private static final int LOAD_CODE_CHANGE_PWD = 2;
	private EditText etPhoneNum;
	private EditText etVerifyCode;
	private EditText etPassword;
	private EditText etPasswordAgain;
	private Button btnGetVerifyCode;
	private Button btnRegister;
	/**
	 * Set only by reqChangePwd, through getPureStringFromEditText.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setTitle("忘记密码");
	}

	@Override
	protected void initWidgetReference() {
		LinearLayout registerLayout = (LinearLayout) findViewById(R.id.lor_ll_tab_register);
		// Moves the initial focus to the layout rather than to the first field.
		registerLayout.requestFocus();

		etPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
		etVerifyCode = (EditText) findViewById(R.id.et_register_verify_code);
		etPassword = (EditText) findViewById(R.id.et_register_password);
		etPasswordAgain = (EditText) findViewById(R.id.et_register_password_again);

		btnGetVerifyCode = (Button) findViewById(R.id.btn_register_get_verify_code);
		btnGetVerifyCode.setOnClickListener(this);

		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_register_get_verify_code:
			// Only the phone number is needed to send a code; LinkedHashMap hands the fields to
			// validateInputParamters in insertion order.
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
				reqChangePwd();
			}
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
		int loadCode = data.getInt("asyncTag");
		// final, so the dialog's own button listener can dismiss it.
		final JsDialog successDialog;
		switch (loadCode) {
		case LOAD_CODE_GET_VERIFY_CODE:
			// handleRequestErro returns false when the reply is not an error, and only then does
			// the countdown start on the send button.
			if (!handleRequestErro(data, null, TipType.TOAST)) {
				// The countdown starts in the constructor, so no reference needs to be kept.
				new GetVerifyCodeCountDownTimer(btnGetVerifyCode);
				successDialog = new JsDialog(this,
						R.drawable.dialog_view_icon_success, "发送成功！",
						"亲，验证码已发送，请查收！");
				successDialog
						.addButton("好的", successDialog
								.getJustCancelDialogClickListener());
				successDialog.show();
			} else
				AlertTools.showErrorMsgDialog(this, data);
			break;
		case LOAD_CODE_CHANGE_PWD:
			if (!handleRequestErro(data, "null", TipType.TOAST)) {
				successDialog = new JsDialog(this,
						R.drawable.dialog_view_icon_success, "修改密码成功",
						"您可以去登录了！");
				successDialog.addButton("好的", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog is dismissed before finish() so it closes while its window
						// still exists.
						successDialog.dismiss();
						ForgetPwdActivity.this.finish();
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
		// The raw field text is sent as the mobile parameter.
		String phoneNum = etPhoneNum.getText().toString();
		String path = JsTools
				.addGetParam(
						"https://m.sample-broker.example/etrading/hiswemobile/hiswemobileservice.jsp",
						new String[] { "cmd", "mobile" },
						new String[] { "forgetpwdsendsms", // "cmd"
								phoneNum // "mobile"
						});
		Bundle bundle = getBundle(path, LOAD_CODE_GET_VERIFY_CODE);
		pellevelLoad.load(this, bundle);

	}

	private void reqChangePwd() {
		mobile = JsTools.getPureStringFromEditText(etPhoneNum);
		String pwd = etPassword.getText().toString();
		String verifyCode = JsTools.getPureStringFromEditText(etVerifyCode);
		// Only the MD5 of the new password is sent, once as newpwd and again as confnewpwd; the
		// second password field is used only in validation.
		String md5Pwd = Md5.getMd5(pwd);
		String reqPath = JsTools
				.addGetParam(
						"https://m.sample-broker.example/etrading/hiswemobile/hiswemobileservice.jsp",
						new String[] { "cmd", "mobile", "validatecode",
								"newpwd", "confnewpwd" },
						new String[] { "forgetchangepwd", // "cmd"
								mobile, // "mobile"
								verifyCode, // "validatecode"
								md5Pwd, // "newpwd"
								md5Pwd // "confnewpwd"
						});
		Bundle reqBundle = getBundle(reqPath, LOAD_CODE_CHANGE_PWD);
		pellevelLoad.load(this, reqBundle);
	}

}
