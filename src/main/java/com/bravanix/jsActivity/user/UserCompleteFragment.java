/*
 * Drives the account-completion screen, where the user either picks an existing payable trade
 * account or binds a new bank card with an SMS code. onCreateView asks for the bank list, and
 * doInUI handles every response, switching on the "asyncTag" that doRequest attached. The bank
 * list response is filtered into two lists, each shown in a lazily built PopupWindow dropdown.
 * Submitting runs validateInput, then doRequest, then doInUI, which sends the user to
 * JsMainActivity with app.IsReal set or to a further step: a web view, the Initialize activity, or
 * a pay result checked in onResume. mHandler is registered on the app so message 1 can close both
 * dropdowns, and it is unregistered in onDestroyView.
 */
package com.bravanix.jsActivity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bravanix.jsActivity.JsApplication;
import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.JsMainActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsModers.BankModel;
import com.bravanix.jsModers.OpenBankModel;
import com.bravanix.jsModers.OpenChinaPay;
import com.bravanix.jsModers.TradeAccoModel;
import com.bravanix.jsModers.UserModel;
import com.bravanix.jsModers.ZSBankModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.RequestErrUtil;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.lanvilio.chinapay.activity.Initialize;
import com.lanvilio.chinapay.util.CPGlobaInfo;
import com.lanvilio.chinapay.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 【开户信息补全】
 */
public class UserCompleteFragment extends JsBaseFragment implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, BankAdapter.HandleDismiss {

    private RelativeLayout rlt_new, rlt_already;
    private LinearLayout lltNew;
	private Button spinBank,spinnerBankOld;
    private EditText etBank, etPhone, etCode;
    private Button btnCode, btnNext;
    private TextView tvPromotion;
    private RadioGroup rgRiskanswer;
    private CheckBox  cbAgree;
    /**
     * Request codes are passed to getBundle and come back as "asyncTag" in doInUI, so they must
     * stay distinct; doRequest and doInUI each switch on the same values.
     */
    private final int LOAD_BANK_INFO = 1, LOAD_CODE_GET_VERIFY_CODE = 2, LOAD_OPEN_HISWE = 3, LOAD_BIND_CARD = 4,LOAD_ACCOUNT_OPEN = 5;// 开户绑卡接口，开户接口
	/**
	 * Both popups stay null until their dropdown is first opened after the bank list has loaded;
	 * the onClick branches build them once and reuse them.
	 */
	private PopupWindow bankPop,tradePopupWindow;
    private View bankView,tradeView;
    private ListView bankList,openList;
	private CheckBox cbNew,cbOld;
	private LinearLayout cbNew_ll,cbOld_ll;
	private TextView tvImageNew,tvImageOld;
    /**
     * Starts at "2", the same value the medium-risk radio button sets;
     * onCheckedChanged(RadioGroup, int) updates it, and it is sent with both the open request and
     * the bind-card request.
     */
    private String riskanswer = "2";//风险
    /**
     * Holds the user model's trade accounts; tradeList keeps only the entries whose ispayable is
     * "1", and its positions match the rows of the existing-account dropdown.
     */
    private List<TradeAccoModel> tradeaccolist;
    private List<TradeAccoModel> tradeList;
    /**
     * Set by the existing-account dropdown's item click; validateInput checks it for null before
     * LOAD_OPEN_HISWE, whose request reads its tradeacco.
     */
    private TradeAccoModel selectTrade;
    /**
     * Set in dismiss() when a row of the new-card dropdown is picked; the bind-card request and
     * its response both read its bankserial.
     */
    private BankModel selectBank;
    /**
     * Banks from openbanks whose isopen is "1"; BankAdapter positions index into this list, which
     * is how dismiss() resolves selectBank.
     */
    private ArrayList<BankModel> list;
    //打开所有的银行卡
	private ArrayList<BankModel> openbanks;

