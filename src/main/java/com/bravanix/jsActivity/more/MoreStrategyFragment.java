/*
 * Shows the app's FAQ page in a WebView together with the app's version name. initWidgetReference
 * loads a fixed page with JavaScript enabled. The title bar shows the title field and a back
 * button that pops this fragment. doInUI only reacts to errors on tag 1.
 */
package com.bravanix.jsActivity.more;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.imagecache.PellevelTools;

public class MoreStrategyFragment extends JsBaseFragment{
	private TextView tvVersion;
	private WebView web;
	private String title="来钱攻略";

	@Override
	protected void initWidgetReference(View v) {
		web=(WebView)v.findViewById(R.id.web);
		// Passing true also clears the disk cache, so the page is fetched fresh each time the
		// screen opens.
		web.clearCache(true);
		tvVersion=(TextView)v.findViewById(R.id.tv_version);
		try {
			// Flags 0 requests basic package info, which is enough for versionName; if the lookup
			// fails, the error is logged and the label keeps its layout text.
			PackageInfo info=baseFragmentActivity.getPackageManager().getPackageInfo(baseFragmentActivity.getPackageName(), 0);
			tvVersion.setText("来钱"+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			PellevelTools.writeLog(e);
		}
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// Invalidates the fragment's root view once the page finishes, so it redraws
				// around the loaded content.
				v.invalidate();
				super.onPageFinished(view, url);
			}
		});
		web.loadUrl("https://trade.fundco.example/etrading/hiswemobile/faq.html");
		// The base implementation runs after this fragment's own setup.
		super.initWidgetReference(v);
	}

	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setTitle(title);
	}
	@Override
	public void doInUI(Bundle data) {
		 int loadCode=data.getInt("asyncTag");
		 switch (loadCode) {
		case 1:
			// Only tag 1 is handled, and only its error case; a successful reply changes nothing.
			if(handleRequestErro(data,"",TipType.TOAST)){
				AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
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
		case R.id.title_bar_btn_left:// titleBarView左侧btn
			baseFragmentActivity.popTopFragment();
			break;
		default:
			break;
		}
	}
}
