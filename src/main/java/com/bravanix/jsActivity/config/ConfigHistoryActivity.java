/*
 * Shows a paged list of past rebalancing records and a chart of the most recent allocation.
 * onCreate requests the first page, pull-to-refresh clears the rows and starts over, and load-more
 * asks for rows after those already held. doInUI parses each response, draws the chart, and
 * appends new rows to allDatas, the list that the adapter displays. initTitleBar has to run before
 * initWidgetReference, because it creates mlist and allDatas, and the adapter is then bound to
 * them.
 */
package com.bravanix.jsActivity.config;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravanix.adapter.ConfigHisAdapter;
import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.ConfigHisModel;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.jsView.ArcsResultView;
import com.bravanix.jsView.MListView;
import com.bravanix.net.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史配置列表
 * **/
@SuppressWarnings("unused")
public class ConfigHistoryActivity extends JsRootActivity implements
		MListView.IXListViewListener,ArcsResultView.AngelChangeListener {

	private Handler mHandler;

	private TextView tvNoData;
	/** 刷新和加载页的索引 **/
	private int pageIndex = 1;
	/** 刷新和加载页的pagenum条目数 **/
	private String pageSum = "10";
	/** 刷新时间 **/
	private String refreshTime;

	/** 上拉刷新和下拉加载的自定义组件 **/
	private MListView mlist;
	private ConfigHisAdapter mAdapter;
	private ArrayList<ConfigHisModel.HistoryBean> dataList;
	/** 累计记录列表 **/
	private ArrayList<ConfigHisModel.HistoryBean> allDatas = new ArrayList<ConfigHisModel.HistoryBean>();
	private ConfigHisModel historyModel;

	/** 饼状图 **/
	private ArcsResultView myChart;
	private TextView tvMoney, tvBond, tvStock;

	/** 加载动画 **/
	private LoadingDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getHttpDatas(pageIndex + "");// 获取列表数据

	}

	/** 获取数据方法 **/
	private void getHttpDatas(String pageIndex) {

		String cmd = "";
		// The real-account flag chooses between the real and simulated history commands.
		if (app.IsReal) {
			cmd = "historyopsquery";// 正式调仓历史接口
		} else {
			cmd = "v_historyopsquery";
		}

		String path = "https://trade.example/etrading/hiswemobile/hiswemobileservice.jsp";
		path = JsTools.addGetParam(path,
				new String[] { "cmd", "startrow", "pagenum" }, new String[] {
						cmd, pageIndex, pageSum });
		// Tag 1 marks the response, and doInUI matches it in case 1.
		Bundle bundle = getBundle(path, 1);
		pellevelLoad.load(this, bundle);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_bar_left_ll:
			finish();
			break;
		case R.id.title_bar_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUI(Bundle resultBundle) {
		super.doInUI(resultBundle);
		if (dialog != null) {
			dialog.dismiss();
		}
		String resultData = resultBundle.getString("responseData");
		// An empty response shows an error but still calls onLoad, so the list's refresh and
		// load-more indicators do not keep spinning.
		if (TextUtils.isEmpty(resultData)) {
			AlertTools.showErrorMsgDialog(this, "", "获取数据失败");
			onLoad();
			return;
		} else {
			String code = "";
			String errorMsg = "";
			try {
				JSONObject resultObject = new JSONObject(resultData);
				// If a key is missing, getString throws, and code keeps its earlier value. A
				// missing resCode therefore leaves it as "" and the response falls into the
				// failure branch.
				code = resultObject.getString("resCode");
				errorMsg = resultObject.getString("errmsg");
			} catch (JSONException e) {
				PellevelTools.writeLog(e.toString());
			}
			int asyncTag = resultBundle.getInt("asyncTag");
			switch (asyncTag) {
			case 1:
				// Only the result code "1000" counts as success.
				if (code.equals("1000")) {
					historyModel = PellevelTools.getJsonDataToBean(resultData, ConfigHisModel.class);
					dataList = historyModel.getIncomeList();
					ConfigHisModel.LastBean lastList = historyModel.getLastassert();
					// All three allocation strings must be present. Otherwise the chart falls back
					// to 0.33, 0.34 and 0.33, which together make a full circle.
					if (lastList!=null &&!TextUtils.isEmpty(lastList.getBondper())&&!TextUtils.isEmpty(lastList.getMoneyper())&&!TextUtils.isEmpty(lastList.getStockper())) {
						float moneyAngel = Float.parseFloat(lastList.getMoneyper());
						float bondAngel = Float.parseFloat(lastList.getBondper());
						float stockAngel = Float.parseFloat(lastList.getStockper());
						myChart.setAngel(stockAngel,moneyAngel,bondAngel);
					}else {
						myChart.setAngel(0.33f,0.34f,0.33f);
					}
					if (dataList != null && dataList.size() > 0) {
						// New rows are appended to allDatas, the same list object the adapter
						// holds, so notifyDataSetChanged is enough to show them.
						allDatas.addAll(dataList);
						mAdapter.notifyDataSetChanged();
						tvNoData.setVisibility(View.GONE);
						mlist.setVisibility(View.VISIBLE);
					} else {
						showToast("已无更多数据");
					}
					onLoad();
				} else {
					// A failed request hides the whole list, including pages that loaded earlier.
					tvNoData.setVisibility(View.VISIBLE);
					mlist.setVisibility(View.GONE);
					AlertTools.showErrorMsgDialog(ConfigHistoryActivity.this, "",errorMsg);
					onLoad();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initTitleBar() {
		mHandler = new Handler();
		// allDatas is replaced here, before initWidgetReference hands it to the adapter. Replacing
		// it again after the adapter is bound would leave the adapter showing a stale list.
		allDatas = new ArrayList<ConfigHisModel.HistoryBean>();
		titleBarView.setTitle("历史配置");
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setLeftBtnOnclick(this);
		
		myChart = (ArcsResultView) findViewById(R.id.arv_config_result);
		myChart.setCenterText("昨日配置");
		mlist = (MListView) findViewById(R.id.lv_history);
		mlist.setPullLoadEnable(true);
		mlist.setXListViewListener(this);
		myChart.setAngelChangeListener(this);
		
	}

	@Override
	protected void initWidgetReference() {

		mAdapter = new ConfigHisAdapter(this, allDatas);
		mlist.setAdapter(mAdapter);

		tvMoney = (TextView) findViewById(R.id.tv_config_result_huobi);
		tvBond = (TextView) findViewById(R.id.tv_config_result_zhaiquan);
		tvStock = (TextView) findViewById(R.id.tv_config_result_gupiao);
		tvNoData = (TextView) findViewById(R.id.config_his_no_data);

	}
	
	@Override
	public void onRefresh() {
		if (allDatas != null && allDatas.size() > 0) {
			// The old rows are cleared before the refetch, so the refreshed first page does not
			// get appended after stale rows.
			allDatas.clear();
			mAdapter.notifyDataSetChanged();
		}
		SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm:ss");
		// refreshTime is set only here, so onLoad passes null until the first pull-to-refresh.
		refreshTime = dataFormat.format(new Date());
		pageIndex = 1;
		getHttpDatas(pageIndex + "");
	}

	@Override
	public void onLoadMore() {
		// startrow is 1 plus the number of rows held. For example, after one page of 10 rows the
		// request asks for row "11", while pageIndex itself stays at 1.
		getHttpDatas(pageIndex + allDatas.size() +"");
	}

	private void onLoad() {
		// Both the refresh and the load-more indicators are stopped, whichever one started the
		// request.
		mlist.stopRefresh();
		mlist.stopLoadMore();
		mlist.setRefreshTime(refreshTime);
	}

	
	@Override
	public void onchange(int stockAngel, int moneyAngel, int bondAngel) {

		// The chart supplies whole percentages, which are shown here with a percent sign.
		tvMoney.setText(moneyAngel + "%");
		tvBond.setText(bondAngel + "%");
		tvStock.setText(stockAngel + "%");
	}

}
