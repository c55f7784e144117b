/*
 * Lists history entries, one row per ConfigHisModel.HistoryBean, showing the request date and the
 * money, bond and stock shares. Each share is followed by a percent sign. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.bravanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.ConfigHisModel;

import java.util.ArrayList;

public class ConfigHisAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ConfigHisModel.HistoryBean> dataSource;
	
	public ConfigHisAdapter(Context c,ArrayList<ConfigHisModel.HistoryBean> s){
		mContext = c;
		dataSource = s;
	}
	
	@Override
	public int getCount() {
		// A null or empty source reports 0 rows, so the list never asks for a row from a null
		// list.
		return dataSource!= null && dataSource.size()>0? dataSource.size():0;
	}
	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			
			// Inflated without a parent; the holder is built once per new view and reused after
			// that.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.config_his_item,
					null);
			vh.hisDay = (TextView) convertView.findViewById(R.id.his_date);
			vh.hisMoney = (TextView) convertView.findViewById(R.id.his_money);
			vh.hisBond = (TextView) convertView.findViewById(R.id.his_bond);
			vh.hisStock= (TextView) convertView.findViewById(R.id.his_stock);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		ConfigHisModel.HistoryBean his = dataSource.get(position);
		vh.hisDay.setText(his.getReqDate());
		// Adds the '%' char to the value's string form, so a value that prints as 25 shows as 25%.
		vh.hisMoney.setText(String.valueOf(his.getMoneyper())+'%');
		vh.hisBond.setText(String.valueOf(his.getBondper())+'%');
		vh.hisStock.setText(String.valueOf(his.getStockper())+'%');
		
		return convertView;
	}
	
	/**
	 * Static holder for the four text views of one row.
	 */
	static class ViewHolder {
		TextView hisDay;
		TextView hisMoney;
		TextView hisBond;
		TextView hisStock;
	}

}
