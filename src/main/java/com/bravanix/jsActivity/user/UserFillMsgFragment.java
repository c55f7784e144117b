/*
 * Builds the account-opening form: the user picks a bank from a popup list, enters card number,
 * phone, SMS code and a trade password twice, picks a risk level and accepts the agreement. Each
 * server call goes through doRequest, which turns a load code into a GET URL and hands it to
 * pellevelLoad. The reply comes back in doInUI, which switches on the same code under "asyncTag".
 * Depending on the reply opentype, the flow continues through the Initialize activity (checked
 * again in onResume), a web view (checked in onActivityResult), or a direct success dialog. Every
 * success path then ends in storing login flags, a login request, or finishing the activity.
 */
package com.bravanix.jsActivity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsModers.BankModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.Md5;
import com.bravanix.jsUtils.RequestErrUtil;
import com.bravanix.jsUtils.Sign;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.net.UrlConnection;
import com.bravanix.net.UserNetUtils;
import com.lanvilio.chinapay.activity.Initialize;
import com.lanvilio.chinapay.util.CPGlobaInfo;
import com.lanvilio.chinapay.util.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写个人信息
 */
public class UserFillMsgFragment extends JsBaseFragment implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, BankAdapter.HandleDismiss {

    /**
     * Tapping this row toggles the bank popup, which drops down below it and takes its width at
     * the moment initBankList runs.
     */
    private RelativeLayout rltBank;// 所属银行
    private Button spinBank;
    private EditText etBank, // 银行卡号
            etPhone, // 手机号
            etCode, // 验证码
            etPwd, // 密码
            etPwdConfirm;// 确认密码

    private Button btnNext; // 下一步
    private Button btnCode; // 获取验证码
    private RadioGroup rgRiskanswer; // 风险等级
    private CheckBox cbAgree; // 服务协议选择框
    private TextView tvPromotion;

    /**
     * Fragment arguments, read for the "ID" value that is stored as the login number and sent as
     * the real-account login name.
     */
    private Bundle mBundle;

    /**
     * Open banks kept by initBankList; this is the same list given to BankAdapter, so an adapter
     * position indexes straight into it in dismiss.
     */
    private ArrayList<BankModel> list;
    private boolean isAgree = false;
    /**
     * Bank chosen in the popup, set only by dismiss together with the spinBank text; doRequest
     * reads its serial when validating the account.
     */
    private BankModel bank;

    // 标识加载数据类型
    private final int LOAD_BANK_INFO = 1;
    /**
     * Each code is passed to getBundle and comes back as "asyncTag" in doInUI, so a request and
     * its reply are matched by this number.
     */
    private final int LOAD_CODE_GET_VERIFY_CODE = 2;
    private final int LOAD_ACCOUNT_VALIDATE = 3;
    private final int LOAD_ACCOUNT_OPEN = 4;
    private final int LOAD_REGISTER = 5;
    private final int LOAD_LOGIN_CODE = 6;
    private final int LOAD_LOGIN_REAL_CODE = 7;
    private final int LOAD_WZ_CALLBACK = 8;
    /**
     * Sent as the riskanswer parameter of the validate request; onCheckedChanged for the radio
     * group replaces it with "1", "2" or "3".
     */
    private String riskanswer = "2"; // 风险等级 - 中
    /**
     * Read once from preferences in initWidgetReference; it picks the "yx"-prefixed commands and
     * decides whether success finishes the activity or logs in first.
     */
    private boolean isRegister;

    /**
     * Serial of the bank whose name is 农业银行, captured in initBankList; only the sendchannelcode
     * request uses it.
     */
    private String mbankserial;

    private UserNetUtils userUtils;

    private View currentView;

