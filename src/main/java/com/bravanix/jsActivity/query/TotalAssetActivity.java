/*
 * Shows a paged list of account history records from a remote service, filtered by one of five
 * categories picked in a fake drop-down under the title bar. onClick records the chosen category,
 * opens or closes the drop-down and calls refresh. refresh builds a GET URL and passes it to
 * pellevelLoad. doInUI parses the JSON reply with Gson and either replaces or appends to listData,
 * which ListViewAdapter renders. onLoadMore sets isLoadMore before its request, and doInUI clears
 * it after every reply carrying one of the five tags, so each paging request must finish before
 * the next one starts.
 */
package com.bravanix.jsActivity.query;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.jsView.MListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 查询-持仓-总资产
 */
public class TotalAssetActivity extends JsRootActivity implements MListView.IXListViewListener{

	private static final String TAG = "TotalAssetActivity";

	private RelativeLayout pop_all_ll,pop_income_ll,pop_buy_ll,pop_tocash_ll,pop_others_ll;
	private ImageView img_all,img_income,img_buy,img_tocash,img_others;
	
	// 判断下拉框是否是打开状态
	private boolean isShow;
	private Button btn_gray_bg;// 变灰的背景

	private MyScrollView myScrollView;
	
	/**
	 * Starts on the "all" category, which matches the "全部明细" title set in initTitleBar.
	 */
	private Type currentType = MY_ALL;

	/**
	 * 标题栏上次点击的时间，1秒内重复点击时不做任何处理
	 */
	private long startTime;

	// 获取数据起始行
	private int startIndex = 1;

	// 每页多少条
	private int pageSize = 20;

	/**
	 * doInUI picks how to handle a reply by its "asyncTag" value, so these five values must stay
	 * distinct from each other.
	 */
	private static final int MY_COME_MONEY_TAG = 0;
	private static final int MY_OUTPUT_TAG = 1;
	private static final int MY_INPUT_TAG = 2;
	private static final int OTHER_TAG = 3;
	private static final int ALL_TAG = 4;
	
	/**
	 * The second argument is the querytype request parameter and is separate from the tag, so
	 * MY_INPUT sends "0" but is handled as tag 2.
	 */
	private static final Type MY_COME_MONEY = new Type("来钱", "3", MY_COME_MONEY_TAG);
	private static final Type MY_INPUT = new Type("投入", "0", MY_INPUT_TAG);
	private static final Type MY_OUTPUT = new Type("取出", "1", MY_OUTPUT_TAG);
	private static final Type MY_OTHER = new Type("其他", "2", OTHER_TAG);
	private static final Type MY_ALL = new Type("全部", "4", ALL_TAG);
	
