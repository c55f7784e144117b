/*
 * Base fragment that inflates a shared layout holding a title bar and a content container, then
 * lets subclasses fill them in. onAttach runs before onCreateView, so the host activity reference
 * and the RequestErrUtil helper exist by the time the view is built. In onCreateView the title bar
 * and content container are looked up first. The content container then goes to addViewToRoot, and
 * only after that are initTitleBar and initWidgetReference called. The handleRequestErro overloads
 * only forward the result Bundle to the helper.
 */
package com.bravanix.jsActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bravanix.jsUtils.RequestErrUtil;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsView.TitleBarView;

/**
 * Fragment基类
 * 
 */
public abstract class JsBaseFragment extends BaseFragment {
	/**
	 * Set in onCreateView, so it is null while the fragment is only attached.
	 */
	protected JsApplication app;
	/**
	 * SharedPreferences 存储
	 */
	public SharedPreferencesUtil sharedPreferences;
	/**
	 * Set by a cast in onAttach. The host activity must be a BaseFragmentActivity, or the cast
	 * throws ClassCastException.
	 */
	protected BaseFragmentActivity baseFragmentActivity;
	/**
	 * Created in onAttach, so any handleRequestErro call is valid only after attachment.
	 */
	private RequestErrUtil reu;

	protected ViewGroup content;
	/** 标题栏 */
	public TitleBarView titleBarView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseFragmentActivity = (BaseFragmentActivity) activity;
		reu = new RequestErrUtil(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		app = JsApplication.getInstance();
		View v = inflater.inflate(R.layout.fragment_base_title_bar, container,
				false);
		// The title bar and content container are found before the hooks below run, so
		// initTitleBar and initWidgetReference see both fields filled in.
		titleBarView = (TitleBarView) v.findViewById(R.id.tbv_title_bar);
		// 这个是内容界面显示的View
		content = (ViewGroup) v.findViewById(R.id.base_content);
		// 进行SharedPreferences 存储
		sharedPreferences = SharedPreferencesUtil
				.getInstance(baseFragmentActivity);
		// The content container is handed over before initTitleBar, so any view a subclass adds is
		// already in place when the title bar is set up.
		addViewToRoot(content);
		initTitleBar();
		initWidgetReference(v);
		return v;
	}

	/**
	 * 初始化标题栏信息
	 */
	protected abstract void initTitleBar();

	/**
	 * Optional hook, empty by default. It receives the full inflated view, title bar included.
	 */
	protected void initWidgetReference(View v) {
	};

	protected boolean isHasNet(Bundle bundle) {
		// False for a null bundle or when the background call set "no_network_tag". A missing key
		// reads as false, so a result with any other error flag still counts as having a network.
		return bundle != null && !bundle.getBoolean("no_network_tag");
	};

	@Deprecated
	protected boolean handleRequestErro(Bundle bundle, String modelName) {
		return reu.handleRequestErro(bundle, modelName);
	}

	@Override
	@Deprecated
	protected boolean handleRequestErro(Bundle bundle) {
		return reu.handleRequestErro(bundle);
	};

	protected boolean handleRequestErro(Bundle bundle, String modelName,
			TipType tipType) {
		return reu.handleRequestErro(bundle, modelName, tipType);
	}

	protected boolean handleRequestErro(Bundle bundle, String modelName,
			String[] tags, TipType tipType) {
		return reu.handleRequestErro(bundle, modelName, tags, tipType);
	}

	protected boolean handleRequestErro(Bundle bundle, TipType tipType) {
		return reu.handleRequestErro(bundle, tipType);
	}

	public void collapseSoftInputMethod(IBinder windowToken) {
		// getActivity() is null once detached, so call this only while the fragment is attached.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0); // 强制隐藏键盘
	}

	protected void commonHandleRespMsgNon1000Erro(String modelName, Bundle bundle) {
		// Nothing is shown when the key is absent. Otherwise the toast reads "modelName,message",
		// for example modelName "Login" and message "expired" gives "Login,expired". A null
		// modelName gives just "expired".
		String repMsg = bundle.getString("RESP_MSG_TAG");
		if (repMsg != null) {
			String message = "";
			if (modelName != null) {
				message += modelName;
				message += ",";
			}
			message += repMsg;
			showToast(message);
		}

	}

	protected void hideTitlebar() {
		// titleBarView is assigned in onCreateView, so calling this earlier throws
		// NullPointerException.
		titleBarView.setVisibility(View.GONE);
	}

	protected void showTitlebar() {
		titleBarView.setVisibility(View.VISIBLE);
	}

	protected TitleBarView getTitleBar() {
		return titleBarView;
	}
}
