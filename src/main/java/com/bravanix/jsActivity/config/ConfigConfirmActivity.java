/*
 * Receives money, bond and stock allocation fractions from the launching intent and shows them on
 * a chart, with integer percentages in three text views. When the real-account flag is set, it
 * compares the stock share with the user's risk level and may show a warning. Cancel returns the
 * fractions unchanged to the caller. Confirm sends a rebalancing request tagged 1, and on success
 * doInUI opens ConfigResultActivity with request code 10. When that screen returns OK, this one
 * finishes too.
 */
package com.bravanix.jsActivity.config;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.AssetDateModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.UserHelper;
import com.bravanix.jsView.ArcsResultView;

/**
 * 配置确认页面
 * **/
public class ConfigConfirmActivity extends JsRootActivity implements ArcsResultView.AngelChangeListener {

	private TextView tvMoney,tvBond,tvStock;
	private ArcsResultView myChart;
	private float moneyAngle,bondAngle,stockAngle;
	private Button btn_back,btn_ok;
	private float totalAcount;
	private int risklevel,newRisklevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so the fields are already set before any
		// setup the base class runs while the screen is created.
		moneyAngle=getIntent().getFloatExtra("config_money",0);
		bondAngle=getIntent().getFloatExtra("config_bond",0);
		stockAngle=getIntent().getFloatExtra("config_stock",0);
		if(UserHelper.isAlreadyLogin(this)){
			totalAcount=getIntent().getFloatExtra("Total", 0);
			// A missing extra gives level 1. When the user is not logged in, risklevel stays 0,
			// and any newRisklevel above 0 then counts as higher.
			risklevel=getIntent().getIntExtra("risklevel", 1);
			Log.i("info","接收角度： "+moneyAngle+","+bondAngle+","+stockAngle+"风险等级："+risklevel);

		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initTitleBar() {
		titleBarView.setLeftBtnOnclick(this);
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setTitle("操盘确认");
		btn_back=(Button) findViewById(R.id.btn_cancel);
		btn_ok=(Button) findViewById(R.id.btn_confirm);
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		boolean isReal=sharedPreferences.getIsReal(false);
		if (isReal) {
			riskLevelIsVisible();//风险等级是否可见
		}
	}
	
	/** 风险等级是否可见 **/
	private void riskLevelIsVisible() {
		TextView tv_message=(TextView) findViewById(R.id.tv_message);
		// The stock fraction maps to a level: below 0.3 gives 1, from 0.3 up to but not including
		// 0.6 gives 2, and 0.6 or more gives 3. For example, 0.45 gives 2, which exceeds a stored
		// level of 1 and shows the warning.
		if(stockAngle<0.3){
			newRisklevel=1;
		}
		if(stockAngle>=0.3&&stockAngle<0.6){
			newRisklevel=2;
		}
		if(stockAngle>=0.6){
			newRisklevel=3;
		}
		
		if (newRisklevel>risklevel) {
			tv_message.setVisibility(View.VISIBLE);
		}else {
			// When the new level is not higher, it is reset to 1, so the request sends 1 rather
			// than the computed level.
			newRisklevel=1;
			tv_message.setVisibility(View.GONE);
		}
		
	}
	@Override
	protected void initWidgetReference() {
		tvMoney=(TextView) findViewById(R.id.tv_config_result_huobi);
		tvBond=(TextView) findViewById(R.id.tv_config_result_zhaiquan);
		tvStock=(TextView) findViewById(R.id.tv_config_result_gupiao);
		myChart=(ArcsResultView) findViewById(R.id.arv_config_result);
		// 根据屏幕大小设置界面元素
		Display screenDisplay = getWindow().getWindowManager().getDefaultDisplay();
		int ScreenHeight = screenDisplay.getHeight();
		// Screens under 900 pixels tall get a smaller chart text size, and a reported height of 0
		// is left out.
		if(ScreenHeight>0 && ScreenHeight<900){
			myChart.setTextSize(18);
			
		}
		myChart.setCenterText("目标配置");
		myChart.setAngelChangeListener(this);
		// The chart takes stock first, then money, then bond, which is not the order in which the
		// fields are declared.
		myChart.setAngel(stockAngle,moneyAngle,bondAngle);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Cancel still reports RESULT_OK, handing the same three fractions back under the keys
			// Money, Bond and Stock.
			Intent data = new Intent();
			data.putExtra("Money", moneyAngle);
			data.putExtra("Bond", bondAngle);
			data.putExtra("Stock", stockAngle);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.btn_confirm:
			if(UserHelper.isAlreadyLogin(this,true)){
				String cmd="";
				if(app.IsReal==true){
					cmd="regaddremap";
				}else{
					cmd = "v_regaddremap";
				}
				Log.i("info","调仓接口： "+cmd);
				String positionStr="";
				if(app.IsReal==true){
					// Only real accounts send a position string, in the form "0,m|1,b|2,s". For
					// example, 0.2, 0.3 and 0.5 give "0,0.2|1,0.3|2,0.5". Simulated accounts send
					// an empty string.
					positionStr="0,"+moneyAngle+"|1,"+bondAngle+"|2,"+stockAngle;
				}
				String path = "https://trade.example/etrading/hiswemobile/hiswemobileservice.jsp";
				path = JsTools
						.addGetParam(
								path,
								new String[] { "cmd","totalmount","positionstr","moneyper","bondper","stockper","risklevel"},
								new String[] { cmd,totalAcount+"",positionStr,moneyAngle+"",bondAngle+"",stockAngle+"",newRisklevel+"" });
				// Tag 1 marks the response, and doInUI matches it in case 1.
				Bundle bundle = getBundle(path, 1);
				pellevelLoad.load(this,bundle);
				
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void doInUI(Bundle resultBundle) {
		super.doInUI(resultBundle);
		int asyncTag = resultBundle.getInt("asyncTag");
		switch (asyncTag) {
		case 1:
			// A false result from handleRequestErro takes the success branch. RESULT_OK is set
			// first, so the caller also sees OK when this screen closes after the result page.
			if(!handleRequestErro(resultBundle, "activedate",TipType.DIALOG)){
				setResult(RESULT_OK);
				startActivityForResult(new Intent(this, ConfigResultActivity.class).putExtra("config_result", getResponseBean(resultBundle, AssetDateModel.class))
						.putExtra("config_money", moneyAngle).putExtra("config_bond", bondAngle).putExtra("config_stock", stockAngle), 10);
			}else{
				AlertTools.showErrorMsgDialog(this, resultBundle);
			}
			break;
		}
	}
	
	@Override
	public void onchange(int stockAngel, int moneyAngel, int bondAngel) {
		// The chart calls back with whole percentages, not the fractions it was given.
		tvMoney.setText(moneyAngel+"%");
		tvBond.setText(bondAngel+"%");
		tvStock.setText(stockAngel+"%");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch(requestCode){
			// Request code 10 belongs to the result page opened in doInUI. Closing here removes
			// the confirmation screen once that page returns OK.
			case 10:
				finish();
				
				break;
			}
		}
	}
	
}
