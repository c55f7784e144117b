/*
 * Shows income history as three collapsible tabs: the current month and the two months before it,
 * each with its own ListView, adapter and row list. Tapping a tab header goes through onClick,
 * which opens or closes that tab with setSelectView. If the tab has no rows yet, onClick also
 * calls refresh with date bounds from DateUtil. The answer arrives in doInUI, where the bundle's
 * asyncTag picks the tab and Gson parses the JSON into TatalAssetBean; on result code "1000" the
 * rows replace that tab's list. initWidgetReference must run first, since it creates the lists,
 * adapters and DateUtil the other methods read, and it opens the current-month tab itself.
 */
package com.bravanix.jsActivity.query;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.query.TatalAssetBean.OptionHisList;
import com.bravanix.jsUtils.JsTools;

import java.util.ArrayList;

public class HistoryIncomeActivity extends JsRootActivity {
	private static final String TAG = "HistoryIncomeActivity";

	/**
	 * 本月
	 */
	private static final int CURRENT_MONTH = 0;
	/**
	 * 前一个月
	 */
	private static final int PRE_ONE_MONTH = 1;
	/**
	 * 前两个月
	 */
	private static final int PRE_TWO_MONTH = 2;

	private ListView lv_current_month;
	private ListView lv_pre_one_month;
	private ListView lv_pre_two_month;
	private ImageView iv_current_month;
	private ImageView iv_pre_one_month;
	private ImageView iv_pre_tow_month;

	private TextView tv_pre_one_month;
	private TextView tv_pre_tow_month;
	private LinearLayout ll_current_month;
	private LinearLayout ll_pre_one_month;
	private LinearLayout ll_pre_tow_month;
	/**
	 * Adapters and row lists pair up by tab. In doInUI each adapter is handed its tab's list
	 * object, so clearing and refilling that list changes what the adapter shows.
	 */
	private ListViewAdapter currentMonthAdapter;
	private ListViewAdapter preOneMonthAdapter;
	private ListViewAdapter preTwoMonthAdapter;
	private DateUtil mDateUtil;
	private ArrayList<OptionHisList> currentMonthData;
	private ArrayList<OptionHisList> preOneMonthData;
	private ArrayList<OptionHisList> preTwoMonthData;

