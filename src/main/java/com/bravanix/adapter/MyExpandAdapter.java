/*
 * Expandable list adapter over a list of group titles and a parallel list of child lists, where
 * childDatas.get(g) holds the children of group g. Counts and items are read straight from these
 * lists. Ids are positions and are reported as stable. Group and child rows are inflated from
 * their own layouts, and their sub-views are cached in holders stored as view tags. fundTypeId is
 * set only by the four-argument constructor.
 */
package com.bravanix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanix.jsActivity.R;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class MyExpandAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<String> groupDatas;
	private ArrayList<ArrayList<String>> childDatas;
	/**
	 * Stays 0 when the three-argument constructor is used.
	 */
	private int fundTypeId;

	/**
	 * Like the constructor below, and also stores the fund type id.
	 */
	public MyExpandAdapter(Context context, ArrayList<String> groupdata,
			ArrayList<ArrayList<String>> childdata, int _fundTypeId) {
		this.mContext = context;
		this.groupDatas = groupdata;
		this.childDatas = childdata;
		this.fundTypeId = _fundTypeId;
		// Both constructors fetch the inflater from the context's system service, so the context
		// must be valid at construction.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 构造函数
	public MyExpandAdapter(Context context, ArrayList<String> groupdata,
			ArrayList<ArrayList<String>> childdata) {
		this.mContext = context;
		this.groupDatas = groupdata;
		this.childDatas = childdata;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 子选项
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both indices must be in range for the nested lists, or get throws
		// IndexOutOfBoundsException.
		return childDatas.get(groupPosition).get(childPosition);
	}

	// 子选项的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group; child 0 of every group has id 0.
		return childPosition;
	}

	// 子选项样式
	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

			
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Passing parent with attachToRoot false gives the row the parent's layout params
				// without adding it to the parent.
				convertView = mInflater.inflate(R.layout.children, parent, false);
				holder.f_date  = (TextView) convertView.findViewById(R.id.total_date);
				holder.f_name = (TextView) convertView.findViewById(R.id.total_name);
				holder.sales  = (TextView) convertView.findViewById(R.id.total_money);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// childDatas needs one entry for each group, or this call throws for groups that have
		// none.
		return childDatas.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupDatas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null or empty group list reports 0 groups, so the list makes no further calls into it.
		return (groupDatas != null && (groupDatas.size()) >= 1) ? groupDatas
				.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 分组选项样式
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Same recycling pattern as the child rows, using a separate holder type.
		ViewGroupHolder v = null;
		if (convertView == null) {
			v = new ViewGroupHolder();
			convertView = mInflater.inflate(R.layout.groups, parent, false);
			v.image = (ImageView) convertView.findViewById(R.id.group_icon);
			v.groupText = (TextView) convertView
					.findViewById(R.id.groupTextView);
			convertView.setTag(v);
		} else {
			v = (ViewGroupHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewGroupHolder {
		private TextView groupText;
		public ImageView image;
	}

	@Override
	public boolean hasStableIds() {
		// Position-based ids are declared stable.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child clicks reach the list's listener.
		return true;
	}
	
	
	/**
	 * Holds the three text views of a child row.
	 */
	protected class ViewHolder {
		public TextView  f_name;
		public TextView  f_date;
		public TextView  sales;
	}

}
