package com.bravanix.jsActivity.user;

import com.bravanix.jsActivity.JsRootActivity;

/**
 * 注册虚拟用户（布局 register）。
 */
public class RegisterActivity extends JsRootActivity {

	@Override
	protected void initTitleBar() {
		titleBarView.setTitle("注册虚拟用户");
	}

	@Override
	protected void initWidgetReference() {
	}
}