	/**
	 * Builds the GET request for one tab. For a real account it sends cmd historyquery with
	 * fromDate and destDate as yyyyMMdd strings. Otherwise it sends v_historyquery for rows 1 to
	 * 31, and the dates are not sent. async_Tag is given to getBundle; doInUI reads an "asyncTag"
	 * int and expects one of the tab constants.
	 */
	public void refresh(String fromDate, String destDate, int async_Tag) {
		String cmd;
		String req = "";
		if(app.IsReal)
			cmd = "historyquery";
		else
			cmd = "v_historyquery";
		if(app.IsReal) {
			req = JsTools
					.addGetParam(
							"https://trade.example/etrading/hiswemobile/hiswemobileservice.jsp",
							new String[] { "cmd", "beginDate",
									"endDate" }, new String[] {
									cmd, fromDate, destDate });
		}else{
			req = JsTools
					.addGetParam(
							"https://trade.example/etrading/hiswemobile/hiswemobileservice.jsp",
							new String[] { "cmd", "startrow",
									"rownum" }, new String[] {
									cmd, "1", "31" });
		}
		Bundle reqBundle = getBundle(req, async_Tag);
		pellevelLoad.load(HistoryIncomeActivity.this, reqBundle);
	}

	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(HistoryIncomeActivity.this);
		titleBarView.setTitle("每日来钱");

	}

	@Override
	protected void initWidgetReference() {
		lv_current_month = (ListView) findViewById(R.id.lv_current_month);
		lv_pre_one_month = (ListView) findViewById(R.id.lv_pre_one_month);
		lv_pre_two_month = (ListView) findViewById(R.id.v_pre_tow_month);

		iv_current_month = (ImageView) findViewById(R.id.iv_current_month);
		iv_pre_one_month = (ImageView) findViewById(R.id.iv_pre_one_month);
		iv_pre_tow_month = (ImageView) findViewById(R.id.iv_pre_tow_month);

		tv_pre_one_month = (TextView) findViewById(R.id.tv_pre_one_month);
		tv_pre_tow_month = (TextView) findViewById(R.id.tv_pre_tow_month);

		ll_current_month = (LinearLayout) findViewById(R.id.ll_current_month);
		ll_pre_one_month = (LinearLayout) findViewById(R.id.ll_pre_one_month);
		ll_pre_tow_month = (LinearLayout) findViewById(R.id.ll_pre_tow_month);

		ll_current_month.setOnClickListener(this);
		ll_pre_one_month.setOnClickListener(this);
		ll_pre_tow_month.setOnClickListener(this);

		ll_current_month.setBackgroundColor(getResources().getColor(
				R.color.every_day_money_unselect));
		ll_pre_one_month.setBackgroundColor(getResources().getColor(
				R.color.every_day_money_unselect));
		ll_pre_tow_month.setBackgroundColor(getResources().getColor(
				R.color.every_day_money_unselect));

		// All lists start hidden and all headers unhighlighted. setSelectView decides open or
		// closed from whether a list is GONE, so this starting state makes the first tap on a
		// header open its tab.
		lv_current_month.setVisibility(View.GONE);
		lv_pre_one_month.setVisibility(View.GONE);
		lv_pre_two_month.setVisibility(View.GONE);

		iv_current_month.setVisibility(View.INVISIBLE);
		iv_pre_one_month.setVisibility(View.INVISIBLE);
		iv_pre_tow_month.setVisibility(View.INVISIBLE);

		mDateUtil = new DateUtil();
		// Labels show the month number followed by 月; in January the two earlier tabs read 12月 and
		// 11月.
		tv_pre_one_month.setText(mDateUtil.getPreOneMonth() + "月");
		tv_pre_tow_month.setText(mDateUtil.getPreTwoMonth() + "月");

		currentMonthData = new ArrayList<OptionHisList>();
		currentMonthAdapter = new ListViewAdapter();

		preOneMonthData = new ArrayList<OptionHisList>();
		preOneMonthAdapter = new ListViewAdapter();

		preTwoMonthData = new ArrayList<OptionHisList>();
		preTwoMonthAdapter = new ListViewAdapter();
		
		// Opens the current-month tab and starts its request. This call has to stay last, because
		// onClick reads the row lists and mDateUtil assigned above.
		onClick(ll_current_month);

	}

	@Override
	public void doInUI(Bundle data) {
		// 所操作的列表数据Adapter
		ListViewAdapter mListViewAdapter = null;
		ArrayList<OptionHisList> listData = null;
		ListView listview = null;

		// 所操作的Tab
		int currentTab = data.getInt("asyncTag");
		switch (currentTab) {
		case CURRENT_MONTH:
			listData = currentMonthData;
			mListViewAdapter = currentMonthAdapter;
			// Only the current-month adapter gets this flag, so only its first row shows the "new"
			// marker.
			mListViewAdapter.setFirstMonth(true);
			listview = lv_current_month;
			break;
		case PRE_ONE_MONTH:
			listData = preOneMonthData;
			mListViewAdapter = preOneMonthAdapter;
			listview = lv_pre_one_month;
			break;
		case PRE_TWO_MONTH:
			listData = preTwoMonthData;
			mListViewAdapter = preTwoMonthAdapter;
			listview = lv_pre_two_month;
			break;
		default:
			break;
		}
		String jsonStr = data.getString("responseData");

		TatalAssetBean mTatalAssetBean;
		Log.i(TAG, jsonStr == null ? "" : jsonStr);
		// A missing response, a Gson failure, or a bean without optionHisList each end in the
		// "server busy" toast and leave the tab's rows untouched.
		if (jsonStr == null) {
			showServerBusy();
			return;
		}
		try {
			mTatalAssetBean = new Gson().fromJson(jsonStr,
					TatalAssetBean.class);
		} catch (Exception e) {
			Log.e(TAG, "Gson解析数据时发生异常");
			e.printStackTrace();
			showServerBusy();
			return;
		}
		if (mTatalAssetBean == null || mTatalAssetBean.optionHisList == null) {
			showServerBusy();
			return;
		} else if (mTatalAssetBean.optionHisList.isEmpty()) {
			showToast("没有数据！");
			return;
		}

		// Any result code other than "1000" is logged with errmsg and shown as server busy.
		if ("1000".equals(mTatalAssetBean.resCode)) {
			// The tab's rows are replaced, so a second answer for it (its header tapped again
			// before the first came) does not show them twice.
			listData.clear();
			listData.addAll(mTatalAssetBean.optionHisList);
			// 解析数据成功
			mListViewAdapter.setResult(listData);
			// The adapter is set again on every answer, so the ListView rebuilds its rows from the
			// refilled listData.
			listview.setAdapter(mListViewAdapter);
			ListViewUtils.setListViewHeightBasedOnChildren(listview);
			listview.setSelection(0);

		} else {
			Log.e(TAG, "获取数据失败，响应码：" + mTatalAssetBean.resCode + "，响应信息："
					+ mTatalAssetBean.errmsg);
			showServerBusy();
		}
	}

	private void showServerBusy() {
		showToast("服务器忙，请稍后再试！");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_current_month:
			setSelectView(R.id.ll_current_month);
			// Rows are requested only while the tab's list is empty. Once it is filled, taps only
			// open and close the tab without another request.
			if (currentMonthData == null || currentMonthData.isEmpty()) {
				refresh(mDateUtil.getCurrentMonthStartDate(),
						mDateUtil.getCurrentMonthEndDate(), CURRENT_MONTH);
			}

			break;
		case R.id.ll_pre_one_month:
			setSelectView(R.id.ll_pre_one_month);
			if (preOneMonthData == null || preOneMonthData.isEmpty()) {
				refresh(mDateUtil.getPreOneMonthStartDate(),
						mDateUtil.getPreOneMonthEndDate(), PRE_ONE_MONTH);
			}
			break;
		case R.id.ll_pre_tow_month:
			setSelectView(R.id.ll_pre_tow_month);
			if (preTwoMonthData == null || preTwoMonthData.isEmpty()) {
				refresh(mDateUtil.getPreTwoMonthStartDate(),
						mDateUtil.getPreTwoMonthEndDate(), PRE_TWO_MONTH);
			}
			break;
		}

	}

	/**
	 * Opens or closes one tab and closes the other two. The header colour and icon are chosen from
	 * the list's visibility before the toggle. A GONE list means the tab is opening, so it gets
	 * the select colour and a visible icon. A shown list means it is closing, so it gets the
	 * unselect colour and a hidden icon.
	 */
	private void setSelectView(int resId) {

		switch (resId) {
		case R.id.ll_current_month:
			ll_current_month
					.setBackgroundColor(lv_current_month.getVisibility() == View.GONE ? getResources()
							.getColor(R.color.every_day_money_select)
							: getResources().getColor(
									R.color.every_day_money_unselect));
			ll_pre_one_month.setBackgroundColor(getResources().getColor(
					R.color.every_day_money_unselect));
			ll_pre_tow_month.setBackgroundColor(getResources().getColor(
					R.color.every_day_money_unselect));
			iv_pre_one_month.setVisibility(View.INVISIBLE);
			iv_pre_tow_month.setVisibility(View.INVISIBLE);
			iv_current_month
					.setVisibility(lv_current_month.getVisibility() == View.GONE ? View.VISIBLE
							: View.INVISIBLE);
			// The other two lists are hidden at once; this tab's own list is flipped only in the
			// delayed task below.
			lv_pre_one_month.setVisibility(View.GONE);
			lv_pre_two_month.setVisibility(View.GONE);
			
			// A background thread sleeps 50 ms and then flips the list through runOnUiThread,
			// since views may only be changed on the UI thread. If the sleep is interrupted, the
			// flip still runs.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(50);
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							lv_current_month.setVisibility(lv_current_month.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
						}
					});
				}
			}.start();
			break;
		case R.id.ll_pre_one_month:
			// Same steps as the current-month case, using the previous-month views; the colour is
			// read before the delayed flip.
			ll_pre_one_month.setBackgroundColor(lv_pre_one_month
					.getVisibility() == View.GONE ? getResources().getColor(
					R.color.every_day_money_select) : getResources().getColor(
					R.color.every_day_money_unselect));
			ll_current_month.setBackgroundColor(getResources().getColor(
					R.color.every_day_money_unselect));
			ll_pre_tow_month.setBackgroundColor(getResources().getColor(
					R.color.every_day_money_unselect));
			iv_current_month.setVisibility(View.INVISIBLE);
			iv_pre_tow_month.setVisibility(View.INVISIBLE);
			iv_pre_one_month.setVisibility(lv_pre_one_month.getVisibility() == View.GONE ? View.VISIBLE
					: View.INVISIBLE);
			lv_current_month.setVisibility(View.GONE);
			lv_pre_two_month.setVisibility(View.GONE);
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(50);
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							lv_pre_one_month.setVisibility(lv_pre_one_month.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
						}
					});
				}
			}.start();
			break;
		case R.id.ll_pre_tow_month:
			// Same steps again for the tab two months back, with its colour and icon read before
			// the delayed flip.
			ll_pre_tow_month.setBackgroundColor(lv_pre_two_month
					.getVisibility() == View.GONE ? getResources().getColor(
					R.color.every_day_money_select) : getResources().getColor(
					R.color.every_day_money_unselect));
			ll_current_month.setBackgroundColor(getResources().getColor(
					R.color.every_day_money_unselect));
			ll_pre_one_month.setBackgroundColor(getResources().getColor(
					R.color.every_day_money_unselect));
			iv_current_month.setVisibility(View.INVISIBLE);
			iv_pre_one_month.setVisibility(View.INVISIBLE);
			iv_pre_tow_month.setVisibility(lv_pre_two_month.getVisibility() == View.GONE ? View.VISIBLE
					: View.INVISIBLE);
			lv_current_month.setVisibility(View.GONE);
			lv_pre_one_month.setVisibility(View.GONE);
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(50);
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							lv_pre_two_month.setVisibility(lv_pre_two_month.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
						}
					});
				}
			}.start();
			break;
		}
	}

	/**
	 * ListView显示数据的适配器
	 */
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * The same list object the activity fills, given through setResult.
		 */
		private ArrayList<OptionHisList> listData;

		/**
		 * When true, row 0 shows the tvNew marker; only doInUI's current-month case sets it.
		 */
		private boolean firstMonth = false;
		public void setResult(ArrayList<OptionHisList> listData) {
			this.listData = listData;
		}
		public void setFirstMonth(boolean firstMonth){
			this.firstMonth = firstMonth;
		}
		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return listData == null || listData.size() < 1 ? 0 : listData
					.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its TextViews are cached in a ViewHolder tag only when there
			// is no recycled view; recycled views reuse their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(HistoryIncomeActivity.this,
						R.layout.history_income_item, null);
				holder.tv_source = (TextView) convertView
						.findViewById(R.id.tv_source);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
				holder.tvNew = (TextView) convertView.findViewById(R.id.tv_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OptionHisList oh = listData.get(position);
			// Set both ways on every call, because a recycled row keeps the marker visibility of
			// the row it showed before.
			if(position == 0 && firstMonth){
				holder.tvNew.setVisibility(View.VISIBLE);
			}else{
				holder.tvNew.setVisibility(View.GONE);
			}
			if (oh != null) {
				// For a non-null row the source text is hidden, and the date and income sum come
				// from the row.
				holder.tv_source.setVisibility(View.GONE); 
				holder.tv_date.setText(oh.d_date);
				holder.tv_sum.setText(oh.incomesum);
				// If oh.color does not parse, the amount is shown in black.
				int color = Color.BLACK;
				try {
					color = Color.parseColor(oh.color);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				holder.tv_sum.setTextColor(color);
			}

			return convertView;
		}
	}

	/**
	 * Per-row cache of TextViews, stored as the row view's tag.
	 */
	private static class ViewHolder {
		TextView tv_source; 
		TextView tv_date;
		TextView tv_sum;
		TextView tvNew;
	}

}