    // 关闭银行选择弹窗
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (bankPop != null && bankPop.isShowing()) {
                        bankPop.dismiss();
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

        // The handler is registered before the views are bound, and onDestroyView removes it only
        // while it is still this one.
        app.setJsHandler(mHandler);
        userUtils = new UserNetUtils(getActivity());
        mBundle = getArguments();

        rltBank = (RelativeLayout) v.findViewById(R.id.rlt_bank);
        rltBank.setOnClickListener(this);
        spinBank = (Button) v.findViewById(R.id.sp_fill_msg);
        spinBank.setOnClickListener(this);
        etBank = (EditText) v.findViewById(R.id.et_fill_msg_bank);
        etPhone = (EditText) v.findViewById(R.id.et_fill_msg_phone);
        etCode = (EditText) v.findViewById(R.id.et_fill_msg_code);
        etPwd = (EditText) v.findViewById(R.id.et_fill_msg_password);
        etPwdConfirm = (EditText) v.findViewById(R.id.et_fill_msg_password_again);
        btnNext = (Button) v.findViewById(R.id.btn_fill_msg_over);
        btnCode = (Button) v.findViewById(R.id.btn_fill_msg_code);
        rgRiskanswer = (RadioGroup) v.findViewById(R.id.rg_fill_msg_answer);
        cbAgree = (CheckBox) v.findViewById(R.id.cb_fill_msg_agree);

        tvPromotion = (TextView) v.findViewById(R.id.tv_fill_msg_promotion);
        tvPromotion.setText("《来钱服务协议》");
        tvPromotion.setTextColor(Color.RED);

        // When the user is not in register mode, the phone field is pre-filled with the stored
        // login number.
        isRegister = sharedPreferences.getIsRegister();

        if (!isRegister) {
            etPhone.setText(sharedPreferences.getVLoginNum());
        }

        cbAgree.setOnCheckedChangeListener(this);
        // The listener is attached first so that checking the box here runs onCheckedChanged,
        // which sets isAgree and enables and colours btnNext.
        cbAgree.setChecked(true);
        btnCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvPromotion.setOnClickListener(this);
        rgRiskanswer.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The bank list is requested as soon as the view exists; its reply builds the popup in
        // initBankList, and bankPop stays null until then.
        doRequest(LOAD_BANK_INFO);
        return v;
    }

