package com.bravanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.Funddetail.FundInfo;

import java.util.List;

/**
 * One cell per fund held: the fund's name and its ratio.
 */
public class FunddetailAdapter extends BaseAdapter{

	private Context mContext;
	private List<FundInfo> dataSource;
	
	public FunddetailAdapter(Context c,List<FundInfo> s){
		mContext = c;
		dataSource = s;
	}
	
	@Override
	public int getCount() {
		return dataSource != null ? dataSource.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_funddetail,
					null);
			vh.fundName = (TextView) convertView.findViewById(R.id.tv_find_deploy);
			vh.fundRatio = (TextView) convertView.findViewById(R.id.tv_find_ratio);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		FundInfo info = dataSource.get(position);
		vh.fundName.setText(info.getFundname());
		vh.fundRatio.setText(info.getRatio());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView fundName;
		TextView fundRatio;
	}

}
