/*
 * Home screen with four radio-button tabs, each backed by a fragment that is created the first
 * time its tab is clicked. onClick does all the switching. It hides the current fragment, shows or
 * creates the target in one transaction, then records the target in curFragment and curRadioBtn
 * and highlights that tab's text. onCreate picks the first tab from the login state and the
 * "reqTag" intent extra. It also starts and configures the push service once per process, guarded
 * by a static flag. Back always calls exitSystem, and a cancelled login from the query tab tears
 * down every fragment and returns to the config tab.
 */
package com.bravanix.jsActivity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.bravanix.jsActivity.config.ConfigMainFragment;
import com.bravanix.jsActivity.more.MoreMainFragment;
import com.bravanix.jsActivity.query.QueryMainFragment;
import com.bravanix.jsActivity.square.SquareMainFragment;
import com.bravanix.jsUtils.UserHelper;
import com.bravanix.jsView.TitleBarView;
import com.bravanix.net.pushservice.PushUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录后的首页
 * 
 * 
 */
public class JsMainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/** 查询 */
	private RadioButton rbQuery;
	/** 超盘 */
	private RadioButton rbConfig;
	/** 广场 */
	private RadioButton rbGround;
	/** 设置 */
	private RadioButton rbSet;
	/**
	 * Null until the first tab click. onCreate clicks rbConfig first on every path, so this is set
	 * before the query case can fall back to it.
	 */
	private RadioButton curRadioBtn; // 当前选中的tab

	/**
	 * Replaced by a fresh transaction on every onClick. Each case commits it; the default case and
	 * the not-logged-in query path leave it uncommitted.
	 */
	private FragmentTransaction fragmentTransaction;
	private RadioGroup mRadioGroup;
	private TitleBarView titleBarView;

	private QueryMainFragment querFragment;
	private ConfigMainFragment configFragment;
	private MoreMainFragment moreFragment;
	private SquareMainFragment squareFragment;
	private boolean isReal;

	private Fragment curFragment; // 当前选中的fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.js_main);

		isReal = app.IsReal;
		initTabRb();

		// 根据登陆判断处于哪一个正盘
		if (UserHelper.isAlreadyLogin(this)) {
			// With no "reqTag" the config tab opens. With "2", config is clicked and then query,
			// so config's fragment exists and query becomes current. Any other value opens config.
			if (getIntent().getStringExtra("reqTag") == null) {
				// 切换到超盘
				rbConfig.performClick();
			} else {
				// 切换到交易系统
				if (getIntent().getStringExtra("reqTag").equals("2")) {
					// Config must be clicked first: if the login check fails, the query case
					// re-clicks curRadioBtn, which would still be null otherwise.
					rbConfig.performClick();
					rbQuery.performClick();
				} else {
					rbConfig.performClick();
				}
			}
		} else {
			rbConfig.performClick();
		}
		// 百度推送

		// 启动推送服务，在UI线程中运行
		if (!pushServiceStart) {
			// 保证推送服务只开启一次
			pushServiceStart = true;
			// Resource ids are looked up by name at runtime. A missing name yields 0 rather than a
			// compile error.
			Resources resource = this.getResources();
			String pkgName = this.getPackageName();
			// 在androidmanifest.xml文件中读入API_KEY
			PushManager.startWork(this, 0,
					PushUtils.getMetaValue(this, "api_key"));
			// 自定义通知栏
			CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
					getApplicationContext(), resource.getIdentifier(
							"notification_custom_builder", "layout", pkgName),
					resource.getIdentifier("notification_icon", "id", pkgName),
					resource.getIdentifier("notification_title", "id", pkgName),
					resource.getIdentifier("notification_text", "id", pkgName));
			// Notifications clear when tapped. Sound and vibration defaults are combined with a
			// bitwise OR.
			cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
			cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE);
			cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
			cBuilder.setLayoutDrawable(resource.getIdentifier(
					"simple_notification_icon", "drawable", pkgName));
			// The custom builder is registered under id 1.
			PushManager.setNotificationBuilder(this, 1, cBuilder);

			// 记得这个方法传入的是List<String>
			List<String> tags = new ArrayList<String>();
			// One fixed tag is set. setTags takes a List<String>, not a single string.
			tags.add("laiqian");
			PushManager.setTags(this, tags);
		}

	}

	// 设置RadioButton的点击事件
	@SuppressLint("ResourceAsColor")
	private void initTabRb() {
		titleBarView = (TitleBarView) findViewById(R.id.main_title_bar);

		// Hides the activity's own title bar. The tab fragments are left to show their own.
		initTitleBar();

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_main);
		rbQuery = (RadioButton) findViewById(R.id.rb_main_query);
		rbConfig = (RadioButton) findViewById(R.id.rb_main_config);
		rbGround = (RadioButton) findViewById(R.id.rb_main_ground);
		rbSet = (RadioButton) findViewById(R.id.rb_main_set);

		rbQuery.setOnClickListener(this);
		rbConfig.setOnClickListener(this);
		rbGround.setOnClickListener(this);
		rbSet.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		fragmentTransaction = mFragmentManager.beginTransaction();
		// 取消当前tab焦点，隐藏当前fragment
		if (curFragment != null) {
			fragmentTransaction.hide(curFragment);
			curRadioBtn.setTextColor(getResources().getColor(R.color.black));
		}
		switch (v.getId()) {
		case R.id.rb_main_query:
			// 在点击之前先进行登陆判断
			if (UserHelper.isAlreadyLogin(this, true)) {
				if (querFragment == null) {
					querFragment = new QueryMainFragment();
					// A new fragment is added through addFragmentToStack rather than shown in this
					// transaction. refresh runs only on later visits.
					addFragmentToStack(querFragment);
				} else {
					fragmentTransaction.show(querFragment);
					// 每次展示都需要刷新一下
					querFragment.refresh();
				}
				curFragment = querFragment;
				fragmentTransaction.commit();
				curRadioBtn = rbQuery;
				rbQuery.setTextColor(getResources().getColor(
						R.color.config_bond));
			} else {
				curRadioBtn.performClick();
			}
			break;

		case R.id.rb_main_config: // 转到超盘
			if (configFragment == null) {
				configFragment = new ConfigMainFragment();
				addFragmentToStack(configFragment);
			} else {
				fragmentTransaction.show(configFragment);
				// The config fragment is refreshed on revisit only when a user is logged in.
				if (UserHelper.isAlreadyLogin(this)) {
					// 每次展示都需要刷新一下
					configFragment.refresh();
				}
			}
			curFragment = configFragment;
			fragmentTransaction.commit();
			curRadioBtn = rbConfig;
			rbConfig.setTextColor(getResources().getColor(R.color.config_bond));
			break;

		case R.id.rb_main_ground: // 转到广场
			if (squareFragment == null) {
				squareFragment = new SquareMainFragment();
				addFragmentToStack(squareFragment);
			} else {
				// Refresh happens only when setNetStatus(true) was called. Either way the fragment
				// is shown.
				if (isNetStatus()) {
					fragmentTransaction.show(squareFragment);
					squareFragment.refresh();
				} else {
					fragmentTransaction.show(squareFragment);
				}

			}
			curFragment = squareFragment;
			fragmentTransaction.commit();
			curRadioBtn = rbGround;
			rbGround
					.setTextColor(getResources().getColor(R.color.config_bond));
			break;

		case R.id.rb_main_set: // 转到设置
			if (moreFragment == null) {
				moreFragment = new MoreMainFragment();
				addFragmentToStack(moreFragment);
			} else {
				fragmentTransaction.show(moreFragment);
			}
			curFragment = moreFragment;
			fragmentTransaction.commit();
			curRadioBtn = rbSet;
			// curRadioBtn now refers to rbSet, so this highlights the settings tab.
			curRadioBtn
					.setTextColor(getResources().getColor(R.color.config_bond));
			break;
		default:break;
		}
	}

	/**
	 * 初始化标题栏信息
	 */
	private void initTitleBar() {
		titleBarView.setVisibility(View.GONE);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean superState = false;
		// Back is always consumed: exitSystem runs and true is returned. Other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitSystem();
			superState = true;
		} else {
			superState = super.onKeyDown(keyCode, event);
		}

		return superState;
	}

	/**
	 * Starts false, so the square tab never refreshes until setNetStatus(true) is called.
	 */
	private boolean isNet = false;

	public void setNetStatus(boolean status) {
		isNet = status;
	}

	public boolean isNetStatus() {
		return isNet;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the login request returns with the user still logged out. It drops every
		// fragment, rebuilds the config tab, then finds that fragment by its simple class name to
		// restore data. The cast expects the tag lookup to return a ConfigMainFragment.
		if (!UserHelper.isAlreadyLogin(this)) {
			if (requestCode == UserHelper.LOGIN_REQUEST_CODE) { // 取消登陆销毁fragment并切换到超盘
				removeFragments();
				gotoChaoPan();
				/*
				 * 恢复大盘数据
				 */
				FragmentManager fm = getSupportFragmentManager();
				Fragment f = fm
						.findFragmentByTag(ConfigMainFragment.class
								.getSimpleName());
				((ConfigMainFragment)f).recoverDaPanData();
			}
		}
	};

	/**
	 * 登陆切换到超盘
	 */
	public void gotoChaoPan() {
		// Calling onClick directly does not check the radio button, so the group is checked
		// explicitly to keep the UI in step.
		onClick(rbConfig);
		mRadioGroup.check(rbConfig.getId());
	}

	/**
	 * 销毁fragment
	 */
	public void removeFragments() {
		// Clearing the references makes the next click on each tab create a new fragment.
		removeAllFragment();
		querFragment = null;
		configFragment = null;
		moreFragment = null;
		squareFragment = null;
	}

	/**
	 * Static, so it lives for the whole process and recreating the activity does not start the
	 * push service again.
	 */
	private static boolean pushServiceStart = false;
}
