/*
 * Lets the user change the login password. Tapping the confirm button runs changePwd, which has
 * the host activity validate the three inputs. If they pass, it sends MD5 hashes of the current,
 * new and confirmation passwords as GET parameters through the async loader. The reply returns in
 * doInUI under LOAD_CHANGE_PWD: on success a dialog confirms and pops this fragment, and on
 * failure an error dialog is built from the reply.
 */
package com.bravanix.jsActivity.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.Md5;
import com.bravanix.jsUtils.TipType;

import java.util.LinkedHashMap;
import java.util.Map;

public class MorePwdFragment extends JsBaseFragment {

    /**
     * Request tag given to getBundle in changePwd and matched against "asyncTag" in doInUI.
     */
    private final int LOAD_CHANGE_PWD = 1;

    private EditText etPwdCur;// 当前密码
    private EditText etPwdNew;// 新密码
    private EditText etPwdAgain;// 确认密码
    private Button btnSure;// 确认修改

    @Override
    protected void initTitleBar() {
        titleBarView.setTitle("修改密码");
        titleBarView.setLeftButtonBackLooks(this);
    }

    @Override
    protected void initWidgetReference(View v) {
    	
    	etPwdCur = (EditText) v.findViewById(R.id.et_more_pwd_cur);
    	etPwdNew = (EditText) v.findViewById(R.id.et_more_pwd_new);
    	etPwdAgain = (EditText) v.findViewById(R.id.et_more_pwd_again);
    	btnSure = (Button) v.findViewById(R.id.btn_more_pwd_sure);
    	
        btnSure.setOnClickListener(this);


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
        // Works on a copy, so removing "my_path" before printing leaves data intact for
        // handleRequestErro and AlertTools below.
        Bundle shown = new Bundle(data);
        shown.remove("my_path");
        System.out.println(shown);
        switch (loadCode) {
            case LOAD_CHANGE_PWD:// 修改密码结果
                // A null key is passed here, unlike the personal-info screen; a false return is
                // treated as success.
                if (!handleRequestErro(data, null, TipType.TOAST)) {
                	final JsDialog successDialog;
                	successDialog = new JsDialog(baseFragmentActivity,R.drawable.dialog_view_icon_success,"提示", "修改成功！");
                	successDialog.addButton("好的", new View.OnClickListener() {
                		@Override
                		public void onClick(View arg0) {
                			successDialog.dismiss();
                			// Popping after the dismiss returns to the screen that pushed this
                			// fragment.
                			baseFragmentActivity.popTopFragment();
                			
                		}
                	});
                	successDialog.show();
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
            case R.id.title_bar_btn_left:// titleBarView左侧btn
            	// Back only pops this fragment instead of finishing the activity.
            	baseFragmentActivity.popTopFragment();
                break;
            case R.id.btn_more_pwd_sure:
                // 密码修改
                changePwd();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    public void changePwd() {
    	
    	//定义参数集合
        Map<String, EditText> targetMap = new LinkedHashMap<String, EditText>();
        // LinkedHashMap keeps insertion order, so anything iterating the map sees the fields as
        // current, new, confirm.
        targetMap.put("pwd", etPwdCur);//当前密码
        targetMap.put("newPwd", etPwdNew);//新密码
        targetMap.put("confirmPwd", etPwdAgain);//确认密码

        // Nothing is sent unless validation returns true.
        if (baseFragmentActivity.validateInputParamters(baseFragmentActivity,
        	targetMap))
    	{
        	// Each field is hashed on its own; the confirmation hash is sent along as well rather
        	// than compared here.
        	String oldpwd = Md5.getMd5(etPwdCur.getText().toString());
        	String newpwd = Md5.getMd5(etPwdNew.getText().toString());
        	String confnewpwd = Md5.getMd5(etPwdAgain.getText().toString());
        	
        	String reqPath = JsTools.addGetParam("https://trade.fundco.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[] {
                    "cmd","oldpwd","newpwd","confnewpwd"
                }, new String[] {
                    "v_updatepwd",oldpwd, newpwd, confnewpwd,
                });
        	
		
                // The reply arrives asynchronously in doInUI.
                Bundle reqBundle = getBundle(reqPath, LOAD_CHANGE_PWD);
                pellevelLoad.load(baseFragmentActivity, reqBundle);
        }
    }
}
