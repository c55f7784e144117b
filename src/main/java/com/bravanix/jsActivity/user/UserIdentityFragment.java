package com.bravanix.jsActivity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.FillMsgDialog;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.G;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.TipType;
import com.bravanix.net.UserNetUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 开户第一步：绑定身份（布局 user_identity）。姓名和身份证号校验后问服务该身份证号是否已开户：
 * 未开户去填写信息（UserRelateActivity.toFillMsg），已开户弹出 FillMsgDialog 输入登录密码关联该客户。
 */
public class UserIdentityFragment extends JsBaseFragment {
	private static final int LOAD_IDENTITY_VALIDATE = 1;
	private static final int LOAD_RELATION = 2;
	private EditText etName;
	private EditText etId;
	private String userName, userId;

	@Override
	protected void initTitleBar() {
		hideTitlebar();
	}

	@Override
	protected void initWidgetReference(View v) {
		etName = (EditText) v.findViewById(R.id.et_identity_name);
		etId = (EditText) v.findViewById(R.id.et_identity_id);
		v.findViewById(R.id.btn_identity_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.btn_identity_next) {
			return;
		}
		if (TextUtils.isEmpty(JsTools.getPureStringFromEditText(etName))) {
			AlertTools.showErrorMsgDialog(baseFragmentActivity, "未输入姓名", "请先输入真实姓名");
			return;
		}
		Map<String, EditText> targetMap = new LinkedHashMap<String, EditText>();
		targetMap.put(G.InputContentType.INPUT_PERSON_NUM, etId);
		if (baseFragmentActivity.validateInputParamters(baseFragmentActivity, targetMap)) {
			userName = JsTools.getPureStringFromEditText(etName);
			userId = JsTools.getPureStringFromEditText(etId);
			String path = JsTools.addGetParam("https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp",
					new String[] { "cmd", "custname", "identitytype", "identityno" },
					new String[] { "identityvalidate", userName, "0", userId });
			pellevelLoad.load(baseFragmentActivity, getBundle(path, LOAD_IDENTITY_VALIDATE));
		}
	}

	@Override
	public void doInUI(Bundle data) {
		switch (data.getInt("asyncTag")) {
		case LOAD_IDENTITY_VALIDATE:
			if (!handleRequestErro(data, null, new String[] { "isopened" }, TipType.TOAST)) {
				if ("1".equals(data.getString("isopened"))) {
					new FillMsgDialog(baseFragmentActivity, this, false).show();
				} else {
					((UserRelateActivity) baseFragmentActivity).toFillMsg(userName, userId);
				}
			} else {
				AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
			}
			break;
		case LOAD_RELATION:
			new UserNetUtils(baseFragmentActivity).LoginResult(data, true, userId, "3");
			break;
		default:
			break;
		}
	}

	/**
	 * 身份证号已开户时，以输入的密码（已URL编码）登录该客户，结果按转入真实账户（reqTag "3"）处理。
	 */
	public void toRelation(String pwd) {
		String path = JsTools.addGetParam("https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[] { "cmd", "logintype", "loginnumber", "loginpwd", "identitycode" },
				new String[] { "login", "0", userId, pwd, "" });
		pellevelLoad.load(baseFragmentActivity, getBundle(path, LOAD_RELATION));
	}
}
