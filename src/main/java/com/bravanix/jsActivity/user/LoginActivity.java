/*
 * Runs the login screen, which switches between a virtual-user mode and a real-user mode, checks
 * the entered account, password and optional captcha, and sends a GET login request through
 * pellevelLoad. The request is tagged with LOAD_LOGIN_CODE, so doInUI can pass the response to
 * UserNetUtils.LoginResult together with the account number for the checked mode. Saved account
 * numbers are shown masked through JsTools.getHidePhoneNum. On the login click, a field still
 * holding that masked text is swapped back for the stored full number. A captcha image is fetched
 * on a background thread and handed to the UI through the handler field. Back navigation depends
 * on the channel string and a per-channel type flag.
 */
package com.bravanix.jsActivity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanix.jsActivity.JsMainActivity;
import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.G;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.Md5;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.UserHelper;
import com.bravanix.net.UrlConnection;
import com.bravanix.net.UserNetUtils;
import com.pellevel.StaticFeild;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginActivity extends JsRootActivity {
    /**
     * Tag that toLogin passes to getBundle and that doInUI matches on "asyncTag". Changing one
     * without the other leaves login responses unhandled.
     */
    private final int LOAD_LOGIN_CODE = 1;
    private RadioButton rbVirtual, rbReal;
    private EditText etLoginVirtual, etLoginReal, etPassdword,etCode;
    private Button btnLogin, btnRegist;
    private LinearLayout llt,lltCode;
    private ProgressBar pbCode;
    /**
     * Set only by the login click, just before toLogin builds the URL from it; doInUI later reads
     * mobile or loginNum, whichever matches the checked radio button.
     */
    private String mobile;
    private String loginNum;
    private String codePath;
    private UserNetUtils userUtils;
    private TextView tvLoginRegist;
    /**
     * Read from the "FeedBack" intent extra in onCreate and passed through to LoginResult
     * unchanged.
     */
    private boolean isFeed = false;
    private SharedPreferencesUtil sp;
    private ImageButton ibCode;
    private TextView tvLoginForget;

    @Override
    protected void initTitleBar() {
        titleBarView.setLeftButtonBackLooks(this);
        titleBarView.setTitle("登录");
        // In onClick this link opens ForgetPwdActivity in virtual mode and the service-phone
        // dialog in real mode.
        tvLoginForget = (TextView) findViewById(R.id.tv_login_forget);
        tvLoginForget.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so they are already set whatever the
        // base class runs during creation.
        userUtils = new UserNetUtils(this);
        isFeed = getIntent().getBooleanExtra("FeedBack", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWidgetReference() {
        llt = (LinearLayout) findViewById(R.id.llt_login);
        rbVirtual = (RadioButton) findViewById(R.id.rb_login_virtual);
        rbReal = (RadioButton) findViewById(R.id.rb_login_real);
        etLoginVirtual = (EditText) findViewById(R.id.et_login_phone);
        etLoginReal = (EditText) findViewById(R.id.et_login_real);
        etPassdword = (EditText) findViewById(R.id.et_login_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegist = (Button) findViewById(R.id.btn_login_regist);
        lltCode = (LinearLayout) findViewById(R.id.llt_login_virtual_code);
        pbCode = (ProgressBar) findViewById(R.id.pb_login_virtual);
        etCode = (EditText) findViewById(R.id.et_login_virtual_code);
        ibCode = (ImageButton) findViewById(R.id.ib_login_virtual_code);
        tvLoginRegist = (TextView) findViewById(R.id.tv_login_regist);
        rbVirtual.setOnClickListener(this);
        rbReal.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        ibCode.setOnClickListener(this);

        sp = SharedPreferencesUtil.getInstance(this);
        // When the stored captcha flag is true, the captcha row is shown and an image is loaded at
        // once. The login click validates etCode only while that row is shown.
        if(sp.getCaptchas(false)){
            getMyCode(handler);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The mode comes from the stored real-user flag. performClick runs the matching onClick
        // branch, which also resets colours and clears the password and captcha fields on every
        // resume.
        if (sharedPreferences.getIsReal(false)) {
            // 真实用户登录状态
            rbReal.setChecked(true);
            rbReal.performClick();
            etLoginReal.setVisibility(View.VISIBLE);
            etLoginVirtual.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(sharedPreferences.getLoginNum())){
               etLoginReal.setText(JsTools.getHidePhoneNum(sharedPreferences.getLoginNum()));
            }
            llt.requestFocus();
            rbReal.invalidate();
        } else {
            // 虚拟用户登录状态
            rbVirtual.setChecked(true);
            rbVirtual.performClick();
            // A mobile number passed in the intent overwrites the stored virtual login number. The
            // radio branch is then run again, so the field below shows the new number in masked
            // form.
            String mobile = getIntent().getStringExtra(G.Constants.MOBILE_KEY);
            if (!TextUtils.isEmpty(mobile)) {
                sharedPreferences.putVLoginNum(mobile);
                onClick(rbVirtual);
            }
            if (!TextUtils.isEmpty(sharedPreferences.getVLoginNum())){
                etLoginVirtual.setText(JsTools.getHidePhoneNum(sharedPreferences.getVLoginNum()));
            }
            rbVirtual.invalidate();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void doInUI(Bundle data) {
        int loadCode = data.getInt("asyncTag");
        switch (loadCode) {
            case LOAD_LOGIN_CODE:
                // 登录请求的结果处理
                Map<String, View> viewMap = new HashMap<String, View>();
                viewMap.put("rbVirtual", rbVirtual);
                viewMap.put("lltCode", lltCode);
                viewMap.put("pbCode", pbCode);
                // Virtual mode reports the virtual mobile and real mode reports the real login
                // number, both fixed at the moment login was pressed.
                String userNum = rbVirtual.isChecked() ? mobile : loginNum;
                userUtils.LoginResult(data, !rbVirtual.isChecked(), isFeed,
                        viewMap, userNum, handler);
                break;

            default:
                break;
        }
    }

    /**
     * Virtual mode sends command "v_vlogin2" with the MD5 of the raw password. Real mode sends
     * "login" with logintype "0" and the URL-encoded raw password. Both always include the etCode
     * text, even when the captcha row is hidden.
     */
    private void toLogin() {
        try {
            String pwd = etPassdword.getText().toString();
            String loginPwd = URLEncoder.encode(pwd, "UTF-8");
            String md5Pwd = Md5.getMd5(pwd);
            String code = etCode.getText().toString();
            String reqPath;
            if (rbVirtual.isChecked()) {
                reqPath = JsTools.addGetParam(
                        "https://trade.sampleco.example/etrading/hiswemobile/hiswemobileservice.jsp",
                        new String[]{"cmd", "loginnumber", "loginpwd","identitycode"},
                        new String[]{"v_vlogin2", mobile,md5Pwd,code});
            } else {
                reqPath = JsTools.addGetParam("https://trade.sampleco.example/etrading/hiswemobile/hiswemobileservice.jsp",
                        new String[]{"cmd", "logintype",
                                "loginnumber", "loginpwd","identitycode"},
                        new String[]{"login", "0", loginNum, loginPwd,code});
            }
            Bundle reqBundle = getBundle(reqPath, LOAD_LOGIN_CODE);
            pellevelLoad.load(this, reqBundle);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void toMain() {
        Intent intent = new Intent(this, JsMainActivity.class);
        // The mode is recorded on the app object before the main screen starts. finish then takes
        // the login screen out of the back stack.
        app.IsReal = !rbVirtual.isChecked();
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_login_virtual:
                rbVirtual.setChecked(true);
                tvLoginRegist.setText("注册虚拟用户");
                rbReal.setTextColor(this.getResources().getColor(
                        R.color.text_common));
                rbVirtual.setTextColor(Color.WHITE);
                etLoginVirtual.setVisibility(View.VISIBLE);
                etLoginReal.setVisibility(View.GONE);
                llt.requestFocus();
                etPassdword.setText("");
                etCode.setText("");
                break;

            case R.id.rb_login_real:
                rbReal.setChecked(true);
                tvLoginRegist.setText("注册真实用户");
                rbReal.setTextColor(Color.WHITE);
                rbVirtual.setTextColor(this.getResources().getColor(
                        R.color.text_common));
                etLoginVirtual.setVisibility(View.GONE);
                etLoginReal.setVisibility(View.VISIBLE);
                llt.requestFocus();
                etPassdword.setText("");
                etCode.setText("");
                break;

            case R.id.ib_login_virtual_code:
                //重新加载验证码
                getMyCode(handler);
                break;

            case R.id.tv_login_forget:
                if (rbVirtual.isChecked()) {
                    Intent in = new Intent(this, ForgetPwdActivity.class);
                    startActivity(in);
                } else {
                    showHelpDialog();
                }
                break;
            case R.id.btn_login:
                // Worked case: a real number is stored and the field still shows its masked form
                // untouched. repLoginNum then equals the field text, so loginNum becomes the
                // stored full number. A number the user typed differs from the masked text and is
                // kept as typed.
                mobile = JsTools.getPureStringFromEditText(etLoginVirtual);
                loginNum = JsTools.getPureStringFromEditText(etLoginReal);
                // These starting values stay in place only when no number is stored, and the
                // masked comparison then fails for anything except that literal.
                String repMobile = "sampleco", repLoginNum = "sampleco";
                if (!"".equals(sharedPreferences.getLoginNum())) {
                    repLoginNum = JsTools.getHidePhoneNum(sharedPreferences
                            .getLoginNum());
                    if (repLoginNum.equals(loginNum))
                        loginNum = sharedPreferences.getLoginNum();
                }
                if (!"".equals(sharedPreferences.getVLoginNum())) {
                    repMobile = JsTools.getHidePhoneNum(sharedPreferences
                            .getVLoginNum());
                    if (repMobile.equals(mobile))
                        mobile = sharedPreferences.getVLoginNum();
                }
                // 输入参数检验Map
                Map<String, EditText> targetMap = new LinkedHashMap<String, EditText>();

                // The account field goes into validation only when its text differs from the
                // masked stored value. An untouched masked entry is not checked, and the stored
                // number replaces it.
                if (rbVirtual.isChecked()
                        && !JsTools.getPureStringFromEditText(etLoginVirtual)
                        .equals(repMobile)) {
                    targetMap.put("mobile", etLoginVirtual);
                } else if (!rbVirtual.isChecked()
                        && !JsTools.getPureStringFromEditText(etLoginReal)
                        .equals(repLoginNum)) {
                    targetMap.put("personNum", etLoginReal);
                }

                // isShown is true only when the row and all its ancestors are visible, so a hidden
                // captcha row adds no captcha check.
                if(lltCode.isShown()){
                    targetMap.put("fourCode", etCode);
                }
                targetMap.put("pwd", etPassdword);
                // Only after every field passes is the keyboard hidden and the request sent.
                if (validateInputParamters(this, targetMap)) {
                    collapseSoftInputMethod(v.getWindowToken());
                    toLogin();
                }
                break;

            case R.id.btn_login_regist:
                // Real-user registration opens UserRelateActivity with request code 2000 after the
                // register flag is stored. Virtual registration opens RegisterActivity without
                // waiting for a result.
                if (rbReal.isChecked()) {
                    Intent intent = new Intent(this, UserRelateActivity.class);
                    sharedPreferences.putIsRegister(true);
                    startActivityForResult(intent, 2000);
                } else {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.title_bar_btn_left:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void showHelpDialog() {
        JsDialog existDialog = new JsDialog(this, R.drawable.dialog_view_icon_tips, null, "客服电话\n" + getResources().getString(R.string.service_tel));
        existDialog.addButton("取消", existDialog.getJustCancelDialogClickListener());
        existDialog.addButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.service_tel)));
                startActivity(intent);
            }
        });
        existDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 完善信息页（请求码120）返回时退出登录并重新打开LoginActivity
                case 120:
                    // After logging out, a new LoginActivity is started and this one finishes, so
                    // the screen is built again from the fresh stored state.
                    UserHelper.userLogout();
                    startActivity(new Intent(LoginActivity.this,
                            LoginActivity.class));
                    etPassdword.setText("");
                    finish();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The "wankuCPA03" test must come before "wankuCPA", because any channel containing the
        // longer string also contains the shorter one. In this branch a nonzero type makes back do
        // nothing.
        if (UrlConnection.channel.contains("wankuCPA03")) {
            if (sharedPreferences.getWkType() == 0) {
                if (getIntent().getBooleanExtra("Query", false)) {
                    toMain();
                } else {
                    finish();
                }
            }
        } else if (UrlConnection.channel.contains("wankuCPA")) {
            // For these channels, a nonzero stored type sends back to RegisterActivity. A zero
            // type falls through to the "Query" extra, which chooses between opening the main
            // screen and simply closing.
            if (sharedPreferences.getWkType() != 0) {
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
            } else {
                if (getIntent().getBooleanExtra("Query", false)) {
                    toMain();
                } else {
                    finish();
                }
            }
        } else if (UrlConnection.channel.contains("dianruCPA")) {
            if (sharedPreferences.getDrType() != 0) {
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
            } else {
                if (getIntent().getBooleanExtra("Query", false)) {
                    toMain();
                } else {
                    finish();
                }
            }
        } else if (UrlConnection.channel.contains("zhimengCPA")) {
            if (sharedPreferences.getZmType() != 0) {
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
            } else {
                if (getIntent().getBooleanExtra("Query", false)) {
                    toMain();
                } else {
                    finish();
                }
            }
        } else if (UrlConnection.channel.contains("youmiCPA")) {
            if (sharedPreferences.getYmType() != 0) {
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
            } else {
                if (getIntent().getBooleanExtra("Query", false)) {
                    toMain();
                } else {
                    finish();
                }
            }
        } else {
            // Channels matching none of the strings use only the "Query" extra: true opens the
            // main screen, otherwise the screen closes.
            if (getIntent().getBooleanExtra("Query", false)) {
                toMain();
            } else {
                finish();
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread. Every message sent to it must carry a Drawable in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Drawable drawable= (Drawable) msg.obj;
            // Drawable.createFromStream returns null for data it cannot decode, and the button
            // then shows no image.
            ibCode.setImageDrawable(drawable); //显示验证码图片
        }
    };

    /**
     * Shows the captcha row and its spinner, then appends the device id as "tsid" to the stored
     * captcha address. Worked case: a stored address A gives A?tsid=<deviceId>. The download runs
     * on a new thread. Success sends the drawable to the handler, and failure posts a toast.
     */
    public void getMyCode(final Handler handler) {
        lltCode.setVisibility(View.VISIBLE);
        pbCode.setVisibility(View.VISIBLE);
        // Read fresh on each call from the stored captcha address, so a refresh click picks up any
        // newer stored value.
        String codePath = sp.getCaptcha("");
        final String path = codePath+"?tsid="+StaticFeild.deviceId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The worker thread gets its own looper here. The handler calls below still run on
                // the UI thread, because the handler belongs to the main looper.
                Looper.prepare();
                try {
                    InputStream is = new URL(path).openStream();
                    Drawable drawable = Drawable.createFromStream(is, "image.jpg"); //加载网络图片
                    is.close();
                    Message msg = handler.obtainMessage();
                    msg.obj = drawable;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this,"获取验证码失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }finally {
                    // Runs after success or failure alike, so the spinner always ends up hidden.
                    // It is posted after the image or toast, so it runs after them on the UI
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pbCode.setVisibility(View.GONE);
                        }
                    });
                }
                Looper.myLooper().quit(); // loop() 随即返回，线程结束；提示已交给 handler 的线程
                Looper.loop();
            }

        };
        // A new thread is started for every call, so quick repeated refreshes can finish out of
        // order, and the image that arrives last is the one shown.
        new Thread(runnable).start(); //执行runnable
    }
}
