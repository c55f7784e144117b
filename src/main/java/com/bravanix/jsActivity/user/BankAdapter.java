/*
 * Binds a list of BankModel entries to rows that show a logo, the bank name and a check box, and
 * keeps the selection in each model's type field rather than in the views. getView reuses rows
 * through ViewHolder, re-registers the check box listeners with the current position, restores the
 * box from type and picks a logo from the numeric bank serial. A click records the row in lastPos,
 * demotes the row clicked before it and reports the name and position through HandleDismiss.
 * ItemListener, if set, receives every bound row.
 */
package com.bravanix.jsActivity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.BankModel;

import java.util.ArrayList;

public class BankAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<BankModel> bankList;
	private ItemListener mListener;
	private HandleDismiss hd;

	private int ZHONGXIN = 8; // 中信
	private int PUFA = 9; // 浦发
	private final int CHECK_STATUS = 1;
	private final int NO_CHECK_STATUS = 0;
	/**
	 * Position of the last clicked row; -1 until the first click.
	 */
	private int lastPos = -1;

	public BankAdapter(Context context, ArrayList<BankModel> dataSource) {
		super();
		// The caller's list is held by reference, so changes to it show after
		// notifyDataSetChanged.
		this.bankList = dataSource;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		return bankList != null && bankList.size() > 0 ? bankList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bank_list_layout, null);
			holder.bankLogo = (ImageView) convertView
					.findViewById(R.id.iv_spinner_bank);
			holder.bankName = (TextView) convertView
					.findViewById(R.id.tv_spinner_bank);
			holder.RidoBtn = (CheckBox) convertView
					.findViewById(R.id.rb_spinner_bank);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Listeners are replaced on every bind, because a recycled row would otherwise report the
		// position it was first bound to. This one is set before setChecked below, so a state
		// change made there writes the current row's type and never an old row's.
		holder.RidoBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				System.out.println("oncheck");
				// A checked box stores 1 in the model and an unchecked box stores 0.
				if (isChecked) {
					bankList.get(position).type = CHECK_STATUS;
					System.out.println("==" + String.valueOf(bankList));
				} else {
					bankList.get(position).type = NO_CHECK_STATUS;
				}

			}
		});
		holder.RidoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("onclick");
				// A click toggles the box first, so onCheckedChanged has already run. Picking
				// another row sets the old row's type to -1, which getView shows as unchecked.
				// When the same row is clicked again, the toggle writes 0 and the next branch
				// writes 1 back.
				if (lastPos != -1 && (lastPos != position)) {
					bankList.get(lastPos).type = -1;
				} else if (lastPos == position) {
					bankList.get(position).type = CHECK_STATUS;
				}
				lastPos = position;

				System.out.println("position=" + position);

				// hd is used without a null check, so setDisListener must be called before any row
				// can be clicked.
				hd.dismiss(bankList.get(position).getBankname(), position);

			}
		});

		System.out.println("run this");
		// Only type 1 checks the box; 0 and -1 both clear it.
		if (bankList.get(position).type == CHECK_STATUS) {
			holder.RidoBtn.setChecked(true);
		} else {
			holder.RidoBtn.setChecked(false);
		}

		BankModel bankInfo = bankList.get(position);
		holder.bankName.setText(bankInfo.getBankname());
		// A non-numeric serial makes parseInt throw out of getView.
		switch (Integer.parseInt(bankInfo.getBankserial())) {

		case 100:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_youchu);
			break;
		case 2:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_icbc);
			break;
		case 4:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_china_bank);
			break;

		case 5:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_jianshe);
			break;
		case 3:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_nong);
			break;
		case 12:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_guangda);
			break;
		case 16:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_guang);
			break;
		case 7:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_zhao);
			break;
		case 14:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_mingsheng);
			break;
		case 11:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_xingye);
			break;
		case 8:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_zhongxin);
			break;
		case 420:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_pingan);
			break;

		case 9:
			holder.bankLogo.setBackgroundResource(R.drawable.icon_pufa);
			break;

		default:
			// Unknown serials clear the background, so a recycled row does not keep the previous
			// bank's logo.
			holder.bankLogo.setBackgroundResource(0);
			break;
		}
		// Called last, after the row is fully bound.
		if (mListener != null)
			mListener.setListener(convertView,
					position);
		return convertView;
	}

	public void setItemListener(ItemListener<BankModel> itemListener) {
		this.mListener = itemListener;
	}

	public void setDisListener(HandleDismiss hd) {
		this.hd = hd;
	}

	/**
	 * Receives the clicked bank's name and position.
	 */
	public interface HandleDismiss {
		void dismiss(String name, int position);

	}

	public interface ItemListener<T> {
		public void setListener(View view, int position);

	}

	static class ViewHolder {

		ImageView bankLogo;
		TextView bankName;
		CheckBox RidoBtn;

	}

}
