/*
 * Lets the user split an amount across currency, bond and stock funds on an ArcsView and then
 * submit that split. The split is kept as fractions of the whole (0 to 1, default 0.34/0.33/0.33)
 * in currencyAngle, bondAngle and stockAngle. ArcsView reports each drag through onchange as whole
 * percents, which are shown, turned into yuan and stored back as fractions. When the user is
 * logged in, onResume calls refresh until a reply has arrived, and doInUI routes each async reply
 * by its asyncTag: 1 for the current config, 2 for the result screen, 3 for the advised split. The
 * submit button passes the fractions to ConfigConfirmActivity, and onActivityResult redraws or
 * reloads when that screen returns.
 */
package com.bravanix.jsActivity.config;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.JsMainActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsDialog.JsDialog;
import com.bravanix.jsModers.AdvicePer;
import com.bravanix.jsModers.AssetDateModel;
import com.bravanix.jsModers.AssetModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.jsUtils.TipType;
import com.bravanix.jsUtils.UserHelper;
import com.bravanix.jsView.ArcsView;

import java.text.DecimalFormat;

/**
 * Listens to the arc both for split changes (onchange) and for taps on the arc itself
 * (onCallBackClick).
 */
public class ConfigMainFragment extends JsBaseFragment implements
		ArcsView.AngelChangeListener, ArcsView.CallBackOnClickListener {

	private TextView tvTotal;
	private TextView tvPercentCurrency;
	private TextView tvPercentBond;
	private TextView tvPercentStock;
	private TextView tvMoneyCurrency;
	private TextView tvMoneyBond;
	private TextView tvMoneyStock;
	/**
	 * Two-decimal format used for every yuan amount, so 1234.5 prints as 1234.50.
	 */
	private DecimalFormat df;

	private Button btnTran;
	private ArcsView av;

	/**
	 * Async tags that doInUI switches on; the advice request uses the literal 3 instead.
	 */
	private final int LOAD_CURRENT_CONFIG = 1;
	private final int LOAD_REGADDRE_MAP = 2;

	/**
	 * Holds 100 while ConfigConfirmActivity is open for a logged-in user and is cleared in
	 * onActivityResult; while it is 100, onResume skips refresh.
	 */
	private int requestCode;
	// 风险等级
	private int risklevel;

	// 首次安装应用标识
	private boolean firstInstall;

	/**
	 * Advised fractions from reply 3, kept in fields so the dialog's button can apply them later.
	 */
	private float adviceStock = 0;
	private float adviceMoney = 0;
	private float adviceBond = 0;

	/**
	 * Current split as fractions of the whole; inside onchange these briefly hold whole percents
	 * before being divided by 100.
	 */
	private float currencyAngle = 0.34f;
	private float bondAngle = 0.33f;
	private float stockAngle = 0.33f;

	/**
	 * Total in yuan from the server config; it is replaced by amount when logged out, or when a
	 * simulated account reports zero.
	 */
	private float totalAcount = 0;

	/**
	 * Becomes true after the first current-config reply, whether it succeeded or failed.
	 */
	private boolean isRefresh = false;
	/**
	 * Maximum amount read from preferences, used as the total whenever the user is not logged in.
	 */
	private float amount = 0;

	@Override
	protected void initTitleBar() {
		titleBarView.setTitle("操盘");
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setLeftText("攻略");
		titleBarView.setRightButtonLoginLooks(this);
	}

	@Override
	protected void initWidgetReference(View v) {
		v.findViewById(R.id.tv_money).setOnClickListener(this);
		v.findViewById(R.id.tv_bond).setOnClickListener(this);
		v.findViewById(R.id.tv_stock).setOnClickListener(this);

		v.findViewById(R.id.iv_money).setOnClickListener(this);
		v.findViewById(R.id.iv_bond).setOnClickListener(this);
		v.findViewById(R.id.iv_stock).setOnClickListener(this);

		tvTotal = (TextView) v.findViewById(R.id.tv_config_all);

		tvPercentCurrency = (TextView) v.findViewById(R.id.tv_config_huobi);
		tvPercentBond = (TextView) v.findViewById(R.id.tv_config_zhaiquan);
		tvPercentStock = (TextView) v.findViewById(R.id.tv_config_gupiao);

		tvMoneyCurrency = (TextView) v.findViewById(R.id.tv_config_money_huobi);
		tvMoneyBond = (TextView) v.findViewById(R.id.tv_config_money_zhaiquan);
		tvMoneyStock = (TextView) v.findViewById(R.id.tv_config_money_gupiao);

		btnTran = (Button) v.findViewById(R.id.btn_config);
		btnTran.setOnClickListener(this);

		Display display = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		int ScreenHeight = display.getHeight();
		av = (ArcsView) v.findViewById(R.id.av);
		av.setAngelChangeListener(this);
		av.setCallBackOnClickListener(this);

		// Screens shorter than 900 pixels get smaller arc labels.
		if (ScreenHeight > 0 && ScreenHeight < 900) {
			av.setTextSize(14);
		}

		// Draws the default or last known split before any server data arrives.
		av.setAngel(stockAngle, currencyAngle, bondAngle);

        // Once the flag has been read as true, it is written back as false, so later creations
        // read false.
        if (firstInstall) {
            SharedPreferences.Editor sp_editor = sp.edit();
            sp_editor.putBoolean("First", false);
            sp_editor.commit();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		df = new DecimalFormat("#0.00");
		firstInstall = sp.getBoolean("First", false);
        Log.i("info", "是否第一次安装" + firstInstall);
		View v = super.onCreateView(inflater, parent, savedInstanceState);

		// Parsed on each view creation; the logged-out amounts in onResume and onchange are
		// computed from it.
		amount = Float.valueOf(SharedPreferencesUtil.getInstance(
				getActivity()).getMaxAmount());

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Logged in: the right title button becomes the history entry, and the saved config is
		// fetched unless a confirmation is pending or a reply has already arrived.
		if (UserHelper.isAlreadyLogin(getActivity())) {
			titleBarView.setRightButtonLooks(null, "历史配置", this);
			if (requestCode != 100) {
				JsMainActivity jma = (JsMainActivity) getActivity();
				if (jma.getTopFragment() == this) {
					if (!isRefresh) {
						refresh();
					}
				} else {
					if (!isRefresh) {
						refresh();
					}
				}
			}

			Log.i("ConfigMainFragment", "已登录");
		} else {
			// Logged out: the arc and labels are reset, then the zero placeholders are overwritten
			// with amount split by the current fractions. Stock takes the remainder, so with
			// amount 1000 and 0.34/0.33/0.33 the labels show 340, 330 and 330.
			recoverDaPanData();
			Log.i("ConfigMainFragment", "未登录");

			float cur = getRound(amount * currencyAngle);
			float bond = getRound(amount * bondAngle);
			float stock = amount - cur - bond;
			if (stock < 0) {
				stock = 0;
			}
			tvMoneyCurrency.setText(df.format(cur) + "   元");
			tvMoneyBond.setText(df.format(bond) + "   元");
			tvMoneyStock.setText(df.format(stock) + "   元");
		}

		// 第一次安装应用标识
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(baseFragmentActivity);
		// Marks the app active on the first resume; on later resumes the flag is already true and
		// nothing is written.
		boolean isActive = sp.getBoolean("isActive", false);
		if (!isActive) {
			SharedPreferences.Editor edt = sp.edit();
			edt.putBoolean("isActive", true);
			edt.commit();
		}
	}

	/**
	 * Redraws the current fractions, shows amount as the total with zero amounts, and turns the
	 * right title button into the login entry.
	 */
	public void recoverDaPanData() {
		av.setAngel(stockAngle, currencyAngle, bondAngle);
		tvTotal.setText("人民币：" + amount + "元");

		String zeroYuan = "0.00元";
		tvMoneyCurrency.setText(zeroYuan);
		tvMoneyBond.setText(zeroYuan);
		tvMoneyStock.setText(zeroYuan);
		titleBarView.getRightButton().setVisibility(View.VISIBLE);
		titleBarView.getRightButton().setText("登录");
	}

	@Override
	public void doInUI(Bundle responseData) {
		// asyncTag carries the tag that was passed to getBundle when the request was made.
		int loadCode = responseData.getInt("asyncTag");
		switch (loadCode) {
		case LOAD_CURRENT_CONFIG:
			if (!handleRequestErro(responseData, "assetinfoYE", TipType.DIALOG))
			{
				AssetModel am = getBeanData(responseData, AssetModel.class);
				if (am != null) {
					float cur = am.getMoneyper();
					float bond = am.getBondper();
					float stock = am.getStockper();
					risklevel = am.getRisklevel();
					totalAcount = am.getTotalamt();

					// A zero total from a simulated account falls back to the local amount, so the
					// labels still show money.
					boolean isReal = sharedPreferences.getIsReal(false);
					if (totalAcount == 0 && !isReal) {
						totalAcount = amount;
					}
					tvTotal.setText("人民币：" + df.format(totalAcount) + "元");

					// Server fractions are adopted only when they sum to 1 (within float rounding).
					// Otherwise the arc keeps the previous fractions.
					float all = cur + bond + stock;
					// 防止当后台返回的数据之和不为1的情况下 程序出错
					if (Math.abs(all - 1) < 0.0001f) {
						stockAngle = stock;
						currencyAngle = cur;
						bondAngle = bond;
						av.setAngel(stock, cur, bond);
					} else {
						// A sum such as 0.5 + 0.3 + 0.3 = 1.1 ends up here, and the fractions held
						// before are drawn again.
						av.setAngel(stockAngle, currencyAngle, bondAngle);
					}

				}
			} else {

				// On failure the screen falls back to the logged-out look, including the login
				// button.
				AlertTools.showErrorMsgDialog(baseFragmentActivity, responseData);
				// 请求失败时恢复默认值
				recoverDaPanData();
			}

			// 标记已查询过，避免重复查询
			isRefresh = true;
			break;
		case LOAD_REGADDRE_MAP:
			if (!handleRequestErro(responseData, "activedate", TipType.DIALOG))
			{
				// Opens the result screen with the returned dates and with the split and total in
				// effect at that moment.
				AssetDateModel date = getBeanData(responseData,
						AssetDateModel.class);
				Intent intent = new Intent(baseFragmentActivity,
						ConfigResultActivity.class);
				intent.putExtra("config_result", date);
				intent.putExtra("config_money", currencyAngle);
				intent.putExtra("config_bond", bondAngle);
				intent.putExtra("config_stock", stockAngle);
				intent.putExtra("Total", totalAcount);
				startActivity(intent);
			} else {
				AlertTools.showErrorMsgDialog(baseFragmentActivity, responseData);
			}
			break;
		case 3:
			if (!handleRequestErro(responseData, "adviseper", TipType.DIALOG)) {
				AdvicePer ap = getBeanData(responseData, AdvicePer.class);
				if (ap != null) {
					// Advice arrives as whole percents; 40 becomes 0.40 to match the fraction
					// fields.
					adviceStock = (float) ap.getSTOCK_PER() / 100;
					adviceMoney = (float) ap.getMONEY_PER() / 100;
					adviceBond = (float) ap.getBOND_PER() / 100;
					// 展示推荐配置
					final JsDialog existDialog = new JsDialog(getActivity(),
							R.drawable.dialog_view_icon_tips, null,
							ap.getMEM());
					existDialog.addButton("不用",
							existDialog.getJustCancelDialogClickListener());
					existDialog.addButton("试试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Draws the advice, then goes on to confirmation by simulating a tap
							// on the submit button.
							av.setAngel(adviceStock, adviceMoney, adviceBond);
							btnTran.performClick();
							existDialog.dismiss();
						}
					});
					existDialog.show();
				}
			} else {
				AlertTools.showErrorMsgDialog(baseFragmentActivity, responseData);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The confirmation is no longer pending once its screen has returned.
		this.requestCode = 0;

		// Only an OK result for request 100 is handled; request 200 and cancelled results change
		// nothing beyond requestCode.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100: {
				// No data means the allocation was submitted, so the user is told and the config
				// is reloaded. With data, the returned split is drawn, and each missing extra
				// falls back to the current fraction.
				if (data == null) {
					// 弹出消息
					AlertTools.showErrorMsgDialog(getActivity(), "",
							"提交成功！");
					refresh();
				} else {
					av.setAngel(data.getFloatExtra("Stock", stockAngle),
							data.getFloatExtra("Money", currencyAngle),
							data.getFloatExtra("Bond", bondAngle));
					return;
				}
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * A logged-in user sends risk level, split and total under request code 100; otherwise only
	 * the split is sent, under code 200.
	 */
	private void toConfirmAct() {
		if (UserHelper.isAlreadyLogin(getActivity())) {
			Intent mitt = new Intent(baseFragmentActivity,
					ConfigConfirmActivity.class);
			mitt.putExtra("risklevel", risklevel);
			mitt.putExtra("config_money", currencyAngle);
			mitt.putExtra("config_bond", bondAngle);
			mitt.putExtra("config_stock", stockAngle);
			mitt.putExtra("Total", totalAcount);
			requestCode = 100;
			startActivityForResult(mitt, 100);

		} else {
			Intent intent = new Intent(baseFragmentActivity,
					ConfigConfirmActivity.class);
			intent.putExtra("config_money", currencyAngle);
			intent.putExtra("config_bond", bondAngle);
			intent.putExtra("config_stock", stockAngle);
			startActivityForResult(intent, 200);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The text and the icon of each fund row open the same details page; Config is 1 for
		// currency, 2 for bond and 3 for stock.
		case R.id.tv_money: {
			Intent in = new Intent(getActivity(), ProductDetailsActivity.class);
			in.putExtra("Title", "货币基金");
			in.putExtra("Config", 1);
			startActivity(in);
			break;
		}
		case R.id.iv_money: {
			Intent in = new Intent(getActivity(), ProductDetailsActivity.class);
			in.putExtra("Title", "货币基金");
			in.putExtra("Config", 1);
			startActivity(in);
			break;
		}
		case R.id.tv_bond: {
			Intent intent = new Intent(getActivity(),
					ProductDetailsActivity.class);
			intent.putExtra("Title", "债券基金");
			intent.putExtra("Config", 2);
			startActivity(intent);
			break;
		}
		case R.id.iv_bond: {
			Intent intent = new Intent(getActivity(),
					ProductDetailsActivity.class);
			intent.putExtra("Title", "债券基金");
			intent.putExtra("Config", 2);
			startActivity(intent);
			break;
		}
		case R.id.tv_stock: {
			Intent itt = new Intent(getActivity(), ProductDetailsActivity.class);
			itt.putExtra("Title", "股票基金");
			itt.putExtra("Config", 3);
			startActivity(itt);
			break;
		}
		case R.id.iv_stock: {
			Intent itt = new Intent(getActivity(), ProductDetailsActivity.class);
			itt.putExtra("Title", "股票基金");
			itt.putExtra("Config", 3);
			startActivity(itt);
			break;
		}
		case R.id.btn_config:
			toConfirmAct();
			break;
		case R.id.title_bar_btn_left: {
			Intent clear = new Intent(getActivity(), ClearActivity.class);
			clear.putExtra("isBack", "true");
			startActivity(clear);
			break;
		}
		case R.id.title_bar_btn_right:
			// History opens only when this login check passes.
			if (UserHelper.isAlreadyLogin(getActivity(), true)) {
				Intent i = new Intent(getActivity(), ConfigHistoryActivity.class);
				startActivity(i);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onchange(int stockAngle, int currencyAngle, int bondAngle) {
		this.stockAngle = stockAngle;
		this.currencyAngle = currencyAngle;
		this.bondAngle = bondAngle;

		tvPercentCurrency.setText(this.currencyAngle + "%");
		tvPercentBond.setText(this.bondAngle + "%");
		tvPercentStock.setText(this.stockAngle + "%");

		if (!UserHelper.isAlreadyLogin(getActivity())) {
			totalAcount = amount;
		}

		// Stock gets what is left after the two rounded amounts, so it absorbs the rounding and is
		// clamped at zero.
		float cur = getRound(totalAcount * currencyAngle / 100);
		float bond = getRound(totalAcount * bondAngle / 100);
		float stock = totalAcount - cur - bond;
		if (stock < 0) {
			stock = 0;
		}

		tvMoneyCurrency.setText(df.format(cur) + "   元");
		tvMoneyBond.setText(df.format(bond) + "   元");
		tvMoneyStock.setText(df.format(stock) + "   元");

		// Converts back to fractions, the unit used by setAngel, toConfirmAct and the result
		// screen.
		this.stockAngle = stockAngle / (float) 100;
		this.currencyAngle = currencyAngle / (float) 100;
		this.bondAngle = bondAngle / (float) 100;

	}

	/**
	 * Picks the live or simulated query by app.IsReal, appends it as the cmd parameter and loads
	 * it under tag 1.
	 */
	public void refresh() {
		String cmd = "";
		if(app.IsReal){
			// 正式环境的请求地址
			cmd = "currentconfigquery";
		}else{
			// 模拟环境的请求地址
			cmd = "v_currentconfigquery";
		}
		String path1 = "https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp";

		String path = JsTools.addGetParam(path1, new String[] { "cmd" },
				new String[] { cmd });

		Bundle data = getBundle(path, LOAD_CURRENT_CONFIG);

		pellevelLoad.load(baseFragmentActivity, data);
	}

	/**
	 * Requests the advised split; doInUI handles the reply under tag 3.
	 */
	public void getAdvicePer() {

		String path = "https://trade.fundhouse.example/etrading/hiswemobile/hiswemobileservice.jsp?cmd=adviceper";
		Bundle data = getBundle(path, 3);

		pellevelLoad.load(baseFragmentActivity, data);

	}

	/**
	 * Rounds to cents: 3.3333 becomes 333.33, rounds to 333, and ends as 3.33.
	 */
	private float getRound(float money) {
		return Math.round(money * 100) / (float) 100;
	}

	@Override
	public void onCallBackClick() {
		getAdvicePer();
	}
}
