package com.bravanix.jsActivity.user;

import com.bravanix.jsActivity.JsBaseFragment;

/**
 * 开户第一步：绑定身份（布局 user_identity）。
 */
public class UserIdentityFragment extends JsBaseFragment {

	@Override
	protected void initTitleBar() {
		hideTitlebar();
	}

	/**
	 * 身份证号已开户时，以输入的密码登录该客户。
	 */
	public void toRelation(String pwd) {
	}
}
