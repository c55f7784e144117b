/*
 * Shows a simulated account's income history as one list. onCreate sends a single request through
 * refresh. doInUI parses the answer with PellevelTools into a HistoryBean and, on result code
 * "1000", binds its row list to a HistoryAdapter, or shows a no-data label if that list is empty.
 * Views and the DateUtil are set up in initTitleBar, which must already have run when onCreate's
 * refresh reads mDateUtil.
 */
package com.bravanix.jsActivity.query;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.HistoryBean;
import com.bravanix.jsModers.HistoryBean.His_v;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.imagecache.PellevelTools;

import java.util.ArrayList;

/**
 * 每日来钱--模拟账户
 * 
 */
public class HistoryIncomeVirtualActivity extends JsRootActivity {

	private ListView mList;
	private HistoryAdapter mAdapter;
	private TextView noData;

	private ArrayList<His_v> hisList;
	private DateUtil mDateUtil;

	/**
	 * 本月
	 */
	private static final int CURRENT_MONTH = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for the current month. For a simulated account refresh sends only a row range, so
		// these dates matter only when app.IsReal is true.
		refresh(mDateUtil.getCurrentMonthStartDate(),
				mDateUtil.getCurrentMonthEndDate(), CURRENT_MONTH);
	}

	/**
	 * 获取历史数据
	 */
	private void refresh(String fromDate, String destDate, int async_Tag) {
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
		// The tag sent is always 1, whatever async_Tag holds; doInUI handles only case 1.
		Bundle reqBundle = getBundle(req, 1);
		pellevelLoad.load(HistoryIncomeVirtualActivity.this, reqBundle);
	}

	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(HistoryIncomeVirtualActivity.this);
		titleBarView.setTitle("每日来钱");
		mList = (ListView) findViewById(R.id.virtual_list);
		noData = (TextView) findViewById(R.id.tv_no_data);
		mDateUtil = new DateUtil();
	}

	@Override
	protected void initWidgetReference() {

	}

	@Override
	public void doInUI(Bundle data) {
		super.doInUI(data);
		int code = data.getInt("asyncTag");
		String result = data.getString("responseData");
		System.out.println("result="+result);
		// A null or empty answer shows 暂无数据 in an error dialog and leaves the list as it is.
		if(TextUtils.isEmpty(result)){
			AlertTools.showErrorMsgDialog(HistoryIncomeVirtualActivity.this, "", "暂无数据");
		}else{
			switch (code) {
			case 1:
				HistoryBean bean = PellevelTools.getJsonDataToBean(result,
						HistoryBean.class);
				// For any other code, the server's errmsg is shown in a dialog.
				if (bean.getResCode().equals("1000")) {
					hisList = bean.getHisreceiptList();
					// A null or empty row list hides the list and shows the no-data label instead.
					if(hisList!=null&&hisList.size()>0){
						mList.setVisibility(View.VISIBLE);
						noData.setVisibility(View.GONE);
						// A new adapter is made for each answer and holds the bean's list.
						mAdapter = new HistoryAdapter(HistoryIncomeVirtualActivity.this,
								hisList);
						mList.setAdapter(mAdapter);
					}else{
						mList.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}
				} else
					AlertTools.showErrorMsgDialog(
							HistoryIncomeVirtualActivity.this, "",
							bean.getErrmsg());
				break;
	
			default:
				break;
			}
		}
	}

	private static class ViewHolder {
		TextView tvDate;
		TextView tvMoney;
		TextView tvNew;
	}

	class HistoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<His_v> dataList;

		public HistoryAdapter(Context context, ArrayList<His_v> datas) {
			mInflater = LayoutInflater.from(context);
			dataList = datas;
		}

		@Override
		public int getCount() {
			return dataList != null && dataList.size() > 0 ? dataList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.virtual_item, null);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tvMoney = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tvNew = (TextView) convertView.findViewById(R.id.tv_new);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			His_v info = dataList.get(position);
			holder.tvDate.setText(info.getAlternationdate());
			// If the colour string can't be parsed, the amount is shown in black.
			int color = Color.BLACK;
			try {
				color = Color.parseColor(info.getColor());
			} catch (Exception e) {
				PellevelTools.writeLog(e.toString());
			}

			// Only the first row gets the tvNew marker; the else branch clears it again on
			// recycled rows.
			if (position == 0)
				holder.tvNew.setVisibility(View.VISIBLE);
			else
				holder.tvNew.setVisibility(View.GONE);

			// The amount gets 元 appended, so a day income of 12.5 shows as 12.5元.
			holder.tvMoney.setText(info.getDayincome() + "元");
			holder.tvMoney.setTextColor(color);
			return convertView;
		}

	}
}
