/*
 * Feeds a list of TradeAccoModel rows into open_bank_item views, each showing the bank name (plus
 * capital name when there is one), the account number and a logo chosen by the numeric bank
 * number. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.bravanix.jsActivity.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.TradeAccoModel;

import java.util.ArrayList;

/*
 * 绑定银行卡
 */
public class OpenBankAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * The list is held by reference and never copied here, so outside changes show only after the
	 * adapter is told to refresh.
	 */
	private ArrayList<TradeAccoModel> dataList;
	
	public OpenBankAdapter(Context context,ArrayList<TradeAccoModel> list) {
		mInflater = LayoutInflater.from(context);
		dataList = list;		
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives 0, so getItem and getView are never asked for rows of a null
		// list.
		return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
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
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// With a null parent, inflate ignores the layout params set on the root of the item
			// layout.
			convertView = mInflater.inflate(R.layout.open_bank_item, null);	
			holder.imgeLogo = (ImageView) convertView.findViewById(R.id.iv_spinner_bank);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_spinner_bank);			
			holder.tvBankNo = (TextView)convertView.findViewById(R.id.tv_bank_no);
			// The holder is stored as the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TradeAccoModel model = dataList.get(position);
		// For example, bankname "A" with capitalname "B" shows "A-B"; a null or empty capitalname
		// shows only "A".
		if(TextUtils.isEmpty(model.getCapitalname())){
			holder.tvName.setText(model.getBankname());
	
		}else{
			holder.tvName.setText(model.getBankname() + "-" +model.getCapitalname());
		}
		holder.tvBankNo.setText(model.getBankacco());
		// 按银行编号显示对应的银行图标
		switch(Integer.parseInt(model.getBankno())) {
		// bankno is parsed as an int first, so a null or non-numeric value throws
		// NumberFormatException out of getView.
		case 3:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_nong);
			break;
		case 2:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_icbc);
			break;
		case 4:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_china_bank);
			break;
		case 5:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_jianshe);
			break;
		case 7:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_zhao);
			break;
		case 8:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_zhongxin);
			break;
		case 9:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_pufa);
			break;
		case 11:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_xingye);
			break;
		case 14:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_mingsheng);
			break;
		case 16:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_guang);
			break;
		case 12:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_guangda);
			break;
		case 420:
			holder.imgeLogo.setBackgroundResource(R.drawable.icon_pingan);
			break;
		default:
			// Unlisted numbers such as 6 or 10 clear the background, so a recycled row never keeps
			// the logo of its earlier bank.
			holder.imgeLogo.setBackgroundResource(0);
			break;
		}
		return convertView; 
		
	}
	
	static class ViewHolder{
		public ImageView imgeLogo;
		public TextView tvName;
		public TextView tvBankNo;
	}
	
}
