/*
 * Shows the user's yesterday income, total assets and per-fund-type figures in a real or a virtual
 * mode, chosen by app.IsReal. onResume sets the title and the mode-specific rows, and for a
 * logged-in user calls refresh. refresh sends a query tagged LOAD_YESTERDAY_QUERY, and doInUI
 * parses the response into income and paints it through refreshUI. income and yesterdatincome are
 * shared state: the withdraw and deposit buttons need income to be non-null, and the share popup
 * passes yesterdatincome and shareSquare to ShareContentActivity. Child screens start with request
 * code 2000, and onActivityResult acts on result codes 2000 and 400.
 */
package com.bravanix.jsActivity.query;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.JsMainActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.access.AccessActivity;
import com.bravanix.jsActivity.config.ConfigMainFragment;
import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsActivity.user.UserRelateActivity;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsModers.IncomeModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.UserHelper;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.net.UrlConnection;

/*
 * 查询主界面
 */
public class QueryMainFragment extends JsBaseFragment implements
 CompoundButton.OnCheckedChangeListener{

	/**
	 * Async tag handed to getBundle in refresh and matched in doInUI's switch, so the income
	 * response is routed to its parsing branch.
	 */
	private final int LOAD_YESTERDAY_QUERY = 1;
	private RelativeLayout
			rltYesterday, // 昨日明细
			rltTotal, // 总资产
			rltTrans; // 虚拟转真实


	private LinearLayout lltAccess;

	private TextView
			tvYesterday, // 昨日收益
			tvTotal, // 总资产
			tvMoney, // 货币基金
			tvBond, // 债券基金
			tvStock, // 股票基金
			tvDays, // 体验天数剩余
			tvPeroid, // 体验周期
			tvIncome;

	private ImageView img;

	private Button
			btnGet, // 取现
			btnStore;
    /**
     * Shown only in virtual mode for some channels; opens UserRelateActivity with the register
     * flag set to true.
     */
    private Button btnOpenAccount;

    // 取现存现实体
	private IncomeModel income;
	/**
	 * Looked up again each time showPop builds a popup; its change listener is this fragment's
	 * onCheckedChanged.
	 */
	private CheckBox cb_choose;
	/**
	 * Most recently built popup, null until showPop first runs; doInUI dismisses it when the
	 * income request reports an error.
	 */
	private PopupWindow popWindow;
	/**
	 * Copied from the response in refreshUI; it stays empty until the first successful parse, so a
	 * share made before that sends an empty "income" extra.
	 */
	private String yesterdatincome="";
	/**
	 * Sent as the "sharesquare" extra and kept across popups, so the checkbox reopens in its last
	 * state.
	 */
	private boolean shareSquare=true;
	@Override
	protected void initTitleBar() {
		// The right title-bar button opens the share popup.
		titleBarView.setRightButtonLooks(null, "分享",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPop();
					}
				});
	}

	/**
	 * 弹出分享选择框
	 */
	protected void showPop() {
		// Each call builds a new popup and binds fresh listeners, so nothing carries over from the
		// last one except shareSquare and yesterdatincome.
		popWindow = PellevelTools.getPopupWindow(getActivity(),
				R.layout.mypopwindow, 0, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The state is restored before the listener is attached, so restoring it does not call
		// onCheckedChanged.
		cb_choose=(CheckBox) popWindow.getContentView().findViewById(R.id.cb_choose);
		cb_choose.setChecked(shareSquare);
		cb_choose.setOnCheckedChangeListener(this);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true); 
		Button sinaweiboButton = (Button) popWindow.getContentView().findViewById(
				R.id.btn_sinaweibo);
		// Every share button starts ShareContentActivity with the same "sharesquare" and "income"
		// extras plus a "sharemethod" string; only that string differs between the buttons.
		sinaweiboButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(baseFragmentActivity,
						ShareContentActivity.class);
				intent.putExtra("sharesquare", shareSquare);
				intent.putExtra("income", yesterdatincome);
				intent.putExtra("sharemethod", "sina");
				startActivity(intent);
			}
		});

		Button friendButton = (Button) popWindow.getContentView()
				.findViewById(R.id.btn_friend);
		friendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(baseFragmentActivity,
						ShareContentActivity.class);
				intent.putExtra("sharesquare", shareSquare);
				intent.putExtra("sharemethod", "wechat");
				intent.putExtra("income", yesterdatincome);
				startActivity(intent);
			}
		});

		Button wefriendButton = (Button) popWindow.getContentView()
				.findViewById(R.id.btn_wefriend);
		wefriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(baseFragmentActivity,
						ShareContentActivity.class);
				intent.putExtra("sharesquare", shareSquare);
				intent.putExtra("sharemethod", "wechatfriend");
				intent.putExtra("income", yesterdatincome);
				startActivity(intent);
			}
		});

		Button renrenButton = (Button) popWindow.getContentView().findViewById(
				R.id.btn_renren);
		renrenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(baseFragmentActivity,
						ShareContentActivity.class);
				intent.putExtra("sharemethod", "renren");
				intent.putExtra("sharesquare", shareSquare);
				intent.putExtra("income", yesterdatincome);
				startActivity(intent);
			}
		});

		Button yixinButton = (Button) popWindow.getContentView().findViewById(
				R.id.btn_yixin);
		yixinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(baseFragmentActivity,
						ShareContentActivity.class);
				intent.putExtra("sharemethod", "yixin");
				intent.putExtra("sharesquare", shareSquare);
				intent.putExtra("income", yesterdatincome);
				startActivity(intent);
			}
		});

		Button yixinMomentButton = (Button) popWindow.getContentView()
				.findViewById(R.id.btn_yixin_moments);
		yixinMomentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(baseFragmentActivity,
						ShareContentActivity.class);
				intent.putExtra("sharemethod", "yixinMoments");
				intent.putExtra("sharesquare", shareSquare);
				intent.putExtra("income", yesterdatincome);
				startActivity(intent);
			}
		});

		// Cancel only closes the popup; shareSquare keeps the choice for the next popup.
		popWindow.getContentView().findViewById(R.id.btn_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

		// Anchored to the bottom of this fragment's root view, at the full width given when the
		// popup was built.
		popWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void initWidgetReference(View v) {
		// Binds every widget and routes clicks to this fragment's onClick; onResume reads img,
		// rltTrans, lltAccess and btnOpenAccount, so these must be set by then.
		rltYesterday = (RelativeLayout) v.findViewById(R.id.rlt_query_yesterday);
		rltTotal = (RelativeLayout) v.findViewById(R.id.rlt_query_total);
		rltTrans = (RelativeLayout) v.findViewById(R.id.rlt_query_trans);
		lltAccess=(LinearLayout)v.findViewById(R.id.llt_query_access);
		tvYesterday = (TextView) v.findViewById(R.id.tv_query_income);
		tvTotal = (TextView) v.findViewById(R.id.tv_query_account);
		tvMoney = (TextView) v.findViewById(R.id.tv_query_huobi);
		tvBond = (TextView) v.findViewById(R.id.tv_query_zhaiquan);
		tvStock = (TextView) v.findViewById(R.id.tv_query_gupiao);
		tvDays = (TextView) v.findViewById(R.id.tv_days);
		tvPeroid = (TextView) v.findViewById(R.id.tv_period);
		tvIncome = (TextView) v.findViewById(R.id.tv_income);

		img = (ImageView) v.findViewById(R.id.img_total);
		btnGet = (Button) v.findViewById(R.id.btn_query_get);
		btnStore = (Button) v.findViewById(R.id.btn_query_store);
        btnOpenAccount= (Button) v.findViewById(R.id.btn_open_account);
        btnOpenAccount.setOnClickListener(this);
		btnGet.setOnClickListener(this);
		btnStore.setOnClickListener(this);

		rltYesterday.setOnClickListener(this);
		rltTotal.setOnClickListener(this);
		rltTrans.setOnClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation is left to the base class.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The title comes from the stored real flag, while the rest of this method reads
		// app.IsReal, a separate value.
		if (sharedPreferences.getIsReal(false))
			titleBarView.setTitle("我的来钱");
		else
			titleBarView.setTitle("虚拟体验");

		// isAlreadyLogin
		if (UserHelper.isAlreadyLogin(getActivity())) {
			this.refresh();
		}

		// The arrow on the total row appears only in real mode, the only mode in which onClick
		// opens TotalAssetActivity from that row.
		if(!app.IsReal)
			img.setBackgroundDrawable(null);
		else
			img.setBackgroundResource(R.drawable.icon_arrow_right_white);

		/*
		 * 界面刷新
		 */
		rltTrans.setVisibility(app.IsReal ? View.GONE : View.VISIBLE);
		lltAccess.setVisibility(app.IsReal ? View.VISIBLE : View.GONE);
        // The open-account button shows only for a virtual user whose channel contains one of
        // these four markers; in every other case it is hidden.
        if (UrlConnection.channel.contains("wankuCPA")
                ||UrlConnection.channel.contains("dianruCPA")
                ||UrlConnection.channel.contains("youmiCPA")
                ||UrlConnection.channel.contains("zhimengCPA")) {
            btnOpenAccount.setVisibility(app.IsReal ? View.GONE : View.VISIBLE);
        } else {
            btnOpenAccount.setVisibility(View.GONE);
        }

	}

	@Override
	public void doInUI(Bundle data) {
		// An empty or null response shows a generic failure dialog and returns before the tag is
		// checked.
		int loadCode = data.getInt("asyncTag");
		String result = data.getString("responseData");
		if (TextUtils.isEmpty(result)) {
			AlertTools.showErrorMsgDialog(getActivity(), "", "获取数据失败");
			return;
		}

		switch (loadCode) {
		case LOAD_YESTERDAY_QUERY:

			// When handleRequestErro returns true, any share popup is closed before the error
			// dialog appears.
			if (handleRequestErro(data, "incomeinfo", TipType.DIALOG)) {
				if(popWindow!=null){
					popWindow.dismiss();
				}
				AlertTools.showErrorMsgDialog(getActivity(), data);
			} else {

				// A null parse result leaves income and the screen unchanged, so the withdraw and
				// deposit buttons keep the previous income.
				income = this.getBeanData(data, IncomeModel.class);
				if (income != null) {
					this.refreshUI(income);
				}
			}

			break;

		}
	}

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The view id then picks a target activity. Cases
        // that show a dialog or start their own activity either return or leave activityClass
        // null, so only a non-null class reaches the shared start at the end.
        super.onClick(v);
        // 根据viewID 返回目标跳转类名

        Intent intent = new Intent();
        Class<?> activityClass = null;

        switch (v.getId()) {

            case R.id.rlt_query_yesterday:
                // The yesterday row opens the real or the virtual history screen.
                activityClass = app.IsReal ? HistoryIncomeActivity.class : HistoryIncomeVirtualActivity.class;
                break;
            case R.id.rlt_query_total:
                // In virtual mode the total row does nothing.
                activityClass = app.IsReal ?  TotalAssetActivity.class:null;
                break;
            case R.id.rlt_query_trans:
                // Every branch of this case shows a dialog and returns, so control never falls
                // through into btn_open_account.
                final JsDialog errorDialog = new JsDialog(getActivity(),
                        R.drawable.dialog_view_icon_tips, "提示！", "请重新登录");
                // The button checks login again before starting LoginActivity, then closes the
                // dialog in either case.
                if (!UserHelper.isAlreadyLogin(getActivity())) {
                    errorDialog.addButton("好的",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!UserHelper
                                            .isAlreadyLogin(getActivity())) {
                                        Intent intent = new Intent(
                                                getActivity(),
                                                LoginActivity.class);
                                        // This start goes through the activity with the login request code,
                                        // not the 2000 handled in this fragment's
                                        // onActivityResult.
                                        getActivity().startActivityForResult(
                                                intent, UserHelper.LOGIN_REQUEST_CODE);
                                    }
                                    errorDialog.dismiss();
                                }
                            });
                    errorDialog.show();
                    return;
                } else {
                    // A bunded value of "0" leads to the already-bound dialog; any other value,
                    // null included, goes to the transfer confirmation.
                    if ("0".equals(app.getUserModel().getBunded())) {
                        final JsDialog existDialog = new JsDialog(getActivity(),
                                R.drawable.dialog_view_icon_tips,
                                "提示", "您已经绑定过真实账户啦，请直接登录");
                        existDialog.addButton("返回",
                                existDialog.getJustCancelDialogClickListener());
                        existDialog.addButton("登录真实账户",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 退出登录，重新登录
                                        UserHelper.userLogout();

                                        Intent intent = new Intent(getActivity(),
                                                LoginActivity.class);
                                        // Logs out first, then stores the real flag as true, so
                                        // onResume's title check reads real mode afterwards.
                                        sharedPreferences.putIsReal(true);
                                        startActivity(intent);
                                        existDialog.dismiss();
                                    }
                                });
                        existDialog.show();
                        return;
                    } else {
                        final JsDialog messageDialog = new JsDialog(
                                getActivity(),
                                R.drawable.dialog_view_icon_tips, "提示",
                                "体验期内，虚拟收益转真实只能操作1次，您确定要结转当前收益吗？");
                        messageDialog.addButton("取消",
                                messageDialog.getJustCancelDialogClickListener());
                        messageDialog
                                .addButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        Intent in = new Intent(
                                                baseFragmentActivity,
                                                UserRelateActivity.class);
                                        // The opposite of the true stored for btn_open_account;
                                        // request code 2000 sends the result to onActivityResult.
                                        sharedPreferences.putIsRegister(
                                                false);
                                        startActivityForResult(in, 2000);

                                        messageDialog.dismiss();

                                    }
                                });
                        messageDialog.show();
                        return;
                    }
                }
            case R.id.btn_open_account:
                // Started directly here, and activityClass is cleared so the shared start at the
                // end does not launch a second activity.
                Intent openAccountIntent = (new Intent(baseFragmentActivity, UserRelateActivity.class));
                sharedPreferences.putIsRegister(true);
                startActivityForResult(openAccountIntent, 2000);
                activityClass = null;
                break;
            case R.id.btn_query_get:
                // Withdraw needs income for the total_amount extra; before any response has been
                // parsed it shows a toast and stops.
                if (income == null) {
                    showToast("获取用户信息失败，请点击底部查询按钮刷新后重试");
                    return;
                }
                activityClass = AccessActivity.class;
                intent.putExtra("is_get", true);
                intent.putExtra("total_amount", income.getCurrentasset());
                break;
            case R.id.btn_query_store:
                // Deposit sends no amount but still needs a parsed income, with the same toast.
                if (income == null) {
                    showToast("获取用户信息失败，请点击底部查询按钮刷新后重试");
                    return;
                }
                activityClass = AccessActivity.class;
                intent.putExtra("is_get", false);
                break;
            default:
                activityClass = null;
                break;
        }
        // Reached only by cases that break; each of them starts its target with request code 2000.
        if (activityClass != null) {
            intent.setClass(baseFragmentActivity, activityClass);
            startActivityForResult(intent, 2000);
        }
    }


    @Override	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2000 covers every activity started from this fragment. Result 2000 logs out,
        // resets the main activity's fragments, restores data in the ConfigMainFragment found
        // under its simple class name, and opens LoginActivity. Result 400 shows the notice about
        // virtual income being credited. Any other code is ignored.
        switch (requestCode) {
            case 2000:
                if (resultCode == 2000) {
                    UserHelper.userLogout();
                    ((JsMainActivity) getActivity()).removeFragments();
                    ((JsMainActivity) getActivity()).gotoChaoPan();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment f = fm.findFragmentByTag((ConfigMainFragment.class.getSimpleName()));
                    ((ConfigMainFragment)f).recoverDaPanData();
                    // Reuses the returned Intent, so its extras go along to LoginActivity.
                    data.setClass(getActivity(), LoginActivity.class);
                    startActivity(data);
                    break;
                } else if (resultCode == 400) {
                    final JsDialog successDialog = new JsDialog(baseFragmentActivity,
                            R.drawable.dialog_view_icon_success, "提示！", "亲的虚拟收益将于首次充值后10个工作日内充入哦，快快继续来钱旅程吧！");
                    successDialog.addButton("好的", successDialog.getJustCancelDialogClickListener());
                    successDialog.show();
                }
                break;
            default:
                break;
        }
    }

	public void refresh() {
		// The command picks the real or the virtual query and is added as the "cmd" GET parameter.
		String cmd = app.IsReal ? "latestquery" : "v_latestquery";
		String incomePath = JsTools
				.addGetParam(
						"https://trade.fund.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[] {
								"cmd"}, new String[] {
								 cmd});

		// The tag routes the response to the LOAD_YESTERDAY_QUERY branch of doInUI, where the
		// result is handled.
		Bundle incomBundle = getBundle(incomePath, LOAD_YESTERDAY_QUERY);
		pellevelLoad.load(baseFragmentActivity, incomBundle);
	}

	private void refreshUI(IncomeModel income) {
		// Stored so that later shares carry the latest yesterday income.
		yesterdatincome=income.getYestincome();
		tvYesterday.setText(income.getYestincome());
		tvTotal.setText(income.getCurrentasset());
		tvMoney.setText(income.getMoneyincome());
		tvBond.setText(income.getBondincome());
		tvStock.setText(income.getStockincome());

		// These fields are set only in virtual mode; in real mode tvDays, tvPeroid and tvIncome
		// keep the text they already had.
		if (!app.IsReal) {
			tvDays.setText(income.getRemaindays());
			tvPeroid.setText("体验期内的累积收益可一次性转入我的来钱");
			String str = "现已有" + income.getTotalincome() + "元，等你来变现哦！";
			// The span bounds come from finding the total inside the built string. For a total of
			// "12.5" the text is "现已有12.5元，等你来变现哦！", the prefix is 3 chars, so min=3 and max=7,
			// and only "12.5" turns red at size 40.
			int min = str.indexOf(income.getTotalincome(), 0);
			int max = min + income.getTotalincome().length();

			SpannableStringBuilder style = new SpannableStringBuilder(str);
			// EXCLUSIVE_INCLUSIVE lets the red colour extend to text inserted at the end of the
			// range; the size span does not.
			style.setSpan(new ForegroundColorSpan(Color.RED), min, max,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new AbsoluteSizeSpan(40), min, max,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tvIncome.setText(style);
		}

	}

	/**
	 * Only the flag changes; the share buttons read shareSquare at click time, so the new value
	 * applies to the next share tap.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The id is checked so that only the share checkbox updates shareSquare.
		if (buttonView.getId() == R.id.cb_choose) {
            if (isChecked) {
                shareSquare = true;
            } else {
                shareSquare = false;
            }
            System.out.println("shareSquare=" + shareSquare);
        }
	}
}
