/*
 * Hosts the deposit or withdrawal screen, choosing the fragment from the launching intent's is_get
 * flag. checkMoney gives both fragments one shared check of the amount they collect.
 */
package com.bravanix.jsActivity.access;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bravanix.jsActivity.BaseFragmentActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

//取现存款Activity入口

public class AccessActivity extends BaseFragmentActivity{
	private Fragment querFragment;
	private Fragment configFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing is_get extra reads as false, so the deposit fragment is shown unless the
		// caller asks for withdrawal.
		if(!getIntent().getBooleanExtra("is_get", false)){			
			AccessStoreFragment asf=new AccessStoreFragment();
			addFragmentToStack(asf);
		}else{
			AccessGetFragment agf = new AccessGetFragment();
			Bundle bundle = new Bundle();
			bundle.putString("total_amount", getIntent().getStringExtra("total_amount"));
			agf.setArguments(bundle);
			addFragmentToStack(agf);
		}
	}
	/**
	 * Returns true only for a non-empty amount above zero after rounding to two decimals, so 0.004
	 * formats to 0.00 and is refused, and a lone '.' counts as 0; US symbols keep the formatted
	 * text parseable by Double.valueOf.
	 */
	protected boolean checkMoney(EditText et) {
		boolean b = false;
		String money=et.getText().toString();
		if(money.equals("")){
			showToast("请输入金额");
		}else{	
			double account;
			if(money.equals(".")){
				account=0;
			}else{
				account = Double.valueOf(money);
			}
			DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
			if(Double.valueOf(df.format(account))<=0){
				showToast("请输入大于0的金额");
			}else{
				b=true;
			}
		}
		return b;
	}	
}
