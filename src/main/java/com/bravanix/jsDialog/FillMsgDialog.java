/*
 * Shows a password-entry dialog whose confirm button URL-encodes the input and passes it to a
 * UserIdentityFragment through toRelation, then closes. The constructor inflates the layout and
 * points all three clickable views at this object, so onClick picks the action by view id. The
 * forgot-password link closes this dialog and opens a JsDialog that shows the service number and
 * offers a dial action.
 */
package com.bravanix.jsDialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanix.jsActivity.BaseFragmentActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.user.UserIdentityFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 输入密码的 Dialog
 * 
 */
public class FillMsgDialog extends Dialog implements View.OnClickListener {
	private View dialogView;
	private BaseFragmentActivity activity;
	private Button btnSure;// 确认
	private Button btnCanel;// 取消
	private EditText etPwd;// 输入密码的EditText
	private TextView  tvForgetPwd;

	/**
	 * Receives the encoded password on confirm; it is stored from the constructor and used without
	 * a null check.
	 */
	private UserIdentityFragment uft;

	public FillMsgDialog(final BaseFragmentActivity activity,UserIdentityFragment uif, boolean isCover ) {
		super(activity, R.style.CebDialog);
		this.activity = activity;
		this.uft=uif;
		dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_fill_msg, null);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(dialogView, params);
		// When isCover is true the inflated root gets a transparent background; otherwise the
		// layout's own background stays.
		if (isCover) {
			dialogView.setBackgroundResource(R.color.transparent);
		}

		btnSure = (Button) dialogView.findViewById(R.id.btn_dialog_fill_msg_sure);
		btnCanel = (Button) dialogView.findViewById(R.id.btn_dialog_fill_msg_canel);
		etPwd = (EditText) dialogView.findViewById(R.id.et_dialog_fill_msg_pwd);
		tvForgetPwd = (TextView) dialogView.findViewById(R.id.tv_forgetpwd);
		tvForgetPwd.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCanel.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forgetpwd:
			// Dismisses first so the service-number dialog does not stack on top of this one.
			this.dismiss();
			final JsDialog existDialog = new JsDialog(activity, R.drawable.dialog_view_icon_tips, null, "客服电话\n"+ activity.getResources().getString(R.string.service_tel));
			existDialog.addButton("取消", existDialog.getJustCancelDialogClickListener());
			existDialog.addButton("呼叫", new View.OnClickListener() {
				@Override 
				public void onClick(View v) { 
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + activity.getResources().getString(R.string.service_tel)));
					activity.startActivity(intent); 
					} 
			});
			existDialog.show();
			break;
		case R.id.btn_dialog_fill_msg_sure:
			// An empty field shows a toast and leaves the dialog open for another try.
			if (etPwd.getText().toString().isEmpty()) {
				Toast.makeText(activity, "请输入密码！", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// URL-encodes the raw text as UTF-8 before passing it on, e.g. "a b&c" becomes
					// "a+b%26c".
					uft.toRelation(URLEncoder.encode(etPwd.getText().toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// If encoding throws, toRelation is never reached, but the dismiss below still
					// runs.
					e.printStackTrace();
				}
				dismiss();
			}
			break;
		case R.id.btn_dialog_fill_msg_canel:
			dismiss();
			break;
		}
	}
}
