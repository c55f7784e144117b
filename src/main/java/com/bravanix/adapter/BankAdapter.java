/*
 * Backs a Spinner with a list of BankModel, showing each bank name in one shared row layout. The
 * collapsed view and the drop-down rows both go through the private four-argument getView, which
 * differs only in whether the radio button is shown. In the drop-down, the radio button is checked
 * when its row is the spinner's current selection. Tapping it forwards an item click to the parent
 * list, so the spinner handles it like a tap on the row.
 */
package com.bravanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.BankModel;

import java.util.List;

public class BankAdapter extends BaseAdapter {

	/**
	 * Bank rows in display order; getCount reads its size, so it must not be null.
	 */
	private List<BankModel>list;
	//与此数据适配器关联起来的spinner控件
	private Spinner spinner;
	private Context context;
	private int curPosition = 0;

	/**
	 * Keeps references to the list and spinner, and reads both again each time a row is bound.
	 */
	public BankAdapter(Context context,Spinner spinner,List<BankModel>list) { 
		this.context = context;
		this.list = list;
		//设置spinner
		this.spinner = spinner;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position,  View view, ViewGroup parent) {
		// Collapsed spinner view: the radio button is hidden.
		return getView(position, view, parent, false);   	
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// Drop-down rows go through createViewFromResource, which shows the radio button.
		return createViewFromResource(position, convertView, parent);
	}

	public View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
		return getView(position, convertView, parent, true);
	}

	private View getView(final int position, View convertView, final ViewGroup parent,
			boolean isShowCheck) {
		Myhold myhold;
		// Rows are recycled; the holder stored in the tag avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spinner_bank_item, null);
			myhold = new Myhold();
			myhold.tv = (TextView) convertView
					.findViewById(R.id.tv_spinner_bank);
			myhold.rb = (RadioButton) convertView
					.findViewById(R.id.rb_spinner_bank);

			convertView.setTag(myhold);
		} else {
			myhold = (Myhold) convertView.getTag();
		}

		// GONE rather than INVISIBLE, so the hidden button takes no space in the collapsed view.
		myhold.rb.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);

		// The checked state is set on every bind because a recycled row still holds the state of
		// the row it last showed.
		if (spinner.getSelectedItemPosition() == position) {
			myhold.rb.setChecked(true);
		} else {
			myhold.rb.setChecked(false);
		}

		myhold.tv.setText(list.get(position).getBankname());

		// A final copy lets the anonymous listener refer to this row.
		final View view = convertView;
		// The click is passed to parent's performItemClick, so parent must be a ListView or the
		// cast throws.
		myhold.rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ListView) parent).performItemClick(view, position, 0);
			}
		});

		return convertView;
	}

	class Myhold {
		private TextView tv;
		private RadioButton rb;
	}

}