    /**
     * A message with what 1 dismisses whichever dropdown is showing, so code holding the app's
     * handler can close them; other values are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 关闭弹出的下拉列表
                    if (bankPop != null && bankPop.isShowing()) {
                        bankPop.dismiss();
                    }
                    if (tradePopupWindow != null && tradePopupWindow.isShowing()) {
                        tradePopupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
	
    @Override
    protected void initTitleBar() {
	    hideTitlebar();
    }

    @Override
    protected void initWidgetReference(View v) {
	    // Registers mHandler on the app; onDestroyView clears it only if it is still this
	    // fragment's handler.
	    app.setJsHandler(mHandler);
	    rlt_new = (RelativeLayout) v.findViewById(R.id.rlt_new);
	    rlt_already = (RelativeLayout) v.findViewById(R.id.rlt_already);
        rlt_new.setOnClickListener(this);
        rlt_already.setOnClickListener(this);
	    lltNew = (LinearLayout) v.findViewById(R.id.llt_complete_new);
        spinBank = (Button) v.findViewById(R.id.sp_complete_new);
		spinnerBankOld = (Button) v.findViewById(R.id.sp_complete_old);
		spinBank.setOnClickListener(this);
		spinnerBankOld.setOnClickListener(this);
        etBank = (EditText) v.findViewById(R.id.et_complete_bank);
        etPhone = (EditText) v.findViewById(R.id.et_complete_phone);
        etCode = (EditText) v.findViewById(R.id.et_complete_code);
        btnCode = (Button) v.findViewById(R.id.btn_complete_code);
        btnNext = (Button) v.findViewById(R.id.btn_complete_over);
        rgRiskanswer = (RadioGroup) v.findViewById(R.id.rg_complete_answer);
        cbAgree = (CheckBox) v.findViewById(R.id.cb_complete_agree);
        cbNew_ll = (LinearLayout) v.findViewById(R.id.cb_complete_new_ll);
		cbOld_ll = (LinearLayout) v.findViewById(R.id.cb_complete_old_ll);
		tvImageOld = (TextView) v.findViewById(R.id.tv_img_old);
		tvImageNew = (TextView) v.findViewById(R.id.tv_img_new);
		cbNew_ll.setOnClickListener(this);
		cbOld_ll.setOnClickListener(this);
		tvImageNew.setOnClickListener(this);
		tvImageOld.setOnClickListener(this);
        tvPromotion = (TextView) v.findViewById(R.id.tv_complete_promotion);
        tvPromotion.setText(Html.fromHtml("《来钱服务协议》"));
        tvPromotion.setOnClickListener(this);
        cbAgree.setOnCheckedChangeListener(this);
        btnCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvPromotion.setOnClickListener(this);
        rgRiskanswer.setOnCheckedChangeListener(this);
        // The new-card section starts hidden, and the simulated tap on cbOld_ll puts the screen in
        // existing-account mode so the radio images and the visible section agree; validateInput
        // later uses this visibility to pick the mode.
        lltNew.setVisibility(View.GONE);
        onClick(cbOld_ll);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
        // The bank list is requested on every view creation; until its response arrives bankList
        // and openList stay null, so taps on either dropdown row do nothing.
        View v =super.onCreateView(inflater, container, data);
        //加载银行信息
        doRequest(LOAD_BANK_INFO);
        return v;
    }

    @SuppressLint("NewApi")
	public void doInUI(Bundle data) {
        // asyncTag names the request this response belongs to, and responseData is the raw JSON
        // body that the bind-card case parses several ways.
        int loadCode = data.getInt("asyncTag");
	    String result=data.getString("responseData");
	    System.out.println(data);
        switch (loadCode) {
            case LOAD_BANK_INFO:
                // A false return from handleRequestErro is taken as success here and in each case
                // below; on error the response is shown in a dialog.
                if (!handleRequestErro(data, "openbanks", TipType.TOAST)) {
	                // getBeanList parses the whole body as a JSON array of BankModel, and
	                // initBankList then builds both filtered lists and their list views.
	                openbanks = (ArrayList<BankModel>) getBeanList(data);
                    initBankList();
                } else {
	                AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
                }
            break;
            case LOAD_CODE_GET_VERIFY_CODE:
                // 处理获取验证码的响应
                if (!handleRequestErro(data, null, TipType.TOAST)) {
                    // 启动倒计时
                    new GetVerifyCodeCountDownTimer(btnCode );
                    // The countdown on btnCode starts only after a successful send, not on the tap
                    // itself.
                    JsDialog successDialog = new JsDialog(baseFragmentActivity, R.drawable.dialog_view_icon_success, "发送成功！", "亲，验证码已发送，请查收！");
        			successDialog.addButton("好的", successDialog.getJustCancelDialogClickListener());
        			successDialog.show();	
                }else {
                	AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
        		}
                break;
            case LOAD_OPEN_HISWE://开户
                if (!handleRequestErro(data, null, new String[]{"opentype"}, TipType.TOAST)) {
                	// The hosting activity's "reqTag" extra chooses the exit: "3" shows an
                	// informational dialog whose button goes to the main screen, while any other
                	// value, including a missing one, goes there at once.
                	String reqTag = getActivity().getIntent().getStringExtra("reqTag");
                	if(reqTag!=null&&reqTag.equals("3")){
                		JsDialog successDialog = new JsDialog(baseFragmentActivity, R.drawable.dialog_view_icon_success, "提示", "亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！");
                		successDialog.addButton("好的", new View.OnClickListener() {
    					
                			@Override
                			public void onClick(View arg0) {
    						Intent intent = new Intent(baseFragmentActivity, JsMainActivity.class);
    						app.IsReal = true;
    						startActivity(intent);
    						getActivity().finish();
                		}
    				});
                		successDialog.show();
                		
                	}else{
                		 Intent intent = new Intent(baseFragmentActivity, JsMainActivity.class);
                  		 app.IsReal = true;
                		 startActivity(intent);
                		 getActivity().finish();
                	}
                } else {
                	AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
        		}
                break;
            case LOAD_BIND_CARD://绑卡
		        if (!handleRequestErro(data, null, TipType.TOAST)) {
		        	// The same body is parsed as OpenChinaPay first; the bankserial "007" branch
		        	// re-parses it as ZSBankModel, and other banks may re-parse it as
		        	// OpenBankModel.
		        	OpenChinaPay china=PellevelTools.getJsonDataToBean(result, OpenChinaPay.class);
		        	String bankserial=selectBank.getBankserial();
		        	String opentype="";String orderdata="";
		        	if(bankserial.equals("007")){//招商单独处理
		        		ZSBankModel zBankModel=PellevelTools.getJsonDataToBean(result, ZSBankModel.class);
		        		opentype=zBankModel.getOpentype();
		        		// Opentype "C" opens the returned url in a web view for request code 200
		        		// and breaks out of the switch, so neither outcome below runs;
		        		// onActivityResult finishes the flow.
		        		if(opentype.equals("C")){//招商单独处理  C走 招行支付流程
		        			Intent intent = new Intent(baseFragmentActivity, LotteryWebViewActivity.class);
		    				intent.putExtra("html", zBankModel.getUrl());
		    				intent.putExtra("Title", "招行开户");
		    				intent.putExtra("from_act", 2);
		    				startActivityForResult(intent, 200);
		        			break;
		        		}
		        	}else{
		        		// Without validateinfo, opentype comes from bundinfo and orderdata stays
		        		// empty; with it, both are read from validateinfo.
		        		if(china.getValidateinfo()==null){
		        			OpenBankModel openBank=PellevelTools.getJsonDataToBean(result, OpenBankModel.class);
				        	 opentype=openBank.getBundinfo().getOpentype();
				        }else{
				        	 opentype=china.getValidateinfo().getOpentype();
				        	 orderdata=china.getValidateinfo().getOrderdata();
				        }
		        	}
			        // Opentype "3" launches Initialize with orderdata as the "xml" extra; any
			        // other value shows the success dialog. For example, bankserial "007" with
			        // opentype "3" reaches Initialize with an empty orderdata, since only the
			        // validateinfo branch sets it.
			        if(!opentype.equals("3")){
			        	JsDialog successDialog = new JsDialog(baseFragmentActivity, R.drawable.dialog_view_icon_success, "提示", "银行卡关联成功，您可以体验真实投资了!");
    					successDialog.addButton("好的", new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View arg0) {
    							// The phone is read from etPhone when the dialog button is tapped,
    							// not when the response arrives.
    							app.getUserModel().setPhone(etPhone.getText().toString().trim());
    							app.IsReal = true;
    							Intent intent = new Intent(baseFragmentActivity, JsMainActivity.class);
    							startActivity(intent);
    							getActivity().finish();
    						}
    					});
    					successDialog.show();
			        }else if(opentype.equals("3")){
						Intent intent = new Intent(baseFragmentActivity, Initialize.class);
						intent.putExtra("xml",orderdata);
						startActivity(intent);
			        }
				} else {
					AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
				}
            	break;
            case LOAD_ACCOUNT_OPEN:
		        // Reached from onResume after a pay result passes its check; success shows the
		        // same dialog and finish path as a bind with a non-"3" opentype.
		        if (!handleRequestErro(data, null, TipType.TOAST)) {
		        	 JsDialog successDialog = new JsDialog(baseFragmentActivity, R.drawable.dialog_view_icon_success, "提示", "银行卡关联成功，您可以体验真实投资了!");
		        	 successDialog.addButton("好的", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							app.getUserModel().setPhone(etPhone.getText().toString().trim());
							app.IsReal = true;
							Intent intent = new Intent(baseFragmentActivity, JsMainActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
					});
		        	 successDialog.show();
				} else {
					AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
				}
            default:
            break;
        }
    }

	  @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	  super.onActivityResult(requestCode, resultCode, data);
    	  // Switches on resultCode rather than requestCode, so any result of 200 finishes the flow
    	  // as a successful bind: it stores the phone, sets IsReal, opens the main screen and
    	  // closes this one.
    	  switch (resultCode) {
    	  	case 200:
    	  		app.getUserModel().setPhone(etPhone.getText().toString().trim());
                app.IsReal = true;
                Intent intent = new Intent(baseFragmentActivity, JsMainActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            default:
    	  	break;
    	  }
    	}

    @Override
    public void onClick(View v) {
       super.onClick(v);
	    Intent intent;
	    switch (v.getId()) {
	    	// Existing-account mode: it swaps the two radio images, shows the trade-account row
	    	// and hides the new-card form.
	    	case R.id.cb_complete_old_ll://已开户
	    	case R.id.tv_img_old:
			tvImageNew.setBackgroundResource(R.drawable.rb_common_bg);
			tvImageOld.setBackgroundResource(R.drawable.rb_common);
	    		rlt_already.setVisibility(View.VISIBLE);
	    		lltNew.setVisibility(View.GONE);
	    		break;
	    	case R.id.rlt_already: 
	    		collapseSoftInputMethod(spinnerBankOld.getWindowToken());
	    		// Tapping the row toggles the dropdown. The popup, adapter and item listener are
	    		// built once, on the first open after the bank list has loaded, and reused after
	    		// that. The popup width is taken from rlt_already at that moment.
	    		if (tradePopupWindow!= null && tradePopupWindow.isShowing()) {
					tradePopupWindow.dismiss();
				} else if (openList != null) {
					if (tradePopupWindow == null) {
						// The cast holds because initBankOldList always assigns tradeList a new
						// ArrayList.
						OpenBankAdapter tradeAdapter = new OpenBankAdapter(getActivity(), (ArrayList<TradeAccoModel>) tradeList);
						openList.setAdapter(tradeAdapter);
						openList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Position indexes tradeList, the list given to the adapter. The
								// label is bankname alone when capitalname is empty; for example,
								// bankname "A" with capitalname "B" shows "A-B".
								selectTrade=tradeList.get(position);//选择的银行卡
								if(TextUtils.isEmpty(selectTrade.getCapitalname())){
									spinnerBankOld.setText(selectTrade.getBankname());
								}else{
									spinnerBankOld.setText(selectTrade.getBankname()+"-"+selectTrade.getCapitalname());
								}
								if (tradePopupWindow != null
										&& tradePopupWindow.isShowing()) {
									tradePopupWindow.dismiss();
								}
							}
						});
						// Width is fixed to rlt_already's width when the popup is first built and
						// is not recomputed on later opens.
						tradePopupWindow = new PopupWindow(tradeView, rlt_already.getWidth(),
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// 设置PopupWindow的背景，这是为了设置当点击PopWindow的边缘和其他区域的时候PopWindow会消失
						tradePopupWindow.setFocusable(true);
						tradePopupWindow.setBackgroundDrawable(new BitmapDrawable());
						// 弹出列表
						tradePopupWindow.showAsDropDown(rlt_already);
					} else {
						tradePopupWindow.showAsDropDown(rlt_already);
					}
				}
	    		break;
	    	// New-card mode mirrors the existing-account branch: the images swap the other way and
	    	// the new-card form is shown.
	    	case R.id.cb_complete_new_ll://新开户
	    	case R.id.tv_img_new:
	    		tvImageNew.setBackgroundResource(R.drawable.rb_common);
	    		tvImageOld.setBackgroundResource(R.drawable.rb_common_bg);
	    		rlt_already.setVisibility(View.GONE);
	    		lltNew.setVisibility(View.VISIBLE);
	    		break;
	    	case R.id.rlt_new:
	    		collapseSoftInputMethod(spinBank.getWindowToken());
	    		// The new-card dropdown follows the same toggle-and-build-once pattern as the
	    		// trade-account dropdown, but rows are picked through BankAdapter's dismiss
	    		// callback.
	    		if (bankPop!= null && bankPop.isShowing()) {
					bankPop.dismiss();
				} else if (bankList != null) {// 银行信息加载成功后才有列表
					if (bankPop == null) {
						BankAdapter adapter = new BankAdapter(getActivity(), list);
						// The adapter calls back into dismiss(bankname, position), which sets
						// selectBank and closes bankPop.
						adapter.setDisListener(this);
						bankList.setAdapter(adapter);
						bankPop = new PopupWindow(bankView, rlt_new.getWidth(),
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// 设置PopupWindow的背景，这是为了设置当点击PopWindow的边缘和其他区域的时候PopWindow会消失
						bankPop.setFocusable(true);
						bankPop.setBackgroundDrawable(new BitmapDrawable());
						// 弹出列表
						bankPop.showAsDropDown(rlt_new);
					} else {
						bankPop.showAsDropDown(rlt_new);
					}
				}
	    		break;
            case R.id.btn_complete_code:
                // 处理获取短信验证码逻辑
	                collapseSoftInputMethod(btnCode.getWindowToken());
		            // The LinkedHashMap keeps insertion order, so validateInputParamters sees the
		            // fields in the order they are added; only the mobile field is checked before
		            // sending a code.
		            Map<String, EditText> verifyCodeTargetMap = new LinkedHashMap<String, EditText>();
		            verifyCodeTargetMap.put("mobile", etPhone);
		            if (new RequestErrUtil(baseFragmentActivity).validateInputParamters(baseFragmentActivity, verifyCodeTargetMap)) {
		                doRequest(LOAD_CODE_GET_VERIFY_CODE);
		            }
                break;
	        case R.id.tv_complete_promotion:
            case R.id.tv_fill_msg_promotion:
            	// Both promotion ids open the service agreement page in LotteryWebViewActivity
            	// with a fixed title.
            	collapseSoftInputMethod(tvPromotion.getWindowToken());
				intent = new Intent(getActivity(), LotteryWebViewActivity.class);
				intent.putExtra("html", "https://service.example/etrading/hiswemobile/serviceAgreement.html");
				intent.putExtra("Title", "协议详情");
			    startActivity(intent);
                break;
            case R.id.btn_complete_over:
                collapseSoftInputMethod(btnNext.getWindowToken());
	                // Hiding the keyboard comes first; validateInput then decides which request,
	                // if any, to send.
	                validateInput();
                break;
            default:
            break;
        }
    }

    /**
     * 获取开户过的银行卡
     */
    private void initBankOldList() {
		// This local app shadows the inherited field and reads the singleton instance directly.
		JsApplication app = JsApplication.getInstance();
		UserModel user = app.getUserModel();
		// tradeaccolist is replaced only when the user has a list; otherwise it keeps any earlier
		// value.
		if (user != null&&user.getTradeaccolist()!=null) {
			tradeaccolist = user.getTradeaccolist();
		}
		tradeList=new ArrayList<TradeAccoModel>();
		// Accounts are added only when openbanks has also loaded; each entry whose ispayable
		// equals "1" is kept.
		if (tradeaccolist != null&&openbanks!=null) {
			for (TradeAccoModel bm : tradeaccolist) {
				if (bm.getIspayable().equals("1")) {
					System.out.println("run this");
					tradeList.add(bm);
				}
			}
		}
		// Each call inflates a fresh list view, and the existing-account branch of onClick
		// attaches the adapter when the popup is first built.
		tradeView = LayoutInflater.from(getActivity()).inflate(R.layout.bank_list, null);
		openList = (ListView) tradeView.findViewById(R.id.bank_name_list);
	}
    /**
     * 获取银行卡对象列表;
     * 对返回的银行卡列表进行过滤，只保留已开通的银行卡
     */
    private void initBankList() {
    	// The list is rebuilt from scratch; an isopen that is empty or anything but "1" excludes
    	// the bank, and a null openbanks leaves the list empty.
    	list=new ArrayList<BankModel>();
    	if(openbanks!=null){
    		for(BankModel bm : openbanks){
    			if(!TextUtils.isEmpty(bm.getIsopen())&&bm.getIsopen().equals("1")){
    					list.add(bm);
    			}
    		}
    	}
        bankView = LayoutInflater.from(getActivity()).inflate(R.layout.bank_list, null);
        bankList = (ListView) bankView.findViewById(R.id.bank_name_list);
        // The trade-account list is built here, after openbanks is set, because its filter only
        // runs when openbanks is non-null.
        initBankOldList();
    }

