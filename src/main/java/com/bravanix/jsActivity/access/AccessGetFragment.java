/*
 * Withdraws funds: on view creation it fetches the bound bank card and shows the available total
 * the activity passed in, then lets the user ask for part or all of it. Both buttons open a
 * password dialog whose callback runs toGet, which sends the request. Every response comes back
 * through doInUI, routed by the asyncTag given to getBundle. The type field carries the choice
 * between partial and full withdrawal from onClick to toGet.
 */
package com.bravanix.jsActivity.access;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsDialog.PwdDialog;
import com.bravanix.jsModers.BankModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.SumUtils;
import com.bravanix.jsUtils.TipType;

import org.json.JSONObject;

/**
 * 取现
 * */
public class AccessGetFragment extends JsBaseFragment{

	private EditText etMoney;
	private Button btnGet;
	private Button btnGetAll;
	private TextView tvBankName;
	private TextView tvBankNo;
	private String totalAmount;//可用总额
	private TextView tvTotal;
	private String respCode;
	private boolean canNext;
	/**
	 * Set to 1 by the withdraw-all button, which makes toGet send an empty amount.
	 */
	private int type=0;//0/取部分

	@Override
	protected void initTitleBar() {
		titleBarView.setTitle("取出");
		titleBarView.setLeftButtonBackLooks(this);
		
	}

