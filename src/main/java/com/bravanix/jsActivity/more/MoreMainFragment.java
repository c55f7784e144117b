/*
 * Serves as the More tab: rows open the personal screen, the about screen, a custom-account web
 * page and a dial prompt for the service line, and a button logs the user out. The exit button's
 * visibility follows the login state; it is set in onResume and cleared after logout. Logout needs
 * the host to be JsMainActivity and a ConfigMainFragment registered under its simple class name,
 * whose recoverDaPanData is called after the main activity drops its fragments. doInUI only
 * handles replies tagged LOAD_YESTERDAY_QUERY, showing an error dialog when handleRequestErro
 * returns true.
 */
package com.bravanix.jsActivity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.JsMainActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.config.ConfigMainFragment;
import com.bravanix.jsActivity.user.LotteryWebViewActivity;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.UserHelper;

public class MoreMainFragment extends JsBaseFragment {

    private TextView tvPerson, tvAbout, tvMobile,tv_custom_account;

    private Button btnExit;

    private final int LOAD_YESTERDAY_QUERY = 1;
    private String token;

    @Override
    protected void initTitleBar() {
        titleBarView.setTitle("更多");
    }

    @Override
    protected void initWidgetReference(View v) {
        tvPerson = (TextView) v.findViewById(R.id.tv_more_person);
        tvAbout = (TextView) v.findViewById(R.id.tv_more_about);
        tvMobile = (TextView) v.findViewById(R.id.tv_more_mobile);
        tv_custom_account = (TextView) v.findViewById(R.id.tv_custom_account);
        btnExit = (Button) v.findViewById(R.id.btn_more_exit);
        tvPerson.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvMobile.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        tv_custom_account.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    };

    @Override
    public void doInUI(Bundle data) {
        int loadCode = data.getInt("asyncTag");
        switch (loadCode) {
        case LOAD_YESTERDAY_QUERY:
            if (handleRequestErro(data,"incomeinfo", TipType.DIALOG)) {// 处理错误
                AlertTools.showErrorMsgDialog(getActivity(), data);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This shared Intent is only used by the person and about rows; the other cases build
        // their own.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_more_person:
            // The personal screen opens only when isAlreadyLogin passes; otherwise nothing is
            // started here.
            if(UserHelper.isAlreadyLogin(getActivity(), true)){
                intent.setClass(getActivity(), MorePersonActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.tv_more_about:
            intent.setClass(getActivity(), MoreAboutActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_custom_account:

            Intent intentWebview = new Intent(getActivity(), LotteryWebViewActivity.class);
            // The stored token is appended as openid only for a logged-in user whose stored
            // real-account flag is true; anyone else gets the same page without the parameter.
            if(UserHelper.isAlreadyLogin(getActivity()) && sharedPreferences.getIsReal(false)){
                token = SharedPreferencesUtil.getInstance(getActivity()).getToken();
                intentWebview.putExtra("html",  "https://trade.fundhouse.example/etrading/hiswemobile/hifas/custom/index.html?openid=" + token);
            }else{
                intentWebview.putExtra("html", "https://trade.fundhouse.example/etrading/hiswemobile/hifas/custom/index.html");
            }
            intentWebview.putExtra("Title","定制账户");
            startActivity(intentWebview);

            break;
        case R.id.tv_more_mobile:
            final JsDialog callDialog = new JsDialog(getActivity(),
                    R.drawable.dialog_view_icon_tips, null,"是否拨打电话 400-000-0000？");
            callDialog.addButton("取消", callDialog.getJustCancelDialogClickListener());
            callDialog.addButton("好的", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callDialog.dismiss();
                    // ACTION_DIAL only opens the dialer with the number filled in, and that number
                    // comes from R.string.service_tel rather than from the dialog text.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + getActivity().getResources().getString(R.string.service_tel)));
                    startActivity(intent);
                }
            });
            callDialog.show();
            break;
        case R.id.btn_more_exit:
            final JsDialog existDialog = new JsDialog(getActivity(),
                    R.drawable.dialog_view_icon_tips, null, " 确认登出 ?");
            existDialog.addButton("取消", existDialog.getJustCancelDialogClickListener());
            existDialog.addButton("好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The session is cleared first, then the main activity removes its fragments
                	// and calls gotoChaoPan; both casts need the host activity to be
                	// JsMainActivity.
                	UserHelper.userLogout();
                	((JsMainActivity)getActivity()).removeFragments();
                	((JsMainActivity)getActivity()).gotoChaoPan();
                	// recoverDaPanData is called on whatever is registered under
                	// ConfigMainFragment's simple class name, so a ConfigMainFragment must be
                	// attached under that tag.
                	FragmentManager fm = getActivity().getSupportFragmentManager();
                	Fragment f = fm.findFragmentByTag(ConfigMainFragment.class.getSimpleName()); 
                	((ConfigMainFragment)f).recoverDaPanData();
                    // The button is hidden here directly; otherwise it would only change on the
                    // next onResume.
                    btnExit.setVisibility(View.GONE);
                    existDialog.dismiss();
                }
            });
            existDialog.show();
            break;
        default:
            break;
        }

    }

    @Override
    public void onResume() {
        // This runs on every resume, so coming back from a login screen shows the button and a
        // logged-out state hides it.
        if (UserHelper.isAlreadyLogin(getActivity())) {
            btnExit.setVisibility(View.VISIBLE);
        } else {
            btnExit.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
