/*
 * Shows the personal-info screen: the bound bank card, the phone number, a push-notification
 * toggle and a password entry. When app.IsReal is true, initWidgetReference starts an async
 * request through getCustomInfo. The reply comes back in doInUI tagged LOAD_CUSTOM_INFO, which
 * fills the bank views and reveals the bank row. Otherwise the row stays hidden and the phone
 * number comes from SharedPreferencesUtil. Tapping the password entry either pushes
 * MorePwdFragment or, for IsReal accounts, opens a dialog whose URL and hotline are clickable
 * spans handled by MyClickableSpan. The push toggle is kept in the shared sp preferences under the
 * "push" key.
 */
package com.bravanix.jsActivity.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsModers.BankModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.TipType;

public class MorePersonFragment extends JsBaseFragment {

    /**
     * Request tag passed to getBundle and read back from the reply's "asyncTag" in doInUI; the two
     * must match for the reply to be handled.
     */
    private final int LOAD_CUSTOM_INFO = 1;

    // 客户信息
    private LinearLayout lltBank;
    private TextView tvBankName;
    private TextView tvBankNo;
    private TextView tvPhone;
    private TextView tvPwd;
    private ImageView imageLogo;

    private CheckBox cbNotice;
    
    @Override
    protected void initTitleBar() {
        titleBarView.setTitle("个人信息");
        titleBarView.setLeftButtonBackLooks(this);
    }

