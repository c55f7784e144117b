/*
 * Prompts for the login password, then passes its MD5 digest, URL-encoded as UTF-8, to an
 * OnPwdCallBack and dismisses. The constructor inflates the layout over a transparent background
 * and routes both buttons to onClick. The three-argument constructor also reveals a content line
 * that shows the caller's text.
 */
package com.bravanix.jsDialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanix.jsActivity.BaseFragmentActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.Md5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 输入登录密码 Dialog
 * 
 */
public class PwdDialog extends Dialog implements View.OnClickListener {
	private View dialogView;
	private BaseFragmentActivity activity;
	private Button btnSure;// 确认
	private Button btnCanel;// 取消
	private EditText etPwd;// 输入密码的EditText
	/**
	 * Optional; when it is null, confirm still dismisses the dialog.
	 */
	private OnPwdCallBack callback;

	public PwdDialog(final BaseFragmentActivity activity, OnPwdCallBack callback) {
		super(activity, R.style.CebDialog);
		this.activity = activity;
		this.callback = callback;
		dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_pwd, null);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(dialogView, params);
		dialogView.setBackgroundResource(R.color.transparent);
		btnSure = (Button) dialogView.findViewById(R.id.btn_dialog_sure);
		btnCanel = (Button) dialogView.findViewById(R.id.btn_dialog_canel);
		etPwd = (EditText) dialogView.findViewById(R.id.et_dialog_pwd);
		btnSure.setOnClickListener(this);
		btnCanel.setOnClickListener(this);
	}

	public PwdDialog(final BaseFragmentActivity activity, OnPwdCallBack callback, String content) {
		this(activity, callback);
		// Runs after the delegated constructor, so dialogView is already inflated.
		TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
		tvContent.setVisibility(View.VISIBLE);
		tvContent.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_canel:
			dismiss();
			break;
		case R.id.btn_dialog_sure:
			String pwd = etPwd.getText().toString();
			String md5Pwd;
			try {
				// The digest is computed before the emptiness check, so an empty field is hashed
				// too, but that result is then discarded.
				md5Pwd = URLEncoder.encode(Md5.getMd5(pwd), "UTF-8");
				// Emptiness is judged on the raw input, not the digest; an empty field shows a
				// toast and keeps the dialog open.
				if (pwd.isEmpty()) {
					activity.showToast("请输入登录密码！");
				} else {
					if (callback != null) {
						callback.callBack(md5Pwd);
					}
					dismiss();
				}
			} catch (UnsupportedEncodingException e) {
				// On an encoding failure neither the callback nor dismiss runs, so the dialog
				// stays open.
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * Implemented by callers to receive the URL-encoded digest string.
	 */
	public interface OnPwdCallBack {
		void callBack(String pwd);
	}
}
