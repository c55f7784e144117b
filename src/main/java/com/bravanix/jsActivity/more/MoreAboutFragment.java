/*
 * Shows the about screen: the installed version name, a marker for a pending update, and buttons
 * for a guide, feedback, the welcome pages and a version check. Tapping the update row sends a
 * version-check request tagged LOAD_UPDATE_CODE through pellevelLoad. doInUI later receives the
 * reply bundle, switches on its asyncTag and turns the JSON answer into an update prompt or an
 * up-to-date notice. Feedback opens MoreFeedBackFragment only for a logged-in user, and otherwise
 * sends the user to LoginActivity with a FeedBack flag.
 */
package com.bravanix.jsActivity.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.LauncherMainActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.UserHelper;
import com.bravanix.jsUtils.imagecache.PellevelTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAboutFragment extends JsBaseFragment{

	private RelativeLayout rltUpdate;
	private Button btnGong,btnFankui,btnWelcome;
	private TextView tvVersion,tvNew;

	// 加载定制账户信息
	private final int LOAD_CUSTOM_INFO = 1;
	/**
	 * These tags are passed to getBundle and matched against asyncTag in doInUI; the three string
	 * codes are the vercheckcode values a reply is compared with.
	 */
	private final int LOAD_UPDATE_CODE = 2;
	private final String SUCCESSS_CODE = "000";
	private final String UPDATE_CODE = "001";
	private final String MUPDATE_CODE = "002";

	@Override
	protected void initTitleBar() {
		titleBarView.setTitle("关于");
		titleBarView.setLeftButtonBackLooks(this);
	}

	@Override
	protected void initWidgetReference(View v) {
		rltUpdate = (RelativeLayout)v.findViewById(R.id.rlt_more_about_update);
		rltUpdate.setOnClickListener(this);
		tvVersion = (TextView)v.findViewById(R.id.tv_more_about_ver);
		tvNew = (TextView)v.findViewById(R.id.tv_more_about_isNew);
		btnGong = (Button)v.findViewById(R.id.btn_more_about_gonglue);
		btnFankui = (Button)v.findViewById(R.id.btn_more_about_fankui);
		btnWelcome = (Button)v.findViewById(R.id.btn_more_about_welcome);
		// The update marker is only made visible here, when the preference updateinfo equals
		// "new"; any other or missing value leaves the layout's own visibility.
		if(sp.getString("updateinfo", "").equals("new")){
			tvNew.setVisibility(View.VISIBLE);
		}
		// This fallback label is kept when the package lookup throws; otherwise it becomes the
		// prefix plus versionName, so versionName 2.3 gives 版本2.3.
		String ver = "版本1.0";
		try {
			PackageInfo info = baseFragmentActivity.getPackageManager().getPackageInfo(baseFragmentActivity.getPackageName(), 0);
			ver = "版本"+info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		tvVersion.setText(ver);
		btnGong.setOnClickListener(this);
		btnFankui.setOnClickListener(this);
		btnWelcome.setOnClickListener(this);
		rltUpdate.setOnClickListener(this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    };
	
	@Override
	public void doInUI(Bundle data) {
        // This is checked before asyncTag is read, so a missing bundle or empty responseData shows
        // the failed-to-load dialog for every request tag and stops here.
        if (data == null || TextUtils.isEmpty(data.getString("responseData"))) {
            AlertTools.showErrorMsgDialog(baseFragmentActivity, "", "获取数据失败");
            return;
        }
		int loadCode = data.getInt("asyncTag");
		switch (loadCode) {
		case LOAD_CUSTOM_INFO:
			if(handleRequestErro(data,"tradeaccoinfo", TipType.TOAST)){			
				AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
			}
			break;
		case LOAD_UPDATE_CODE:
			String result=data.getString("responseData");
			try {
				JSONObject jsonObject = new JSONObject(result);
				// optString yields an empty string for absent keys, so a reply without
				// vercheckcode matches none of the branches below and shows nothing; url is final
				// so the click listeners can capture it.
				final String url = jsonObject.optString("updateurl");
				String respcode = jsonObject.optString("resCode");
				String updatecode = jsonObject.optString("vercheckcode");
				// Only resCode 1000 is acted on: 001 offers an update through showUpdateDialog,
				// 002 through showUpdateTwoDialog, and 000 reports the current version as newest;
				// any other code shows nothing.
				if("1000".equals(respcode)){
					if(UPDATE_CODE.equals(updatecode)){
						AlertTools.showUpdateDialog(getActivity(), "提示", "发现最新版本,是否去升级？", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent it=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
								startActivity(it);
							}
						});
					}else if(MUPDATE_CODE.equals(updatecode)){
						// Same prompt and browser launch as the 001 case, but shown with the
						// two-button dialog and a null first listener.
						AlertTools.showUpdateTwoDialog(getActivity(), "提示", "发现最新版本,是否去升级？", null, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent it=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
								startActivity(it);
							}
						});
					}else if(SUCCESSS_CODE.equals(updatecode)){
						AlertTools.showErrorMsgDialog(getActivity(), "提示", "当前版本已经是最新版本");
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged, and the user sees no dialog.
				PellevelTools.writeLog(e);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// This fragment is the root of MoreAboutActivity, so back closes the whole activity rather
		// than popping a fragment.
		case R.id.title_bar_btn_left:
			baseFragmentActivity.finish();
			break;
		case R.id.btn_more_about_gonglue:
			MoreStrategyFragment msf = new MoreStrategyFragment();
			baseFragmentActivity.addAnimFragmentToStack(msf);
			break;
		case R.id.btn_more_about_fankui:
			// The FeedBack extra marks the login as started from here; submitting feedback needs
			// the phone from the logged-in user model.
			if(UserHelper.isAlreadyLogin(getActivity())){
				MoreFeedBackFragment mfbf = new MoreFeedBackFragment(); 
				baseFragmentActivity.addAnimFragmentToStack(mfbf);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("FeedBack", true);
				startActivity(intent);
			}
			break;
		case R.id.btn_more_about_welcome:
			Intent intent = new Intent(getActivity(), LauncherMainActivity.class);
			intent.putExtra("type", "welcome");
			startActivity(intent);
			break;
		case R.id.rlt_more_about_update:
			try {
				String path = "https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp?cmd=versionupd";
				
				// LOAD_UPDATE_CODE is the constant doInUI matches to reach the JSON branch; any
				// exception while building or starting the request is only logged.
				Bundle data = getBundle(path, LOAD_UPDATE_CODE);
				pellevelLoad.load(getActivity(), data);
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
			break;
		default:
			break;
		}
	}
}