    @SuppressLint("NewApi")
    @Override
    public void doInUI(Bundle data) {
        // Same number doRequest passed to getBundle, so the case picks the handler for the request
        // that finished.
        int loadCode = data.getInt("asyncTag");
        switch (loadCode) {
            case LOAD_BANK_INFO:
                if (!handleRequestErro(data, "openbanks", TipType.TOAST)) {
                    // getBeanList returns null when there is no response text; initBankList then
                    // builds an empty list instead of failing.
                    openbanks = (ArrayList<BankModel>) getBeanList(data);
                    initBankList();
                } else {
                    AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
                }
                break;
            case LOAD_CODE_GET_VERIFY_CODE:
                if (!handleRequestErro(data, null, TipType.TOAST)) {
                    // Starts the resend countdown on btnCode only after the server accepts the
                    // send.
                    new GetVerifyCodeCountDownTimer(btnCode);
                    JsDialog successDialog = new JsDialog(baseFragmentActivity,
                            R.drawable.dialog_view_icon_success, "发送成功！", "亲，验证码已发送，请查收！");

                    successDialog.addButton("好的", successDialog.getJustCancelDialogClickListener());
                    successDialog.show();
                } else {
                    AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
                }

                break;
            case LOAD_ACCOUNT_VALIDATE:
                // The raw response is kept because the opentype "3" path parses orderdata out of
                // it directly.
                String result = data.getString("responseData");

                if (TextUtils.isEmpty(result)) {
                    showToast("获取数据失败");
                    break;
                }
                if (!handleRequestErro(data, null, new String[]{"opentype", "url"}, TipType.TOAST)) {
                    String opentype = data.getString("opentype");

                    // opentype chooses the next step: "3" hands the order to Initialize, "C" opens
                    // the web account flow, and any other value counts as opened here.
                    if (!TextUtils.isEmpty(opentype)) {
                        if (opentype.equals("3")) {
                            if (opentype.equals("3")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // The orderdata string from the JSON goes to Initialize as the
                                    // "xml" extra; the outcome is read later in onResume through
                                    // Utils.getPayResult.
                                    String orderdata = jsonObject.getString("orderdata");
                                    Intent intent = new Intent(baseFragmentActivity, Initialize.class);
                                    intent.putExtra("xml", orderdata);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    PellevelTools.writeLog(e);
                                }
                            }
                            return;
                        } else if (opentype.equals("C")) {
                            // The web flow gets the ID, the typed password and the returned url.
                            // onActivityResult reacts to result code 200, not to the request code
                            // used here.
                            Intent intent = new Intent(baseFragmentActivity, LotteryWebViewActivity.class);
                            intent.putExtra("loginNum", mBundle.getString("ID"));
                            intent.putExtra("loginPwd", etPwd.getText().toString());
                            intent.putExtra("html", data.getString("url"));
                            intent.putExtra("Title", "招行开户");
                            intent.putExtra("from_act", 1);
                            startActivityForResult(intent, 200);
                            return;
                        } else {
                            // Sends the channel callback first; it does nothing unless the channel
                            // contains "wankuCPA".
                            wankuCallback();
                            String content = "";

                            if (UrlConnection.channel.contains("wankuCPA") && "2".equals("1")
                                    && sharedPreferences.getWkType() == 1) {
                                sharedPreferences.putWkType(2);
                                doRequest(LOAD_REGISTER);
                            } else {
                                JsDialog successDialog = new JsDialog(baseFragmentActivity,
                                        R.drawable.dialog_view_icon_success, "开户成功！", content);
                                successDialog.addButton("好的", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // Outside register mode a real-account login is requested
                                        // and its reply is handled under LOAD_LOGIN_REAL_CODE. In
                                        // register mode the real flag and login number are stored
                                        // and the activity closes.
                                        if (!isRegister) {
                                            doRequest(LOAD_LOGIN_REAL_CODE);
                                        } else {
                                            Intent i = new Intent();
                                            sharedPreferences.putIsReal(true);
                                            sharedPreferences.putLoginNum(mBundle.getString("ID"));
                                            successDialog.dismiss();
                                            getActivity().finish();
                                        }
                                    }
                                });
                                successDialog.show();
                            }
                        }
                    }
                } else {
                    AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
                }
                break;
            case LOAD_ACCOUNT_OPEN:
                // Reached only after onResume finds a "0000" pay result. Success stores the login
                // number and real flag, and returns result 2000 to the caller.
                if (!handleRequestErro(data, null, TipType.TOAST)) {
                    wankuCallback();
                    JsDialog successDialog = new JsDialog(baseFragmentActivity,
                            R.drawable.dialog_view_icon_success, "开户成功！", "亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！");
                    successDialog.addButton("好的", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent i = new Intent();
                            sharedPreferences.putLoginNum(mBundle.getString("ID"));
                            sharedPreferences.putIsReal(true);
                            successDialog.dismiss();
                            getActivity().setResult(2000, i);
                            getActivity().finish();
                        }
                    });
                    successDialog.show();
                } else {
                    AlertTools.showErrorMsgDialog(baseFragmentActivity, data);
                }
                break;
            case LOAD_REGISTER:
                // On success all four type flags are set to 3 and the user is sent to
                // LoginActivity. On error, RESP_CODE_TAG "0001" saves the phone as the login
                // number and then logs in with LOAD_LOGIN_CODE; any other code sends the user to
                // RegisterActivity.
                if (!handleRequestErro(data, "null", TipType.TOAST)) {
                    sharedPreferences.putWkType(3);
                    sharedPreferences.putDrType(3);
                    sharedPreferences.putZmType(3);
                    sharedPreferences.putYmType(3);
                    JsDialog successDialog = new JsDialog(baseFragmentActivity,
                            R.drawable.dialog_view_icon_success, "开户成功！", "");
                    successDialog.addButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            sharedPreferences.putIsReal(true);
                            sharedPreferences.putLoginNum(mBundle.getString("ID"));
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            getActivity().finish();
                        }
                    });
                    successDialog.show();

                } else {
                    try {
                        String respCode = data.getString("RESP_CODE_TAG");
                        if ("0001".equals(respCode)) {
                            sharedPreferences.putVLoginNum(etPhone.getText().toString().trim());
                            JsDialog successDialog = new JsDialog(
                                    baseFragmentActivity, R.drawable.dialog_view_icon_success, "开户成功！", "");
                            successDialog.addButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    doRequest(LOAD_LOGIN_CODE);
                                }
                            });
                            successDialog.show();
                        } else {
                            JsDialog successDialog = new JsDialog(
                                    baseFragmentActivity, R.drawable.dialog_view_icon_success, "开户成功！", "请重新校验手机号");
                            successDialog.addButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Intent i = new Intent(getActivity(), RegisterActivity.class);
                                    startActivity(i);
                                    getActivity().finish();
                                }
                            });
                            successDialog.show();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case LOAD_LOGIN_CODE: // 调用登录
                // Phone-number login is passed with false and "2". The real-account login below
                // uses true, the argument ID and "3".
                userUtils.LoginResult(data, false, etPhone.getText().toString().trim(), "2");
                break;
            case LOAD_LOGIN_REAL_CODE:
                userUtils.LoginResult(data, true, mBundle.getString("ID"), "3");
                break;
            case LOAD_WZ_CALLBACK:
                // The channel callback reply is only printed; it never changes the flow.
                String responseData = data.getString("responseData");
                System.out.println("responseData="+responseData);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 选择银行
            case R.id.rlt_bank:
                // Before the bank list arrives bankPop is null, so a tap does nothing; afterwards
                // a tap opens or closes the popup.
                if (bankPop != null && bankPop.isShowing()) {
                    bankPop.dismiss();
                } else if (bankPop != null) {
                    bankPop.showAsDropDown(rltBank);
                }

                break;
            // 获取验证码
            case R.id.btn_fill_msg_code:
                // Only the phone is checked before sending a code. The key "mobile" tells
                // RequestErrUtil which rule to apply to that field.
                Map<String, EditText> verifyCodeTargetMap = new LinkedHashMap<String, EditText>();
                verifyCodeTargetMap.put("mobile", etPhone);

                if (new RequestErrUtil(getActivity()).validateInputParamters(
                        getActivity(), verifyCodeTargetMap)) {
                    doRequest(LOAD_CODE_GET_VERIFY_CODE);
                }
                break;
            // 点击服务协议
            case R.id.tv_fill_msg_promotion:
                Intent intent = new Intent(getActivity(), LotteryWebViewActivity.class);

                intent.putExtra("html",
                        "https://trade.fundhouse.example/etrading/hiswemobile/serviceAgreement.html");
                intent.putExtra("Title", "协议详情");
                startActivity(intent);
                break;
            // 下一步
            case R.id.btn_fill_msg_over:
                // The validate request reads every field, so it is sent only after validateInput
                // passes all checks.
                if (validateInput()) {
                    doRequest(LOAD_ACCOUNT_VALIDATE);
                }
                break;
            default:
                break;
        }

    }

    private ListView bankList;
    private ArrayList<BankModel> openbanks;
    public PopupWindow bankPop;
    private View bankView;

    /**
     * Keeps banks whose isopen is exactly "1" and skips empty or other values. For example, three
     * banks with isopen "1", "0" and "" give a one-item list. The serial of the 农业银行 entry is
     * remembered while scanning.
     */
    private void initBankList() {

        list = new ArrayList<BankModel>();
        if (openbanks != null) {
            for (BankModel bm : openbanks) {
                if (!TextUtils.isEmpty(bm.getIsopen())) {
                    if (bm.getIsopen().equals("1")) {
                        if ("农业银行".equals(bm.getBankname())) {
                            mbankserial = bm.getBankserial();
                        }
                        list.add(bm);
                    }
                }
            }
        }
        bankView = LayoutInflater.from(getActivity()).inflate(R.layout.bank_list, null);
        BankAdapter adapter = new BankAdapter(getActivity(), list);
        bankList = (ListView) bankView.findViewById(R.id.bank_name_list);
        adapter.setDisListener(this);
        bankList.setAdapter(adapter);
        bankPop = new PopupWindow(bankView,
                rltBank.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable is closed by a touch outside it or by the
        // back key, as well as by dismiss.
        bankPop.setFocusable(true);
        bankPop.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 加载数据
     */
    private void doRequest(int loadCode) {
        // All fields are read up front whatever the code. The password is prepared twice: MD5 for
        // the register and phone-login commands, URL-encoded UTF-8 for tradepwd and the real
        // login. URLEncoder declares UnsupportedEncodingException, which is why the body is
        // wrapped in try.
        try {
            final String cardNum = etBank.getText().toString().trim();
            final String phoneNum = etPhone.getText().toString().trim();
            String loginPwd = etPwd.getText().toString();

            String code = etCode.getText().toString();

            String md5Pwd = Md5.getMd5(loginPwd);

            String pwd = URLEncoder.encode(loginPwd, "UTF-8");

            Bundle b = null;
            String path = null;

            switch (loadCode) {
                case LOAD_BANK_INFO:// 银行信息
                    path = JsTools.addGetParam(
                            "https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[]{"cmd"},
                            new String[]{"banksinfo"});

                    b = getBundle(path, LOAD_BANK_INFO);
                    pellevelLoad.load(getActivity(), b);
                    break;
                case LOAD_CODE_GET_VERIFY_CODE: { // 发送验证码
                    // The host activity must be a UserRelateActivity; its userName and userId fill
                    // custname and identityno, and identitytype is always "0".
                    UserRelateActivity relateActivity = (UserRelateActivity) baseFragmentActivity;
                    String busintype = "2";
                    // The bank shown on the button decides the command: 农业银行 sends sendchannelcode
                    // with card, phone and mbankserial, while every other bank sends sendsmscode
                    // with busintype "2".
                    if ("农业银行".equals(spinBank.getText().toString().trim())) {

                        path = JsTools.addGetParam("https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[]{
                                        "cmd", "custname", "identitytype", "identityno", "mobile",
                                        "bankacco", "bankserial"},
                                new String[]{"sendchannelcode", relateActivity.userName, "0", relateActivity.userId,
                                        phoneNum, cardNum, mbankserial});
                    } else {
                        path = JsTools.addGetParam(
                                "https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[]{"cmd",
                                        "mobile", "busintype"}, new String[]{"sendsmscode",
                                        phoneNum, busintype});
                    }
                    b = getBundle(path, LOAD_CODE_GET_VERIFY_CODE);
                    pellevelLoad.load(getActivity(), b);
                }
                break;
                case LOAD_ACCOUNT_VALIDATE: {// 检测银行卡号 验证码
                    // 开户
                    UserRelateActivity relateActivity = (UserRelateActivity) baseFragmentActivity;
                    // bank is non-null here only because validateInput rejects the prompt text,
                    // and the button text changes only through dismiss, which also sets bank.
                    String bankserial = bank.getBankserial();
                    // Register mode uses the "yx" variant of the command, and the same rule
                    // applies to openaccount below.
                    String cmd = isRegister ? "yxopenvalidate" : "openvalidate";

                    path = JsTools.addGetParam("https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp",
                            new String[]{"cmd", "custname", "identitytype", "identityno",
                                    "bankacco", "mobile", "bankserial", "tradepwd",
                                    "riskanswer", "validatecode"},
                            new String[]{cmd, relateActivity.userName, "0",
                                    relateActivity.userId, cardNum, phoneNum, bankserial, pwd,
                                    riskanswer, code});
                    b = getBundle(path, LOAD_ACCOUNT_VALIDATE);
                    pellevelLoad.load(getActivity(), b);
                }
                break;

                case LOAD_ACCOUNT_OPEN:// 开户
                    // Only the command and a fixed respcode "0000" are sent, so the server must
                    // already hold the details from the earlier validate call.
                    String cmd = isRegister ? "yxopenaccount" : "openaccount";

                    path = JsTools.addGetParam("https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[]{
                                    "cmd", "respcode"},
                            new String[]{cmd, "0000"});

                    b = getBundle(path, LOAD_ACCOUNT_OPEN);
                    pellevelLoad.load(baseFragmentActivity, b);
                    break;
                case LOAD_REGISTER:// 主动注册
                    // Registration sends the phone, the SMS code, the MD5 password and regtype
                    // "1".
                    path = JsTools.addGetParam("https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[]{
                                    "cmd", "mobile", "validatecode", "loginpwd", "regtype"},
                            new String[]{"v_register2", phoneNum, code,
                                    md5Pwd, "1"});
                    b = getBundle(path, LOAD_REGISTER);
                    pellevelLoad.load(getActivity(), b);
                    break;
                case LOAD_LOGIN_CODE:// 直接登录
                    path = JsTools.addGetParam("https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[]{
                                    "cmd", "loginnumber", "loginpwd", "identitycode"},
                            new String[]{"v_vlogin2", phoneNum, md5Pwd, ""});
                    b = getBundle(path, LOAD_LOGIN_CODE);
                    pellevelLoad.load(getActivity(), b);
                    break;
                case LOAD_LOGIN_REAL_CODE:// 登录
                    // The real-account login uses the argument ID with the URL-encoded plain
                    // password rather than the MD5 form, and logintype "0".
                    path = JsTools.addGetParam("https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[]{
                                    "cmd", "logintype", "loginnumber", "loginpwd",
                                    "identitycode"},
                            new String[]{"login", "0", mBundle.getString("ID"),
                                    pwd, ""});

                    b = getBundle(path, LOAD_LOGIN_REAL_CODE);
                    pellevelLoad.load(getActivity(), b);
                    break;

                default:
                    break;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks run in order and the first failure shows its own dialog and ends the check. Bank,
     * then card, code, password, confirmation, agreement, then RequestErrUtil format rules per
     * key. Values are trimmed, so a password of only spaces counts as empty.
     */
    private boolean validateInput() {
        boolean inputTrue = false;

        // 判断是否选择银行
        if (TextUtils.isEmpty(spinBank.getText().toString())
                || spinBank.getText().toString().equals("请选择银行")) {
            AlertTools.showErrorMsgDialog(baseFragmentActivity, "未选择银行", "请选择银行");
        }
        // 判断银行卡号是否填写
        else if (TextUtils.isEmpty(etBank.getText().toString().trim())) {
            AlertTools.showErrorMsgDialog(getActivity(), "未输入银行卡号", "请先输入银行卡号");
        }
        // 判断验证码是否填写
        else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            AlertTools.showErrorMsgDialog(getActivity(), "未输入验证码", "请先输入验证码");
        }
        // 判断密码是否填写
        else if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
            AlertTools.showErrorMsgDialog(getActivity(), "未输入密码", "请先输入交易密码");
        }
        // 判断确定密码是否填写
        else if (TextUtils.isEmpty(etPwdConfirm.getText().toString().trim())) {
            AlertTools.showErrorMsgDialog(getActivity(), "未输入确认密码", "请先输入确认密码");
        }
        // 判断服务协议是否勾选
        else if (!isAgree) {
            AlertTools.showErrorMsgDialog(getActivity(), "未阅读服务协议", "请先阅读服务协议");
        } else {
            Map<String, EditText> targetMap = new LinkedHashMap<String, EditText>();
            targetMap.put("cNum", etBank);
            targetMap.put("mobile", etPhone);
            targetMap.put("verifyCode", etCode);
            targetMap.put("realRegisterPwd", etPwd);
            targetMap.put("realConfirmPwd", etPwdConfirm);

            if (new RequestErrUtil(baseFragmentActivity).validateInputParamters(
                    baseFragmentActivity, targetMap)) {
                inputTrue = true;
            }
        }

        return inputTrue;
    }

    /**
     * 解析json数据
     *
     * @param data 请求结果
     */
    protected List<BankModel> getBeanList(Bundle data) {
        // 返回的数据
        String strResult = data == null ? null : data.getString("responseData");
        // Returns null both for a null bundle and for a missing "responseData" value.
        if (strResult == null) {
            return null;
        }
        GsonBuilder g = new GsonBuilder();
        // The date pattern applies only to Date fields that BankModel may hold; bank entries are
        // parsed as a JSON array into a list.
        g.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = g.create();

        // The anonymous TypeToken subclass keeps the generic type List<BankModel>, which a plain
        // class literal would lose.
        Type type = new TypeToken<List<BankModel>>() {
        }.getType();
        return gson.fromJson(strResult, type);
    }

    /**
     * 处理复选框选择状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isAgree mirrors the box. btnNext is enabled, clickable and coloured together, so
        // unchecking greys it out and blocks the submit.
        isAgree = isChecked;
        btnNext.setEnabled(isChecked);
        btnNext.setClickable(isChecked);

        if (isChecked) {
            btnNext.setBackgroundColor(getResources().getColor(R.color.btn_common));
        } else {
            btnNext.setBackgroundColor(getResources().getColor(R.color.gray));
        }

    }

    /**
     * 选择风险等级
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to the values high "1", medium "2" and low "3"; any other id leaves the
        // previous value in place.
        switch (checkedId) {
            case R.id.rb_fill_msg_high:
                riskanswer = "1";
                break;
            case R.id.rb_fill_msg_mediu:
                riskanswer = "2";
                break;
            case R.id.rb_fill_msg_low:
                riskanswer = "3";
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pay result is taken as success when characters 10 to 13 read "0000". For example,
        // "ABCDEFGHIJ0000XYZ" gives "0000" and opens the account. Any other four characters show
        // the failure toast.
        if (Utils.getPayResult() != null && !Utils.getPayResult().equals("")) {
            if (Utils.getPayResult().substring(10, 14).equals("0000")) {
                doRequest(LOAD_ACCOUNT_OPEN);
            } else {
                showToast("银联认证失败");
            }

        }
        // Runs on every resume, after the pay result has been checked.
        CPGlobaInfo.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handler is cleared only if it is still this fragment's, so a handler installed by
        // another screen is left alone.
        if (app.getJsHandler() == mHandler) {
            app.setJsHandler(null);
        }
    }

    @Override
    public void dismiss(String bankname, int position) {
        // position indexes list, the same list the adapter shows, so the stored bank matches the
        // name the user tapped.
        bank = list.get(position);
        spinBank.setText(bankname);
        if (bankPop != null && bankPop.isShowing()) {
            bankPop.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, so any request that returns 200 takes this path. Register mode
        // stores the real flag and ID and returns 2000; otherwise a real-account login is
        // requested.
        switch (resultCode) {
            case 200:

                // 注册成功跳转
                if (sharedPreferences.getIsRegister()) {
                    // 设置渠道
                    if (UrlConnection.channel.contains("wankuCPA") && "2".equals("1")
                            && sharedPreferences.getWkType() == 1) {
                        doRequest(LOAD_REGISTER);
                        return;
                    }
                    Intent i = new Intent();
                    sharedPreferences.putIsReal(true);
                    sharedPreferences.putLoginNum(mBundle.getString("ID"));
                    sharedPreferences.putIsReal(true);
                    getActivity().setResult(2000, i);
                    getActivity().finish();
                } else {
                    doRequest(LOAD_LOGIN_REAL_CODE);
                }

                break;
        }
    }

    /**
     * Only runs when the channel contains "wankuCPA". It collects app and device identifiers,
     * signs them and fires a GET to the callback URL under LOAD_WZ_CALLBACK. Any exception ends
     * the call without touching the account flow.
     */
    private void wankuCallback() {
        try {
            // 判断渠道包名
            if (UrlConnection.channel.contains("wankuCPA")) {
                // 玩酷回调参数
                String WANKU_URL = "https://wap.adpartner.example/service/callback";
                String appCh = "YOUR_APP_CHANNEL";
                String packageName = JsTools.getAppPackageName(baseFragmentActivity);
                String deviceId = JsTools.getIMEI(baseFragmentActivity);
                String mac = JsTools.getMacAddress(baseFragmentActivity);
                String osId = JsTools.getAndroidId(baseFragmentActivity);
                String imsi = JsTools.getIMSI(baseFragmentActivity);
                String time = JsTools.getDate();
                // 截取渠道号
                String chnum = UrlConnection.channel.replaceAll("wankuCPA", "wz");
                // 签名密钥
                String sk = "YOUR_SIGN_KEY";
                // 签名参数
                Map<String, String> params = new TreeMap<>();
                // The TreeMap keeps the keys in alphabetical order: appCh, chnum, deviceId, imsi,
                // mac, osId, packageName, time. Sign.getSignature therefore gets a fixed key order
                // whatever the order of these puts.
                params.put("appCh", appCh);
                params.put("packageName", packageName);
                params.put("deviceId", deviceId);
                params.put("mac", mac);
                params.put("osId", osId);
                params.put("imsi", imsi);
                params.put("chnum", chnum);
                params.put("time", time);
                // 签名
                String sign = Sign.getSignature(params, sk);
                // The signature covers the raw time, but the URL carries time with spaces written
                // as "%20". For example, "2020-01-01 10:00:00" is sent as "2020-01-01%2010:00:00",
                // and the other values go in unchanged.
                String path = JsTools.addGetParam(WANKU_URL, new String[]{
                                "appCh", "packageName", "deviceId", "mac", "osId", "imsi", "chnum",
                                "time", "sign"},
                        new String[]{appCh, packageName, deviceId, mac, osId, imsi, chnum,
                                time.replaceAll(" ", "%20"), sign});
                Bundle b = getBundle(path, LOAD_WZ_CALLBACK);
                pellevelLoad.load(baseFragmentActivity, false, b);

            }
        } catch (Exception e) {

        }
    }
}