	private String refreshTime;
	private ArrayList<TatalAssetBean.OptionHisList> listData;
	private ListViewAdapter listViewAdapter;
	private MListView listView;
	private boolean isLoadMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load asks for start row 1 and 20 rows with no date range.
		refresh("", "", startIndex + "", pageSize + "", currentType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids not handled below keep isOtherView true, so they get only the superclass handling.
		Type tempType = null;
		boolean isOtherView = true;
		boolean isTitle = false;
		switch (v.getId()) {
		case R.id.pop_all_ll:
			titleBarView.setTitle("全部明细");
			tempType = MY_ALL;
			isOtherView = false;
			setBackgroundRb(img_all, img_income, img_buy, img_tocash, img_others);
			break;
		case R.id.pop_income_ll:
			titleBarView.setTitle("我的来钱");
			tempType = MY_COME_MONEY;
			isOtherView = false;
			setBackgroundRb(img_income, img_all, img_buy, img_tocash, img_others);
			break;
		case R.id.pop_buy_ll:
			titleBarView.setTitle("我的投入");
			tempType = MY_INPUT;
			isOtherView = false;
			setBackgroundRb(img_buy, img_income, img_all, img_tocash, img_others);
			break;
		case R.id.pop_tocash_ll:
			titleBarView.setTitle("我的取出");
			tempType = MY_OUTPUT;
			isOtherView = false;
			setBackgroundRb(img_tocash, img_income, img_buy, img_all, img_others);
			break;
		case R.id.pop_others_ll:
			titleBarView.setTitle("其他明细");
			tempType = MY_OTHER;
			isOtherView = false;
			setBackgroundRb(img_others, img_income, img_buy, img_tocash, img_all);
			break;
		// A title tap only opens or closes the drop-down and never reloads. A tap within 1000 ms
		// of the last accepted one is dropped, so taps at 1000 and 1500 ms count once, and
		// startTime moves only when a tap is accepted.
		case R.id.title_text_ll:// 打开关闭下拉框
			isOtherView = false;
			isTitle = true;
			long time = System.currentTimeMillis();
			if (time - startTime < 1000) {
				return;
			}
			startTime = time;
			break;
		default:
			break;
		}
		// isShow true means the drop-down is closed and this tap opens it. On close, the gray
		// cover is hidden and isShow flipped only after an 800 ms sleep on a worker thread, then
		// posted back to the UI thread.
		if (!isOtherView) {
			// 伪下拉筛选框
			myScrollView.isShowContent(isShow);
			if (isShow) {
				btn_gray_bg.setVisibility(View.VISIBLE);
				isShow = !isShow;
			} else {
				new Thread() {
					public void run() {
						try {
							Thread.sleep(800);
						} catch (Exception e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							public void run() {
								btn_gray_bg.setVisibility(View.GONE);
								isShow = !isShow;
							}
						});
					};
				}.start();
			}
			// Picking the category already shown just closes the drop-down. A new category reloads
			// from start row 1.
			if (!isTitle && tempType != currentType) {
				currentType = tempType;
				refresh("", "", startIndex + "", pageSize + "", currentType);
			}
		}
	}

	/**
	 * Highlights the first view and resets the other four, so callers pass the tapped category's
	 * image first.
	 */
	private void setBackgroundRb(View btn,View btn1,View btn2,View btn3,View btn4){
		btn.setBackgroundResource(R.drawable.rb_spinner_bank);
		btn1.setBackgroundResource(R.drawable.rb_spinner_bank_nor);
		btn2.setBackgroundResource(R.drawable.rb_spinner_bank_nor);
		btn3.setBackgroundResource(R.drawable.rb_spinner_bank_nor);
		btn4.setBackgroundResource(R.drawable.rb_spinner_bank_nor);
	}
	
	/**
	 * The currentType parameter hides the field of the same name, and the request uses only the
	 * value passed in.
	 */
	public void refresh(String begindate, String enddate, String startrow, String pagenum, Type currentType) {
		// On a fresh load the old rows are cleared at once, so the previous category is not shown
		// while the reply is pending. A load-more request keeps them.
		if(listData!=null && !listData.isEmpty() && !isLoadMore){
			listData.clear();
			listViewAdapter.notifyDataSetChanged();
		}
		// Keys and values are matched by index, so both arrays must keep the same order and
		// length.
		String reqPath = JsTools.addGetParam(
				"https://trade.broker.example/etrading/hiswemobile/hiswemobileservice.jsp",
				new String[] { "cmd", "begindate", "enddate", "startrow",
						"pagenum", "querytype" },
				new String[] { "capitaldetailshare", begindate, enddate,
						startrow, pagenum, currentType.querytype });
		// The category's async_Tag goes into the request bundle because doInUI reads the reply's
		// "asyncTag" to choose its handling.
		Bundle reqBundle = getBundle(reqPath, currentType.async_Tag);
		pellevelLoad.load(this, reqBundle);
	}

	/**
	 * Date cursor used only when paging the "all" category. It is filled from a successful reply
	 * and sent again by onLoadMore.
	 */
	private String begindate="",enddate="";
	@Override
	public void doInUI(Bundle responseData) {
		int async_Tag = responseData.getInt("asyncTag");
		switch (async_Tag) {
		case MY_COME_MONEY_TAG://我的来钱
		case MY_INPUT_TAG://我的投入
		case MY_OUTPUT_TAG://我的取出
		case OTHER_TAG://我的其他
		case ALL_TAG://全部明细
			String responseStr = responseData.getString("responseData");
			Log.i(TAG, responseStr==null?"":responseStr);
			// A null or unreadable response must still clear isLoadMore and stop both indicators.
			// Otherwise the next refresh would append instead of replace.
			if (responseStr == null) {
				isLoadMore = false;
				hideRefresh();
				hideLoadMore();
				showServerBusy();
				return;
			}
			TatalAssetBean mTatalAssetBean;
			try {
				mTatalAssetBean = new Gson().fromJson(responseStr, TatalAssetBean.class);
			} catch (Exception e) {
				Log.e(TAG, "Gson解析数据时发生异常");
				e.printStackTrace();
				isLoadMore = false;
				hideRefresh();
				hideLoadMore();
				showServerBusy();
				return;
			}
			// A list that is present but empty skips every branch below. Only the final reset
			// runs, with no toast.
			if(mTatalAssetBean!=null && mTatalAssetBean.optionHisList!=null){
				if(!mTatalAssetBean.optionHisList.isEmpty()) {//对返回数据进行判断
					// Only result code "1000" counts as success. Any other code is logged and the
					// user sees the busy toast.
					if ("1000".equals(mTatalAssetBean.resCode)) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
						refreshTime = dateFormat.format(new Date());
						listView.setRefreshTime(refreshTime);
						// Paging appends: with 20 rows held and 20 returned, the list grows to 40,
						// and the next onLoadMore asks for start row 41.
						if (isLoadMore) {
							listData.addAll(mTatalAssetBean.optionHisList);
						} else {
							// This replaces the list reference, which is why setResult runs again
							// before the adapter is notified.
							listData = mTatalAssetBean.optionHisList;
						}
						listViewAdapter.setResult(listData);	
						listViewAdapter.notifyDataSetChanged();
						if(async_Tag ==ALL_TAG){
							// For the "all" category, the next page's begin date is the reply's
							// datenext and its end date is the reply's begindate.
							begindate = mTatalAssetBean.datenext;
							enddate  = mTatalAssetBean.begindate;
						}else{
							begindate  = "";
							enddate  = "";
						}
					}else {
						//请求失败，记录返回码
						Log.e(TAG, "获取数据失败，响应码："+mTatalAssetBean.resCode+"，响应信息："
								+mTatalAssetBean.errmsg);
						showServerBusy();
					}							
				}
			}else{
				// A reply with no list during paging is taken as the end of the data. On a fresh
				// load it is shown as a server error.
				if(isLoadMore){
					showToast("已经没有更多的数据了！");
				}else{
					showServerBusy();
				}				
			}
			// Cleared after every handled reply, so the next pull-to-refresh replaces the rows
			// instead of appending.
			isLoadMore = false;
			hideRefresh();
			hideLoadMore();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setTitle("全部明细");
		titleBarView.getTitleIcon().setVisibility(View.VISIBLE);
		titleBarView.titleTextLayoutOnclick(this);
	}

	@Override
	protected void initWidgetReference() {
		btn_gray_bg = (Button) findViewById(R.id.btn_gray_bg);
		btn_gray_bg.setVisibility(View.GONE);// 隐藏变灰的背景
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		// isShow starts true to match the gray cover being hidden, so the first title tap opens
		// the drop-down.
		isShow = true;
		
		//初始化筛选下拉框
		pop_all_ll = (RelativeLayout) findViewById(R.id.pop_all_ll);
		pop_all_ll.setOnClickListener(this);
		pop_income_ll = (RelativeLayout) findViewById(R.id.pop_income_ll);
		pop_income_ll.setOnClickListener(this);
		pop_buy_ll = (RelativeLayout) findViewById(R.id.pop_buy_ll);
		pop_buy_ll.setOnClickListener(this);
		pop_tocash_ll = (RelativeLayout) findViewById(R.id.pop_tocash_ll);
		pop_tocash_ll.setOnClickListener(this);
		pop_others_ll = (RelativeLayout) findViewById(R.id.pop_others_ll);
		pop_others_ll.setOnClickListener(this);
		
		img_all = (ImageView)findViewById(R.id.rb_btn);//全部明细
		img_income = (ImageView)findViewById(R.id.rb_btn_1);//我的来钱
		img_buy = (ImageView)findViewById(R.id.rb_btn_2);//我的投入
		img_tocash = (ImageView)findViewById(R.id.rb_btn_3);//我的取出
		img_others = (ImageView)findViewById(R.id.rb_btn_4);//其他明细
		
		listView = (MListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// An empty list is given to the adapter before any request returns, so getCount has a list
		// to read.
		listData = new ArrayList<TatalAssetBean.OptionHisList>();
		listViewAdapter = new ListViewAdapter();
		listViewAdapter.setResult(listData);
		listView.setAdapter(listViewAdapter);
	}
	
	private void showServerBusy(){
		showToast("服务器忙，请稍后再试！");
	}
	
	@Override
	public void onRefresh() {//下拉刷新
		refresh("", "", startIndex + "", pageSize + "", currentType);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		if(currentType.async_Tag==ALL_TAG){
			// The next start row is the count of rows held plus one, so holding 20 rows sends
			// "21". The "all" category also sends the saved date cursor.
			refresh(begindate, enddate, (listData.size() + 1) + "", pageSize + "", currentType);
		}else{
			refresh("", "", (listData.size() + 1) + "", pageSize + "", currentType);
		}
	}

	private void hideLoadMore() {
		listView.stopLoadMore();
	}

	private void hideRefresh() {
		listView.stopRefresh();
	}
	
	@SuppressLint("ResourceAsColor") public class ListViewAdapter extends BaseAdapter {
		/**
		 * Holds the same list object as the activity's listData until the activity swaps it. The
		 * activity must call setResult after every swap.
		 */
		private ArrayList<TatalAssetBean.OptionHisList> listData;

		public void setResult(ArrayList<TatalAssetBean.OptionHisList> listData) {
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(TotalAssetActivity.this, R.layout.item_query_come_money, null);
				holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);// 来钱情况
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);// 来钱时间
				holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);// 来钱金额
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_new = (TextView) convertView.findViewById(R.id.first_icon);
				// The status view is made visible only when a row view is first inflated. Recycled
				// views keep that setting.
				holder.tv_status.setVisibility(View.VISIBLE);//设置可见性
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TatalAssetBean.OptionHisList oh = listData.get(position);
			if (oh != null) {
				// Both branches set the date color and icon visibility because row views are
				// reused. Without the else branch, a recycled first row would keep its red date
				// and icon.
				if (position == 0) {// 第一条资讯显示新的小图标
					holder.tv_new.setVisibility(View.VISIBLE);
					holder.tv_date.setTextColor(Color.RED);
				} else {
					holder.tv_date.setTextColor(Color.BLACK);
					holder.tv_new.setVisibility(View.GONE);// 设置小图标不显示
				}
				holder.tv_source.setText(oh.businname);//来钱情况
				// If oh.color does not parse, the amount is shown in black.
				int color = Color.BLACK;
				try {
					color = Color.parseColor(oh.color);
				} catch (Exception e) {
					PellevelTools.writeLog(e.toString());
				}
				holder.tv_date.setText(oh.d_date);//来钱时间
				holder.tv_sum.setText(oh.incomesum);//来钱金额
				holder.tv_sum.setTextColor(color);
				holder.tv_status.setText(oh.status);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches the row's child views in the row's tag, so getView calls findViewById only when it
	 * inflates a new row.
	 */
	private static class ViewHolder {
		private TextView tv_source;// 来钱情况
		private TextView tv_date;// 来钱时间
		private TextView tv_sum;// 来钱金额
		private TextView tv_new;//新的图标
		private TextView tv_status;//交易状态
	}
	
	/**
	 * querytype is sent as the request's querytype parameter, and async_Tag picks the branch in
	 * doInUI. The no-argument constructor leaves the strings null and the tag at 0, which is the
	 * same as MY_COME_MONEY_TAG.
	 */
	public static class Type{
		public String typeName;
		public String querytype;
		public int async_Tag;
		
		public Type(String name, String type, int async){
			typeName = name;
			querytype = type;
			async_Tag = async;
		}
		
		public Type(){}
	}
}