	final private int LOAD_GET=1;
	final private int LOAD_BIND_BINK=2;
	@Override
	public void doInUI(Bundle data) {
        int loadCode = data.getInt("asyncTag");

        // A copy is printed so that my_path is left out of the log while data itself stays intact.
        Bundle shown=new Bundle(data);
        shown.remove("my_path");
        System.out.println(shown);
        // Reset on every response, and left empty when responseData is missing or not JSON, since
        // that exception is only printed.
        respCode="";
        try {
        	String result=data.getString("responseData");
			JSONObject object=new JSONObject(result);
			respCode=object.optString("resCode", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

        switch (loadCode){
        	 case LOAD_GET:    
 	        	if(!handleRequestErro(data,null,TipType.TOAST)){
 	        		final JsDialog successDialog=new JsDialog(baseFragmentActivity, R.drawable.dialog_view_icon_success, "取出成功！", "您可点击“查询”页面“明细”查看取现状态");
 					successDialog.addButton("好的", new View.OnClickListener() {
 			 			@Override
 			 			public void onClick(View arg0) {
 			 				getActivity().finish();
 			 				successDialog.dismiss();
 			 			}
 			 		});
 					successDialog.setMissMethod(false, false);
 					successDialog.show();
 	        	}else {
					// A resCode of 0001 selects the error dialog overload that takes an extra
					// empty string argument.
					if("0001".equals(respCode)){
						AlertTools.showErrorMsgDialog(baseFragmentActivity, data,"");
					}else {
						AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
					}
				}
        	break;
        	case LOAD_BIND_BINK:
        		// The account details are read from tradeaccoinfo, and only the bankacco tail is
        		// shown, behind a fixed mask.
        		if(!handleRequestErro(data,"tradeaccoinfo",TipType.TOAST)){
	        		BankModel bank=getBeanData(data, BankModel.class);
	        		if(bank!=null){
						tvBankName.setText(bank.getBankname());
						tvBankNo.setText("*** *** ***"+bank.getBankacco());
					}
        		}else {
					AlertTools.showErrorMsgDialog(baseFragmentActivity, data);									
				}
				break;
        	default:
        		break;
        }
	}

	
	@Override
	protected void initWidgetReference(View v) {
		etMoney=(EditText) v.findViewById(R.id.et_get_money);
		btnGet=(Button) v.findViewById(R.id.btn_get);
		btnGetAll=(Button)v.findViewById(R.id.btn_get_all);
		tvBankName=(TextView)v.findViewById(R.id.tv_get_bank_name);
		tvBankNo=(TextView)v.findViewById(R.id.tv_get_bank_num);
		tvTotal=(TextView)v.findViewById(R.id.tv_get_total);
		// Shows the total taken from the fragment arguments, so totalAmount has to be assigned
		// before this runs.
		tvTotal.setText(totalAmount);
		btnGet.setOnClickListener(this);
		btnGetAll.setOnClickListener(this);
		
		etMoney.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();	
				// A leading zero not followed by '.' collapses the field to "0", so typing "05"
				// leaves "0"; a leading '.' empties it.
				if( str.length() >= 2 && '0' == str.charAt(0) && '.' != str.charAt(1)){
					etMoney.setText("0");
				}
				if(str.length() > 0 && '.' == str.charAt(0)){
					etMoney.setText("");
				}
				str=SumUtils.keepTwoDecimals(str);
				// setText fires this watcher again, so the text is written back only when
				// keepTwoDecimals changed it, which ends the loop.
				if(!str.equals(s.toString())){
					etMoney.setText(str);
				}
				// setText moves the cursor, so it is put back at the end of the text.
				Spannable etText = etMoney.getText();
				Selection.setSelection(etText, etMoney.getText().length());		
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}	
			@Override
			public void afterTextChanged(Editable s) {		
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read first, before the base view is created, so the total is available when the widgets
		// are set up.
		totalAmount=getArguments().getString("total_amount");
		View view= super.onCreateView(inflater, container, savedInstanceState);
		
		//查银行卡信息
		String reqPath=JsTools.addGetParam("https://trade.fundco.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[]{"cmd"},
				new String[]{"hiscardinfo"});
		 Bundle reqBundle=getBundle(reqPath, LOAD_BIND_BINK);
		 pellevelLoad.load(baseFragmentActivity, reqBundle);
		return view;
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_get:
			// The cast holds only while this fragment is hosted by AccessActivity, which owns
			// checkMoney.
			boolean canGet=((AccessActivity)baseFragmentActivity).checkMoney(etMoney);
			if(canGet){							
				// Both amounts pass through the same SumUtils conversion, so they are compared in
				// like units; a larger request shows an error and opens no dialog.
				long totalSum=SumUtils.toLongByString(totalAmount);
				long toCashSum=SumUtils.toLongByString(etMoney.getText().toString().trim());
				if(toCashSum>totalSum){
					AlertTools.showErrorMsgDialog(getActivity(), "提示", "可取金额不足！");
				}else{
					// Set before the dialog opens, because toGet reads type only when the password
					// callback fires.
					type=0;
					PwdDialog pd1=new PwdDialog(baseFragmentActivity, new PwdDialog.OnPwdCallBack() {						
						@Override
						public void callBack(String str) {
							toGet(str);
						}
					});
					pd1.show();			
				}
				
			}								
			break;
			case R.id.btn_get_all:
			// Withdraw-all skips both checkMoney and the balance check; the dialog text warns that
			// the final amount may differ.
			type=1;
			PwdDialog pd=new PwdDialog(baseFragmentActivity, new PwdDialog.OnPwdCallBack() {						
						@Override
						public void callBack(String str) {
							toGet(str);
						}
			},"由于市场波动原因，最终取出数额可能会与截至昨日财富总额有所不同，请以最终确认金额为准。");
			pd.show();		
			break;
		case R.id.title_bar_btn_left:
			baseFragmentActivity.finish();
			break;
		default:
			break;
		}
	}
	
	public void toGet(String pwd){
		String money=etMoney.getText()+"";
		// For withdraw-all the typed amount is ignored and sent empty, with type 1 sent alongside
		// it.
		if(type==1){
			money="";
		}
		String reqPath=JsTools.addGetParam("https://trade.fundco.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[]{"cmd","type","amount","tradepwd"},
				new String[]{"hisexit",type+"",money,pwd});
		Bundle reqBundle=getBundle(reqPath, LOAD_GET);
		pellevelLoad.load(baseFragmentActivity, reqBundle);
	}

}
