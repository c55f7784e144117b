/*
 * Deposits funds: on view creation it fetches the bound bank card, then the user enters an amount,
 * ticks the agreement box and confirms with a password, and toStore sends the order. doInUI routes
 * each response by its asyncTag. The card response fills in the bank name, masked number and logo.
 * The order response either ends with a message or hands the order data to the Initialize payment
 * activity. onResume reads the result that activity leaves in Utils and reports success or
 * failure.
 */
package com.bravanix.jsActivity.access;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.jsView.UnderlineTextView;
import com.lanvilio.chinapay.activity.Initialize;
import com.lanvilio.chinapay.util.CPGlobaInfo;
import com.lanvilio.chinapay.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存入
 * */
public class AccessStoreFragment extends JsBaseFragment {

	private EditText etMoney;
	private Button btnStore;
	private TextView tvBankName;
	private TextView tvBankNo;
	private UnderlineTextView utv;

	private CheckBox cbAgree;
	private ImageView imageLogo;
	private boolean canNext;

	@Override
	protected void initTitleBar() {
		titleBarView.setTitle("我要投入");
		titleBarView.setLeftButtonBackLooks(this);
	}

	final private int LOAD_STORE=1;
	/**
	 * Tags given to getBundle and read back from asyncTag in doInUI.
	 */
	final private int LOAD_BIND_BINK=2;
	@Override
	protected void initWidgetReference(View v) {
		etMoney=(EditText) v.findViewById(R.id.et_store_money);
		btnStore=(Button) v.findViewById(R.id.btn_store);
		tvBankName=(TextView) v.findViewById(R.id.tv_store_bank_name);
		tvBankNo=(TextView) v.findViewById(R.id.tv_store_bank_num);
		imageLogo=(ImageView) v.findViewById(R.id.bank_logo);
		btnStore.setOnClickListener(this);
		cbAgree=(CheckBox)v.findViewById(R.id.cb_store_agree_treaty);
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The store button is usable only while the agreement box is checked, and its
				// colour follows that state.
				btnStore.setEnabled(isChecked);
				btnStore.setClickable(isChecked);
				if (isChecked)
					btnStore.setBackgroundColor(getResources().getColor(R.color.btn_common));
				else
					btnStore.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		});
		etMoney.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();	
				// Same input rules as the withdrawal screen: "05" collapses to "0", a leading '.'
				// empties the field, and the text is cut to two decimals.
				if( str.length() >= 2 && '0' == str.charAt(0) && '.' != str.charAt(1)){
					etMoney.setText("0");
				}
				if(str.length() > 0 && '.' == str.charAt(0)){
					etMoney.setText("");
				}
				str=SumUtils.keepTwoDecimals(str);
				// Written back only when changed, because setText fires this watcher again.
				if(!str.equals(s.toString())){
					etMoney.setText(str);
				}
				// setText moves the cursor, so it is put back at the end.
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
		utv=(UnderlineTextView)v.findViewById(R.id.tv_store_promotion);
		utv.setOnClickListener(this);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=super.onCreateView(inflater, container, savedInstanceState);
        
		//查银行卡信息
		String reqPath=JsTools.addGetParam("https://trade.fundco.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[]{"cmd"},
				new String[]{"hiscardinfo"});
		 // The card lookup starts as soon as the view exists, and its answer arrives in doInUI
		 // under LOAD_BIND_BINK.
		 Bundle reqBundle=getBundle(reqPath, LOAD_BIND_BINK);
		 pellevelLoad.load(baseFragmentActivity, reqBundle);
		
		return view;
	}



	@Override
	public void doInUI(Bundle data) {
		 int loadCode = data.getInt("asyncTag");
		 String result=data.getString("responseData");
		 System.out.println(result);
		 switch(loadCode){
		 case LOAD_STORE:
			if(!handleRequestErro(data,null,TipType.TOAST)){
				try {
					JSONObject object=new JSONObject(result);
					// On a successful order response, orderinfo.needchinapay picks the path: "N"
					// shows the orderstate message and starts no payment activity, while any other
					// value launches Initialize.
					if("N".equals(((JSONObject)object.get("orderinfo")).get("needchinapay"))){
						final JsDialog successDialog=new JsDialog(baseFragmentActivity, R.drawable.dialog_view_icon_success, "提示", (String)((JSONObject)object.get("orderstate")).get("message"));
	  					successDialog.addButton("好的", new View.OnClickListener() {
	  			 			@Override
	  			 			public void onClick(View arg0) {
	  			 				successDialog.dismiss();
	  			 				getActivity().finish();
	  			 			}
	  			 		});
	  					successDialog.setMissMethod(false, false);
	  					successDialog.show();
					}else{
						Intent inten = new Intent(baseFragmentActivity,Initialize.class);
						// The raw orderdata string is passed on as the xml extra; the outcome
						// comes back through Utils and is read in onResume.
						inten.putExtra("xml", ((JSONObject)object.get("orderinfo")).getString("orderdata"));
						startActivity(inten);
					}
				} catch (JSONException e) {
					PellevelTools.writeLog(e);
					showToast("获取数据失败，请稍后再试！");
				}			 
			}else{
				AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
			}
		 break;
		 case LOAD_BIND_BINK:
			 if(!handleRequestErro(data,"tradeaccoinfo",TipType.TOAST)){
	        		BankModel bank=getBeanData(data, BankModel.class);
	        		if(bank!=null){
						tvBankName.setText(bank.getBankname());
						// Only the bankacco tail is shown, behind a fixed mask.
						tvBankNo.setText("*** *** ***"+bank.getBankacco());
						//根据银行代码设置图片
						switch (Integer.parseInt(bank.getBankno())) {
						case 100:
							imageLogo.setBackgroundResource(R.drawable.icon_youchu);
							break;
						case 2:
							imageLogo.setBackgroundResource(R.drawable.icon_icbc);
							break;
						case 3:
							imageLogo.setBackgroundResource(R.drawable.icon_nong);
							break;
						case 4:
							imageLogo.setBackgroundResource(R.drawable.icon_china_bank);
							break;
						case 5:
							imageLogo.setBackgroundResource(R.drawable.icon_jianshe);
							break;
						case 8:
							imageLogo.setBackgroundResource(R.drawable.icon_zhongxin);
							break;
						case 12:
							imageLogo.setBackgroundResource(R.drawable.icon_guangda);
							break;
						case 7:
							imageLogo.setBackgroundResource(R.drawable.icon_zhao);
							break;
						case 16:
							imageLogo.setBackgroundResource(R.drawable.icon_guang);
							break;
						case 9:
							imageLogo.setBackgroundResource(R.drawable.icon_pufa);
							break;
						case 14:
							imageLogo.setBackgroundResource(R.drawable.icon_mingsheng);
							break;
						case 420:
							imageLogo.setBackgroundResource(R.drawable.icon_pingan);
							break;
						case 11:
							imageLogo.setBackgroundResource(R.drawable.icon_xingye);
							break;
						default:
							imageLogo.setBackgroundResource(R.drawable.ic_launcher);
							break;
						}
					}
        		}else {
					AlertTools.showErrorMsgDialog(baseFragmentActivity, data);									
				}
			break;
		 }
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_store_promotion:
			// Tapping the agreement text only shows a toast with its title.
			showToast("服务协议");
			break;
		case R.id.btn_store:
			// Relies on AccessActivity hosting this fragment, since checkMoney lives there.
			boolean canGet=((AccessActivity)baseFragmentActivity).checkMoney(etMoney);
			if(canGet){	
				SumUtils.toLongByString(etMoney.getText().toString().trim());
				// Unlike withdrawal there is no balance check; a valid amount goes straight to the
				// password dialog, whose callback runs toStore.
				PwdDialog pd1=new PwdDialog(baseFragmentActivity, new PwdDialog.OnPwdCallBack() {						
					@Override
					public void callBack(String str) {
						toStore(str);
					}
				});
				pd1.show();				
			}								
			break;
		case R.id.title_bar_btn_left:
			baseFragmentActivity.finish();
			break;
		default:
			break;
		}
	}
	
	public void toStore(String pwd){
		// The amount is sent as typed in requestbala, together with the dialog's password as
		// tradepwd.
		String money=etMoney.getText()+"";
		String reqPath=JsTools.addGetParam("https://trade.fundco.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[]{"cmd","requestbala","tradepwd"},
					new String[]{"declare",money,pwd});
			Bundle reqBundle=getBundle(reqPath, LOAD_STORE);
			pellevelLoad.load(baseFragmentActivity, reqBundle);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from Initialize; nothing is shown until Utils
		// holds a non-empty result.
		if(Utils.getPayResult()!=null && !Utils.getPayResult().equals("")){
			// Success depends only on characters 10 to 13 of the result equalling "0000", so the
			// result must be at least 14 characters long.
			if(Utils.getPayResult().substring(10, 14).equals("0000")){
				final JsDialog successDialog2=new JsDialog(baseFragmentActivity, R.drawable.dialog_view_icon_success, "提示", "存入成功！");
 				successDialog2.addButton("好的", new View.OnClickListener() {
		 			@Override
		 			public void onClick(View arg0) {
		 				successDialog2.dismiss();
		 				getActivity().finish();
		 			}
		 		});
 				successDialog2.setMissMethod(false, false);
 				successDialog2.show();
			}else{
				showToast("银联支付失败");
			}		
		}
		// Called on every resume, whether or not a payment result was present.
		CPGlobaInfo.init();
	}
}
