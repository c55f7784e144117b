/*
 * Shows the outcome of a submitted allocation: the operation and effective dates from the passed
 * AssetDateModel, the current clock time, and the split drawn on an ArcsResultView, whose onchange
 * fills the percent labels. Every way out (the confirm button, the title back button and the back
 * key) sets RESULT_OK and finishes.
 */
package com.bravanix.jsActivity.config;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.AssetDateModel;
import com.bravanix.jsView.ArcsResultView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigResultActivity extends JsRootActivity implements ArcsResultView.AngelChangeListener{

	private TextView tvMoney ;
	private TextView tvBond ;
	private TextView tvStock ;
	
	private Button btnSure ;
	private ArcsResultView arv ;
	
	/** 操作日期 */
	private TextView tvOperatorDate ;
	/** 操作时间 */
	private TextView tvOperatorTime ;
	/** 生效日期（下一个工作日） */
	private TextView tvWorkDate ;
	
	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setTitle("提示");
	}
	@Override
	protected void initWidgetReference() {
		tvMoney = (TextView) findViewById(R.id.tv_config_result_huobi);
		tvBond = (TextView) findViewById(R.id.tv_config_result_zhaiquan);
		tvStock = (TextView) findViewById(R.id.tv_config_result_gupiao);
		
		tvOperatorDate = (TextView) findViewById(R.id.tv_config_operator_date);
		tvOperatorTime = (TextView) findViewById(R.id.tv_config_operator_time);
		tvWorkDate = (TextView) findViewById(R.id.tv_config_success_date);
		
		btnSure = (Button) findViewById(R.id.btn_config_result_sure);
		arv = (ArcsResultView) findViewById(R.id.arv_config_result);
		arv.setAngelChangeListener(this);
		btnSure.setOnClickListener(this);
		
		// Without a date model, the date and time labels are never set.
		AssetDateModel date = (AssetDateModel) getIntent().getSerializableExtra("config_result");
		if( null != date ){
			tvOperatorDate.setText("操作日期："+date.getWorkDate());
			// The time shown is the device clock at the moment the screen is built, not a time
			// taken from the model.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	        String time = format.format(new Date());
			tvOperatorTime.setText("操作时间："+time);
			
			tvWorkDate.setText("生效日期："+date.getNextWorkDate());
		}
		
		// Fractions from 0 to 1 as sent by ConfigMainFragment; a missing extra draws that share as
		// 0.
		float moneyAngle = getIntent().getFloatExtra("config_money", 0) ;
		float bondAngle = getIntent().getFloatExtra("config_bond", 0) ;
		float stockAngle = getIntent().getFloatExtra("config_stock", 0) ;
		
		arv.setAngel(stockAngle, moneyAngle, bondAngle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_config_result_sure:
			setResult(RESULT_OK);
			finish();
			break;
			
		case R.id.title_bar_btn_left:
			setResult(RESULT_OK);
			finish();
			break ;
			
		default:
			break;
		}
	}
	@Override
	public void onchange(int stockAngle, int currencyAngle, int bondAngle) {
		tvMoney.setText(currencyAngle + "%");
		tvBond.setText(bondAngle + "%");
		tvStock.setText(stockAngle + "%");
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key also reports OK; the superclass handler still runs after finish.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