    @Override
    protected void initWidgetReference(View v) {
        lltBank = (LinearLayout) v.findViewById(R.id.llt_person_bank);
        tvBankName = (TextView) v.findViewById(R.id.tv_person_bank_name);
        tvBankNo = (TextView) v.findViewById(R.id.tv_person_bank_num);
        tvPhone = (TextView) v.findViewById(R.id.tv_person_phone);
        tvPwd = (TextView) v.findViewById(R.id.tv_person_pwd);
        imageLogo = (ImageView) v.findViewById(R.id.img_person_bank);
        cbNotice=(CheckBox)v.findViewById(R.id.cb_person_notice);
        // The listener is registered before the stored state is restored below, so the setChecked
        // call there also fires it and writes the same value back; commit writes synchronously.
        cbNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor=sp.edit();
                if(isChecked){
                    editor.putBoolean("push", true);
                }else{
                    editor.putBoolean("push", false);
                }
                editor.commit();
            }
        });
        // A missing "push" key defaults to true, so notifications show as on until the user turns
        // them off.
        if(sp.getBoolean("push", true)){
            cbNotice.setChecked(true);   
        }else{
            cbNotice.setChecked(false); 
        }
        tvPwd.setOnClickListener(this);
        // The bank row starts hidden and is only made visible once a custom-info reply is handled
        // in doInUI.
        lltBank.setVisibility(View.GONE);
        // Real accounts fetch card and phone from the server; other accounts only show the login
        // number stored locally, and the bank row stays hidden.
        if (app.IsReal) 
            getCustomInfo();
        else {
            lltBank.setVisibility(View.GONE);
            tvPhone.setText("手机号           " + SharedPreferencesUtil.getInstance(getActivity()).getVLoginNum());
        }

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	
    	return view;
    }
    
    @Override
    public void doInUI(Bundle data) {
        int loadCode = data.getInt("asyncTag");// 每次请求必携带，用来获取请求类型
        switch (loadCode) {
            case LOAD_CUSTOM_INFO:// 获取客户信息
                // A false return from handleRequestErro, called with the "custinfo" key, is
                // treated as success; a true return shows the error dialog below instead.
                if (!handleRequestErro(data, "custinfo", TipType.TOAST)) {
                    BankModel bank = getBeanData(data, BankModel.class);
                    if (bank != null) {
                        tvBankName.setText(bank.getBankname());
                        // Only bankacco is shown, after a fixed masked prefix.
                        tvBankNo.setText("*** *** ***" + bank.getBankacco());
                        tvPhone.setText("手机号           " + bank.getMobile());
                        // bankno must be a decimal integer string, or Integer.parseInt throws
                        // NumberFormatException; codes not listed fall through to the launcher
                        // icon.
                        switch (Integer.parseInt(bank.getBankno())) {
                            case 2:// 工商
                                imageLogo.setBackgroundResource(R.drawable.icon_icbc);
                                break;
                            case 3:// 农行
                                imageLogo.setBackgroundResource(R.drawable.icon_nong);
                                break;
                            case 4:// 中国银行
                                imageLogo.setBackgroundResource(R.drawable.icon_china_bank);
                                break;
                            case 5:// 建设
                                imageLogo.setBackgroundResource(R.drawable.icon_jianshe);
                                break;
                            case 8:// 中信银行
                                imageLogo.setBackgroundResource(R.drawable.icon_zhongxin);
                                break;
                            case 12:// 光大
                                imageLogo.setBackgroundResource(R.drawable.icon_guangda);
                                break;
                            case 16:
                                imageLogo.setBackgroundResource(R.drawable.icon_guang);
                                break;
                            case 11:// 兴业
                                imageLogo.setBackgroundResource(R.drawable.icon_xingye);
                                break;
                            case 9:// 浦发
                                imageLogo.setBackgroundResource(R.drawable.icon_pufa);
                                break;
                            case 420:// 平安
                                imageLogo.setBackgroundResource(R.drawable.icon_pingan);
                                break;
                            case 7:// 招商
                                imageLogo.setBackgroundResource(R.drawable.icon_zhao);
                                break;
                            case 14:// 民生
                                imageLogo.setBackgroundResource(R.drawable.icon_mingsheng);
                                break;                                
                            default:
                                imageLogo.setBackgroundResource(R.drawable.ic_launcher);
                                break;
                        }
                    }
                    // This runs even when bank is null, in which case the row shows whatever the
                    // layout already holds.
                    lltBank.setVisibility(View.VISIBLE);
                } else {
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
            // Back here finishes the whole host activity, unlike MorePwdFragment, which only pops
            // itself.
            case R.id.title_bar_btn_left:// titleBarView左侧btn
                baseFragmentActivity.finish();
                break;
            case R.id.tv_person_pwd:// 密码修改
                // Non-real accounts change the password in-app; real accounts only get the dialog
                // pointing to the website and the hotline.
                if (!app.IsReal) {
                    MorePwdFragment mpf = new MorePwdFragment();
                    baseFragmentActivity.addAnimFragmentToStack(mpf);
                } else
                    showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void getCustomInfo() {
        // Builds a GET URL with cmd=custominfo appended by JsTools.addGetParam; the key and value
        // arrays are matched by index.
        String reqPath = JsTools.addGetParam("https://trade.fundco.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[] {
            "cmd"
        }, new String[] {
            "custominfo"
        });
        Bundle reqBundle = getBundle(reqPath, LOAD_CUSTOM_INFO);
        // The load is asynchronous; its reply is delivered to doInUI with the LOAD_CUSTOM_INFO
        // tag.
        pellevelLoad.load(baseFragmentActivity, reqBundle);
    }
    
    /**
     * 提示用户去网站或拨打客服热线修改密码
     */
    private void showDialog() {
    	String url = "https://e.fundco.example";
    	String mobile = baseFragmentActivity.getResources().getString(R.string.service_tel);
    	String content = "请登录" + url + "修改密码\n或拨打客服热线：" + mobile;
    	// With the url above, "请登录" is 3 chars long, so urlStart is 3 and urlEnd is 3 + 24 = 27;
    	// mobileStart is the first occurrence of the hotline text, which comes after the url.
    	int urlStart = content.indexOf(url);
    	int urlEnd = urlStart + url.length();
    	int mobileStart = content.indexOf(mobile);
    	int mobileEnd = mobileStart + mobile.length();
    	SpannableString style = new SpannableString(content);  
    	// Type 0 makes the url open in a browser, and type 1 makes the hotline open the dialer.
    	style.setSpan(new MyClickableSpan(0, url), urlStart, urlEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    	style.setSpan(new MyClickableSpan(1,mobile), mobileStart, mobileEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
    	final JsDialog jsDialog = new JsDialog(baseFragmentActivity, R.drawable.dialog_view_icon_success, "来钱提示", style);
    	jsDialog.addButton("我知道了", new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				jsDialog.dismiss();
				// Closing the dialog also pops the top fragment off the host activity's stack.
				baseFragmentActivity.popTopFragment();
			}
		});
    	jsDialog.show();
	}
    
    /**
     * 可点击文字：type 0 打开网址，type 1 拨打电话
     */
    class MyClickableSpan extends ClickableSpan{  
  	  
        /**
         * type selects both the action and the colour: 0 for a web link, 1 for a phone number; any
         * other value does nothing on click and keeps the default colour. str holds the url or the
         * bare number.
         */
        private int type = 0;
        private String str;
        protected MyClickableSpan(int type,String str){  
            super();  
            this.type = type;
            this.str = str;  
        }  
      
        @Override  
        public void onClick(View widget) {
        	switch (type) {
			case 0:
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(str));  
				MorePersonFragment.this.startActivity(it);
				break;
			case 1:
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str));  
				MorePersonFragment.this.startActivity(in);
				break;
			default:
				break;
			}
        }  
      
      
        /**
         * Called when the span is drawn; it sets the colour by type and always removes the
         * underline that ClickableSpan draws by default.
         */
        @Override  
        public void updateDrawState(TextPaint  ds) {  
        	switch (type) {
			case 0:
				ds.setColor(Color.RED);
		        break;
			case 1:
				ds.setColor(Color.BLACK);
				
				break;
			default:
				break;
			}
            ds.setUnderlineText(false);    //去掉下划线
           
        }  
    }
}