	// 访问网络的链接设置
    private void doRequest(int loadCode) {

        // Card and phone numbers are read for every request code, though only the code and bind
        // requests send them.
        String cardNum = etBank.getText().toString().trim();
        String phoneNum = etPhone.getText().toString().trim();
        String path;
        switch (loadCode) {
            case LOAD_BANK_INFO:
                // 加载银行卡信息
                path = JsTools.addGetParam("https://service.example/etrading/hiswemobile/hiswemobileservice.jsp",
                        new String[]{"cmd"}, new String[]{"banksinfo"});
                pellevelLoad.load(baseFragmentActivity, getBundle(path, LOAD_BANK_INFO));
               break;
            case LOAD_CODE_GET_VERIFY_CODE:
                // 加载验证码
                String busintype = "2";
                 // When the new-card bank button shows this exact bank name, the code request uses
                 // the command that also sends the card number and a fixed bankserial "003"; any
                 // other bank uses the generic SMS command with busintype "2".
                 if("农业银行".equals(spinBank.getText().toString())){
                	 path = JsTools.addGetParam("https://service.example/etrading/hiswemobile/hiswemobileservice.jsp",
                             new String[]{"cmd", "mobile", "bankacco", "bankserial"},
                             new String[]{"addtradesendcode", phoneNum, cardNum, "003"});
                 }else{
                       path = JsTools.addGetParam("https://service.example/etrading/hiswemobile/hiswemobileservice.jsp",
                		 new String[]{"cmd", "mobile", "busintype"},
                         new String[]{"sendsmscode", phoneNum, busintype});
                 }
                pellevelLoad.load(baseFragmentActivity, getBundle(path, LOAD_CODE_GET_VERIFY_CODE));
        	 break;
            case LOAD_OPEN_HISWE:
                    // Needs selectTrade to be non-null, which validateInput checks before calling
                    // this case.
                    path = JsTools.addGetParam("https://service.example/etrading/hiswemobile/hiswemobileservice.jsp",
                            new String[]{"cmd", "tradeacco", "riskanswer"},
                            new String[]{"openhiswe", selectTrade.getTradeacco(), riskanswer});
                    pellevelLoad.load(baseFragmentActivity, getBundle(path, LOAD_OPEN_HISWE));
            break;
            case LOAD_BIND_CARD:
                // Unlike the card and phone numbers, the verification code is sent untrimmed.
                String code = etCode.getText().toString();
                String bankserial =selectBank.getBankserial();
                path = JsTools.addGetParam("https://service.example/etrading/hiswemobile/hiswemobileservice.jsp",
                        new String[]{"cmd", "bankserial", "bankacco", "mobile", "validatecode", "riskanswer"},
                        new String[]{"bindcardvalidate", bankserial, cardNum, phoneNum, code, riskanswer});
                pellevelLoad.load(baseFragmentActivity, getBundle(path, LOAD_BIND_CARD));
            break;
            case LOAD_ACCOUNT_OPEN:
            	 // The open request carries only a fixed command and respcode, with no user input.
            	 path = JsTools.addGetParam("https://service.example/etrading/hiswemobile/hiswemobileservice.jsp",
                         new String[]{"cmd", "respcode"},
                         new String[]{"addtradeacco", "0000"});
                 pellevelLoad.load(baseFragmentActivity, getBundle(path, LOAD_ACCOUNT_OPEN));
            	break;
        default:
        break;
        }
    }
    private void validateInput() {
    		// A hidden new-card form means existing-account mode, where a selected trade account
    		// is required; otherwise a bank must be chosen and the form fields must pass
    		// validation.
    		if (lltNew.getVisibility()==View.GONE) {
    			if (spinnerBankOld.getText().equals("请选择银行卡")||selectTrade==null) {
    				AlertTools.showErrorMsgDialog(baseFragmentActivity, "未选择银行","请选择银行");
				}else{
					 doRequest(LOAD_OPEN_HISWE);
				}
    		}else {
				// The placeholder text on the bank button means no bank has been chosen yet.
				if (spinBank.getText().toString().equals("请选择银行卡")) {
					 AlertTools.showErrorMsgDialog(baseFragmentActivity, "未选择银行！","请选择银行");
				}else{
					Map<String, EditText> targetMap = new LinkedHashMap<String, EditText>();
		            targetMap.put("cNum", etBank);
		            targetMap.put("mobile", etPhone);
		            targetMap.put("verifyCode", etCode);
		            // Card number, mobile and code are validated in that order, and the bind
		            // request is sent only if all of them pass.
		            if (new RequestErrUtil(baseFragmentActivity).validateInputParamters(baseFragmentActivity, targetMap)) {
		                doRequest(LOAD_BIND_CARD);    //确认绑卡
		            }
    			}
			}
    	
    }
    /**
     * A null bundle returns null; Gson also returns null for a null body, and in that case
     * initBankList leaves both lists empty.
     */
    protected List<BankModel> getBeanList(Bundle data) {
		if (data == null) {
			return null;
		}
		String responseData = data.getString("responseData");
		// The date format applies to any date fields that BankModel holds.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		Type type = new TypeToken<List<BankModel>>() {}.getType();
		return gson.fromJson(responseData, type);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_complete_agree:
			// Next is usable only while the agreement box is checked, and its background switches
			// between the common button color and gray to show this.
			btnNext.setEnabled(isChecked);
			btnNext.setClickable(isChecked);
			if (isChecked) {
				 
				btnNext.setBackgroundColor(getResources().getColor(R.color.btn_common));
			} else {
				btnNext.setBackgroundColor(getResources().getColor(R.color.gray));
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// High sets "1", medium "2" and low "3"; any other id leaves the current value unchanged.
		switch (checkedId) {
			case R.id.rb_complete_high:
				riskanswer="1";
			break;
			case R.id.rb_complete_mediu:
				 riskanswer="2";
			break;
			case R.id.rb_complete_low:
				riskanswer = "3";
			break;
		default:
		break;
		}
	}
    @Override
    public void onResume() {
    	super.onResume();
    	// A non-empty pay result must be at least 14 characters long, since characters 10 to 13
    	// are compared with "0000"; a match sends LOAD_ACCOUNT_OPEN, and anything else shows a
    	// failure toast.
    	if(Utils.getPayResult()!=null&&!Utils.getPayResult().equals("")){
	    	if(Utils.getPayResult().substring(10, 14).equals("0000")){
	    		doRequest(LOAD_ACCOUNT_OPEN);
	    	}else{
	    		showToast("银联认证失败");
	    	}
    	}
       // CPGlobaInfo.init() runs on every resume, whether or not a pay result was present.
       CPGlobaInfo.init();
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// The handler is cleared only if the app still holds this fragment's handler, so one
    	// registered later by other code is left alone.
    	if (app.getJsHandler() == mHandler) {
    		app.setJsHandler(null);
    	}
    }
    //从下拉框中选择银行
	@Override
	public void dismiss(String bankname,int position) {
		// Position indexes list, the same filtered list given to BankAdapter, and the bank name
		// the adapter passes becomes the button label.
		selectBank= list.get(position);
		spinBank.setText(bankname);
        if (bankPop!= null && bankPop.isShowing()) {
			bankPop.dismiss();
		} 
	}
}
