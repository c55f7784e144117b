/*
 * Shows one fund category's cumulative-return history as a line chart, with a grid of the funds
 * held in that category. The category is picked by the "Config" intent extra (1, 2 or 3) and can
 * be switched later from tabs or popup rows. Two requests are sent: a market query tagged
 * LOAD_DETAILS and a fund-detail query tagged LOAD_DETAIL. doInUI tells their responses apart by
 * "asyncTag". Market data is cached in map, keyed 1 to 3 like productId, and drawn by getDatas.
 * Fund details are appended to fundInfoList, which backs the grid adapter.
 */
package com.bravanix.jsActivity.config;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanix.adapter.FunddetailAdapter;
import com.bravanix.jsActivity.DevConst;
import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.query.MyScrollView;
import com.bravanix.jsModers.BondDetailsModel;
import com.bravanix.jsModers.BondDetailsModel.BondList;
import com.bravanix.jsModers.ConfigHisModel;
import com.bravanix.jsModers.Funddetail;
import com.bravanix.jsModers.Funddetail.FundInfo;
import com.bravanix.jsUtils.AlertTools;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.jsView.MyChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "CutPasteId", "UseSparseArrays" })
public class ProductDetailsActivity extends JsRootActivity {
	private RelativeLayout money_ll,bond_ll,stock_ll;
	private Button btn_gray_bg;
	private TextView tv_time,tvBuyStr,tvIntroduction,tvContent,tvIncome;
	private MyChartView k_view;
	private LinkedHashMap<String, Double> dataMap;
	// X-axis labels, one per chart point, rebuilt by getDatas from the last two characters of each
	// period string.
	private String[] XShowText;
	private TextView imgHuo,imgBond,imgGupiao;
	private ImageView productImg;
	// Raw display pixels read in initTitleBar; they pick the popup sizes and the text span sizes.
	private int ScreenHeight,ScreenWidth;
	private MyScrollView myScrollView;
	// Starts true in initTitleBar and is flipped by each category or title click that reaches the
	// shared tail of onClick; it drives myScrollView.isShowContent and the gray overlay.
	private boolean isShow;
	// Query value for the fund-detail request: "0", "1", "2" for productId 1, 2, 3.
	private String fundtype;
	// Time of the last accepted title click, used for a one-second debounce; it starts at 0, so
	// the first click always passes.
	private long startTime;
	// Null until the first successful market response; keys 1, 2 and 3 match productId.
	private HashMap<Integer, ArrayList<BondList>> map;
	// 1 to 3 for a known category; a missing extra gives 0, and then none of the per-category
	// switches act.
	private int productId;
	private View rootLayout;
	// Created on the first chart touch and reused after that; set to null on each category switch
	// so the next touch inflates a new one.
	private PopupWindow touchPop;
	//判断当前环境
	private Type currentType;
	// Each constant holds a title, a query code and an async tag; the shown code only assigns and
	// compares these objects through currentType.
	private final static Type PRODUCT_MONEY = new Type("货币基金行情", "2", ProductDetailsActivity.MY_MONEY);
	private final static Type PRODUCT_BOND = new Type("债券基金行情", "0", ProductDetailsActivity.MY_BOND);
	private final static Type PRODUCT_STOCK = new Type("股票基金行情", "1", ProductDetailsActivity.MY_STOCK);
	private GridView gv_funddetail;
	private FunddetailAdapter adapter;
	private List<FundInfo> fundInfoList;
	private DecimalFormat format;
	private String lastValue;
	private TextView tvTitle,tv_tips;
	// Request tags sent through getBundle and read back from "asyncTag" in doInUI.
	private final int LOAD_DETAILS = 1;
	private final int LOAD_DETAIL = 2;
	private static final int MY_MONEY = 0;
	private static final int MY_BOND = 1;
	private static final int MY_STOCK = 2;
	private Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mIntent = getIntent();
		productId = mIntent.getIntExtra("Config", 0);
		switch (productId) {
		case 1:
			fundtype = "0";
			currentType = PRODUCT_MONEY;
			break;
		case 2:
			fundtype = "1";
			currentType = PRODUCT_BOND;
			break;
		case 3:
			fundtype = "2";
			currentType = PRODUCT_STOCK;
			break;
		default:
			break;
		}
		// productId, fundtype and currentType are assigned before super.onCreate, so any setup run
		// from the base class already sees the chosen category.
		super.onCreate(savedInstanceState);
		rootLayout = getWindow().getDecorView();
		gv_funddetail = (GridView) findViewById(R.id.gv_funddetail);
		tv_time = (TextView)findViewById(R.id.tv_time);
		fundInfoList = new ArrayList<FundInfo>();
		adapter = new FunddetailAdapter(ProductDetailsActivity.this, fundInfoList);
		gv_funddetail.setAdapter(adapter);
		// Both requests go out together and may answer in either order, because each response is
		// handled by its own tag.
		getHttpDatas();
		getFunddetail();
	}
	// tv_tips is bound in initWidgetReference, so this may only run after that.
	private void setTipsMsg(int productId){
		switch (productId) {
		case 1:
			tv_tips.setText(getResources().getString(R.string.money_str));
			break;
		case 2:
			tv_tips.setText(getResources().getString(R.string.bond_str));
			break;
		case 3:
			tv_tips.setText(getResources().getString(R.string.stock_str));
			break;	
		default:
			break;
		}
	}
	private void initData(){
			dataMap = new LinkedHashMap<String, Double>();
			dataMap.put("01", -0.018);
			dataMap.put("02", 0.01);
			dataMap.put("03", -0.014);
			dataMap.put("04", 0.005);
			dataMap.put("05", 0.003);
			dataMap.put("06", 0.015);
			dataMap.put("07", -0.002);
			dataMap.put("08", -0.003);
			dataMap.put("09", -0.002);
			dataMap.put("10", -0.008);
			dataMap.put("11", 0.014);
			dataMap.put("12", 0.007);
			XShowText = new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
	}
	
	/**
	 * 获取页面所需要的数据
	 */
	private void getHttpDatas() {
		// The market response carries the lists for all three categories, so one request serves
		// whichever productId is current.
		String path = JsTools.addGetParam("https://trade.fundservice.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[] { "cmd" }, new String[] { "fundmarketquery" });
		Bundle reqBundle = getBundle(path, LOAD_DETAILS);
		pellevelLoad.load(this, reqBundle);
	}
	private void getFunddetail() {
		// Only fundtype varies between categories; the response is appended to fundInfoList.
		String path = JsTools.addGetParam("https://trade.fundservice.example/etrading/hiswemobile/hiswemobileservice.jsp", new String[] { "cmd", "solutionid","fundtype" }, new String[] { "funddetail", "L0002",fundtype });
		Bundle reqBundle = getBundle(path, LOAD_DETAIL);
		pellevelLoad.load(this, reqBundle);
	}
	@Override
	protected void onPause(){
		super.onPause();
		if(mPop != null){
			mPop.dismiss();
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(touchPop != null){
			touchPop.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Type tempType = null;
		boolean isTitle = false;
		boolean isOtherView = true;
		switch (v.getId()) {
			case R.id.rb_btn_huobi:
			case R.id.pop_money_ll:
				productId = 1;
				// Before the first market response map is null; the chart is then drawn when
				// LOAD_DETAILS arrives. With a cached map it is drawn at once and redrawn when the
				// new response lands.
				if(map != null && map.size() > 0){
					getDatas(1,moneyStr);
				}
				fundtype = "0";
				// doInUI appends with addAll, so without this clear the new category's funds would
				// be added after the old ones.
				if(fundInfoList.size() > 0){
					fundInfoList.clear();
				}
				getFunddetail();
				getHttpDatas();
				setTipsMsg(productId);
				titleBarView.setTitle("货币基金行情");
				tempType = PRODUCT_MONEY;
				isShow = false;
				isOtherView = false;
				productImg.setBackgroundResource(R.drawable.icon_huobi);
				tvBuyStr.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_huobi), null, null, null);
				// The first argument gets the selected background and the other two the normal
				// one.
				setBackgroundRb(imgHuo,imgBond,imgGupiao);
				// Clearing touchPop makes the next chart touch inflate a new popup.
				if(touchPop != null){
					touchPop.dismiss();
					touchPop = null;
				}
				break;
			case R.id.rb_btn_zhaiquan:
			case R.id.pop_bond_ll:
				productId = 2;
				if(map != null && map.size() > 0){
					getDatas(2,bondStr);
				}
				fundtype = "1";
				if(fundInfoList.size() > 0){
					fundInfoList.clear();
				}
				getFunddetail();
				getHttpDatas();
				setTipsMsg(productId);
				titleBarView.setTitle("债券基金行情");
				tempType = PRODUCT_BOND;
				isShow = false;
				isOtherView = false;
				productImg.setBackgroundResource(R.drawable.icon_zhaoquan);
				tvBuyStr.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_zhaoquan), null, null, null);
				setBackgroundRb(imgBond, imgGupiao, imgHuo);
				if(touchPop != null){
					touchPop.dismiss();
					touchPop = null;
				}
				break;
			case R.id.rb_btn_gupiao:
			case R.id.pop_gupiao_ll:
				productId = 3;
				if(map != null && map.size() > 0){
					getDatas(3,stockStr);
				}
				fundtype = "2";
				if(fundInfoList.size() > 0){
					fundInfoList.clear();
				}
				getFunddetail();
				getHttpDatas();
				setTipsMsg(productId);
				titleBarView.setTitle("股票基金行情");
				tempType = PRODUCT_STOCK;
				isShow = false;
				isOtherView = false;
				productImg.setBackgroundResource(R.drawable.icon_gupiao);
				tvBuyStr.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_gupiao), null, null, null);
				setBackgroundRb(imgGupiao, imgHuo, imgBond);
				if(touchPop != null){
					touchPop.dismiss();
					touchPop = null;
				}
				break;
			case R.id.title_bar_left_ll:
				this.finish();
				break;
			case R.id.title_bar_btn_left:
				finish();
				break;
			case R.id.title_text_ll:
				isOtherView = false;
				isTitle = true;
				// Debounce: clicks at 0 ms and 600 ms give a gap under 1000, so the second returns
				// early; a click at 1200 ms is accepted and becomes the new startTime.
				long endTime = System.currentTimeMillis();
				if(endTime - startTime >= 1000){
					startTime = endTime;
				}else{
					return;
				}
				break;
		}
		
		if(!isOtherView){
			myScrollView.isShowContent(isShow);
			// When isShow is true the overlay appears and isShow flips at once. Otherwise the
			// overlay is hidden and isShow flips after 500 ms. Category clicks set isShow to false
			// first, so they always take the delayed path.
			if(isShow) {
				
					btn_gray_bg.setVisibility(View.VISIBLE);
					isShow = !isShow;

			} else {
				// Sleeps off the UI thread, then posts back with runOnUiThread, because the view
				// and the flag are changed there.
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btn_gray_bg.setVisibility(View.GONE);
								isShow = !isShow;
							}
						});
					}
				}.start();
			}
			if(!isTitle){
				if(tempType!=currentType){
					currentType = tempType;
				}
			}
		}
	}
	// Draws one category from map: sorts its periods, builds the chart data and labels, wires the
	// touch popup, shows a popup with the latest value, then fills the summary texts. It returns
	// early with no UI change when the list is missing or empty.
	private void getDatas(int id,String productName) {
		final LinkedHashMap<String, Double> dataSource = new LinkedHashMap<String, Double>();
		ArrayList<BondList> dataList;
		dataList = map.get(id);
		if(dataList == null || dataList.size() <= 0){
			return;
		}
		Collections.sort(dataList, new Comparator<BondList>() {
			@Override
			public int compare(BondList object1, BondList object2) {
				// Sorts ascending by mt as an integer, so the last element is the latest period. A
				// non-numeric mt throws NumberFormatException.
				return Integer.compare(Integer.parseInt(object1.getMt()), Integer.parseInt(object2.getMt()));
			}
		});
		XShowText = new String[dataList.size()];
		int i = 0;
		// "##0.00" always gives two decimals, for example 15.3 becomes "15.30".
		format=new DecimalFormat("##0.00");
		for (BondList bond: dataList) {
			double value = Double.valueOf(bond.getSumRate());
			dataSource.put(bond.getMt(), value);
			// A period such as "201403" yields the label "03"; refreshUI reads the same string as
			// year then month.
			XShowText[i] = bond.getMt().substring((bond.getMt().length()-2));
			i ++;
		}
		// The latest period's rate times 1000, for example "0.0526" gives 52.6 and then "52.60".
		lastValue = format.format(Double.parseDouble(dataList.get(dataList.size()-1).getSumRate())*1000);
		k_view.setChartBG(Color.GRAY);
		k_view.setXtag(XShowText);
		k_view.setLineWidth(5);
		k_view.setLineColor(getResources().getColor(R.color.sale_line));
		k_view.setData(dataSource, ScreenHeight);
		k_view.setVisibility(View.VISIBLE);
		k_view.show();
		touchChart(dataSource);
		// The previous latest-value popup is dismissed before initChartData replaces mPop, so only
		// one stays on screen.
		if(mPop != null){
			mPop.dismiss();
		}
		if(line != null){
			line = null;
		}
		initChartData(dataList);
		
		// The sorted list's last period supplies the date shown in tvContent.
		refreshUI(lastValue,productName,dataList.get(dataList.size()-1).getMt());
		
	}
	
	// Descriptions passed to refreshUI; it styles their first 13 characters, so each must be at
	// least that long.
	private String stockStr = "股票基金: 高风险 高收益\n" +
			"包括股票和混合型基金，主要投资于股票权益类资产，收益变化与股票市场走势高度相关，具有高风险高收益的特征。";
	private String moneyStr = "货币基金: 低风险 低收益\n" +
			"主要投资于货币市场，资金市场的利率变化是影响其收益的主要因素，具有低风险低收益的特点，主要功能是现金管理。";
	private String bondStr = "债券基金: 中风险 中收益\n" +
			"将80%以上资产投资于债券市场，收益变化与债券市场紧密相关，而长期利率和企业的信用是影响债券市场的主要因素。";
	private PopupWindow mPop = null;
	private int width = (int) (150 * DevConst.DENSITY /240);
	private int height = (int) (85 * DevConst.DENSITY /240);
	// Builds and shows a popup with the latest value below the chart. Its size depends on screen
	// height: 480 gives 90x50, 720 to 1280 gives 120x60, and any other height gives 180x95. Any
	// exception is only logged, so no popup then appears.
	private void initChartData(List<BondList> driftList){
		try {
			View view = View.inflate(ProductDetailsActivity.this, R.layout.pop_text, null);
			if(ScreenHeight == 1280){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50,30);
				view.setLayoutParams(params);
			}
			TextView income = (TextView) view.findViewById(R.id.pop_income);
			String xString = driftList.get(driftList.size()-1).getSumRate();
			double price = Double.valueOf(xString);
			income.setText(format.format(1000*price));
			if(ScreenHeight == 480){
				mPop = new PopupWindow(view,90,50, false);
			}else if(ScreenHeight >= 720 && ScreenHeight < 1280){
				mPop = new PopupWindow(view,120,60, false);
			}else if(ScreenHeight == 1280){
				mPop = new PopupWindow(view,120,60, false);
			}else{
				mPop = new PopupWindow(view,180,95, false);
			}
			// Offsets are relative to the chart's bottom-left corner. With ScreenWidth 1080, a
			// chart 1000 wide and a popup 120 wide: 1080 - 40 - 60 = 980 across, and 160 up.
			mPop.showAsDropDown(k_view, (ScreenWidth - (ScreenWidth - k_view.getWidth()) / 2) - mPop.getWidth() / 2, (-160));
		} catch (Exception e) {
			PellevelTools.writeLog(e.toString());
		}
		
	}
	
	// source is the same map that getDatas passes to the chart, so popup values are looked up by
	// the touched x label.
	private void touchChart(final HashMap<String,Double> source) {
		k_view.setOnChangeListener(new MyChartView.OnChangeListener() {
			@Override
			public void onChange(float x, float y, String xstr, double yvalue) {
				if(mPop != null){
					mPop.dismiss();
				}
				// The first touch inflates touchPop centered on the touch point. Later touches only
				// show it again or move it, and the text is refreshed from source.
				if(touchPop == null){
					View view = View.inflate(ProductDetailsActivity.this, R.layout.pop_text, null);
					TextView income = (TextView) view.findViewById(R.id.pop_income);
					// The text starts from xstr itself and is replaced by the value of the map
					// entry whose key equals xstr.
					double price = Double.valueOf(xstr);
					income.setText(format.format(1000*price));
					for (Map.Entry<String, Double> entry : source.entrySet()) {
						if(entry.getKey().equals(xstr)){
							income.setText(format.format(entry.getValue()*1000));
						}
					}
					if(ScreenHeight == 480){
						touchPop = new PopupWindow(view, 90, 50, false);
					}else if(ScreenHeight >= 720 && ScreenHeight < 1280){
						touchPop = new PopupWindow(view, 120, 60, false);
					}else if(ScreenHeight == 1280){
						touchPop = new PopupWindow(view, 120, 60, false);
					}else{
						touchPop = new PopupWindow(view, 180, 95, false);
					}
					
					// Centers the popup on the touch point: a 120x60 popup touched at (500, 300)
					// is placed at (440, 270).
					touchPop.showAtLocation(rootLayout, Gravity.NO_GRAVITY,
							(int) x - touchPop.getWidth() / 2,
							(int) y - touchPop.getHeight() / 2);
				}else {
					if(!touchPop.isShowing()){
						touchPop.showAtLocation(rootLayout, Gravity.NO_GRAVITY,
								(int) x - touchPop.getWidth() / 2,
								(int) y - touchPop.getHeight() / 2);
					}else{
						// A showing popup is moved so its right edge sits at the touch x, 50 px
						// further right on screens taller than 1280; -1, -1 keeps its size.
						if(ScreenHeight <= 1280){
							touchPop.update((int) x - touchPop.getWidth(), (int) y - touchPop.getHeight()/2, -1, -1);
						}else{
							touchPop.update((int) x - touchPop.getWidth() + 50, (int) y - touchPop.getHeight()/2, -1, -1);
						}
					}
					TextView vaule =(TextView) touchPop.getContentView().findViewById(R.id.pop_income);
					for (Map.Entry<String, Double> entry : source.entrySet()) {
						if(entry.getKey().equals(xstr)){
							vaule.setText(format.format(entry.getValue() * 1000));
						}
					}
				}
			}
		});
		// Redraws only when there is data to plot.
		if(source != null && source.size() > 0){
			k_view.show();
		}
	}
	private void setBackgroundRb(View btn,View btn1,View btn2) {
		btn.setBackgroundResource(R.drawable.rb_spinner_bank);
		btn1.setBackgroundResource(R.drawable.rb_spinner_bank_nor);
		btn2.setBackgroundResource(R.drawable.rb_spinner_bank_nor);
	}
	private View line = null;
	@Override
	protected void initTitleBar() {
		titleBarView.setLeftButtonBackLooks(this);
		titleBarView.setLeftBtnOnclick(this);
		titleBarView.setTitle("财富明细");
		titleBarView.setTitleIconDrawable(R.drawable.image_down);
		titleBarView.titleTextLayoutOnclick(this);
		productImg = (ImageView) findViewById(R.id.product_image);
		btn_gray_bg = (Button) findViewById(R.id.btn_gray_bg);
		btn_gray_bg.setVisibility(View.GONE);
		WindowManager manager = this.getWindow().getWindowManager();
		Display display = manager.getDefaultDisplay();
		ScreenWidth = display.getWidth();
		ScreenHeight = display.getHeight();
		Log.i("info", "屏幕高度： " + ScreenHeight +";  " + "屏幕宽度： " + " " + ScreenWidth);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(getIntent().getStringExtra("Title")+"行情");
		
		k_view = (MyChartView) findViewById(R.id.k_view);
		tvBuyStr = (TextView) findViewById(R.id.tv_buy_share);
		tvIntroduction = (TextView) findViewById(R.id.product_introduction);
		myScrollView = (MyScrollView)findViewById(R.id.myScrollView); 
		tvContent = (TextView) findViewById(R.id.tv_date);
		isShow = true;
		switch (productId) {
		case 1:
			tvBuyStr.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_huobi), null, null, null);
			break;
		case 2:
			tvBuyStr.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_zhaoquan), null, null, null);
			break;
		case 3:
			tvBuyStr.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_gupiao), null, null, null);
			break;
		default:
			break;
		}
	}
	// With totalMoney "52.60", the red span runs over indices 10 to 17 (end exclusive): the space
	// before the number, the number, and the space after it. Text size is 40 below height 900, 50
	// between 900 and 1300 (both exclusive) and 60 otherwise, so exactly 900 gets 60. For a
	// negative value at the smallest and largest sizes, the size span ends one character later.
	private void refreshUI(String totalMoney,String productName,String day) {
		SpannableStringBuilder spanStr = new SpannableStringBuilder("过去一年的累积收益是 "+totalMoney+" 元！");
		
		if(!TextUtils.isEmpty(totalMoney)){
			spanStr.setSpan(new ForegroundColorSpan(Color.RED), 10, totalMoney.length()+12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(ScreenHeight > 0 && ScreenHeight < 900){
				if(Double.parseDouble(totalMoney) < 0){
					spanStr.setSpan(new AbsoluteSizeSpan(40), 10, totalMoney.length()+12+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					spanStr.setSpan(new AbsoluteSizeSpan(40), 10, totalMoney.length()+12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}else if(ScreenHeight > 900 && ScreenHeight < 1300){
				spanStr.setSpan(new AbsoluteSizeSpan(50), 10, totalMoney.length()+12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				if(Double.parseDouble(totalMoney) < 0){
					spanStr.setSpan(new AbsoluteSizeSpan(60), 10, totalMoney.length()+12+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					spanStr.setSpan(new AbsoluteSizeSpan(60), 10, totalMoney.length()+12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			tvBuyStr.setText(spanStr);
		}else{
			tvBuyStr.setText(spanStr);
		}
		SpannableStringBuilder spanIn = new SpannableStringBuilder(productName);
		// Fixed range 0 to 13; setSpan fails on a productName shorter than 13 characters.
		spanIn.setSpan(new ForegroundColorSpan(Color.parseColor("#f6a200")), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(ScreenHeight > 0 && ScreenHeight < 900){
			spanIn.setSpan(new AbsoluteSizeSpan(30), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(ScreenHeight > 900 && ScreenHeight < 1300){
			spanIn.setSpan(new AbsoluteSizeSpan(40), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			spanIn.setSpan(new AbsoluteSizeSpan(50), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvIntroduction.setText(spanIn);
		// "201403" shows year 2014 and month 3; parseInt drops the leading zero of the month.
		tvContent.setText(" 截至"+day.substring(0, 4)+"年"+Integer.parseInt(day.substring(day.length() - 2, day.length()))+"月累积收益");
	}

	@Override
	protected void initWidgetReference() {
		imgHuo = (TextView) findViewById(R.id.rb_btn_huobi);
		imgBond = (TextView) findViewById(R.id.rb_btn_zhaiquan);
		imgGupiao = (TextView) findViewById(R.id.rb_btn_gupiao);
		money_ll = (RelativeLayout)findViewById(R.id.pop_money_ll);
		bond_ll = (RelativeLayout)findViewById(R.id.pop_bond_ll);
		stock_ll = (RelativeLayout)findViewById(R.id.pop_gupiao_ll);
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		setTipsMsg(productId);
		money_ll.setOnClickListener(this);
		bond_ll.setOnClickListener(this);
		stock_ll.setOnClickListener(this);
		imgHuo.setOnClickListener(this);
		imgBond.setOnClickListener(this);
		imgGupiao.setOnClickListener(this);
		switch (productId) {
		case 1:
			setBackgroundRb(imgHuo,imgBond,imgGupiao);
			break;
		case 2:
			setBackgroundRb(imgBond,imgHuo,imgGupiao);
			break;
		case 3:
			setBackgroundRb(imgGupiao,imgHuo,imgBond);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void doInUI(Bundle data) {
		super.doInUI(data);
		String result = data.getString("responseData");
		
		if (TextUtils.isEmpty(result)) {
			AlertTools.showErrorMsgDialog(this, "", "联网失败");
		} else {
			String responeCode = "";
			String msg = "";
			try {
				JSONObject obj = new JSONObject(result);
				responeCode = obj.getString("resCode");
				msg = obj.getString("errmsg");
			} catch (JSONException e) {
				PellevelTools.writeLog(e.toString());
			}
			int loadCode = data.getInt("asyncTag");
			switch (loadCode) {
			case LOAD_DETAILS:
				if (responeCode.equals("1000")) {
					BondDetailsModel bondDetails = PellevelTools.getJsonDataToBean(result, BondDetailsModel.class);
					// Rebuilt on every success, so the cache always matches the newest response.
					map = new HashMap<Integer, ArrayList<BondList>>();
			        map.put(1, bondDetails.getCoinList());//货币基金
			        map.put(2, bondDetails.getBondList());//债券基金
			        map.put(3, bondDetails.getStockList());//股票基金
			        switch (productId) {
					case 1:
						getDatas(1,moneyStr);
						break;
					case 2:
						getDatas(2,bondStr);
						break;
					case 3:
						getDatas(3,stockStr);
						break;
					default:
						break;
			        }
				} else {
					AlertTools.showErrorMsgDialog(ProductDetailsActivity.this, "", msg);
				}
				
				break;
			case LOAD_DETAIL:
				if (responeCode.equals("1000")) {
					PellevelTools.getJsonDataToBean(result, ConfigHisModel.class);
					Funddetail funddetail = PellevelTools.getJsonDataToBean(result, Funddetail.class);
					// The date line varies by productId, and the funds are appended; onClick
					// clears the list before each new request.
					ArrayList<FundInfo> list = funddetail.getFundinfolist();
					switch (productId) {
					case 1:
						tv_time.setText("截至"+funddetail.getDate()+"，持有的货币基金：");
						break;
					case 2:
						tv_time.setText("截至"+funddetail.getDate()+"，持有的债券基金：");
						break;
					case 3:
						tv_time.setText("截至"+funddetail.getDate()+"，持有的股票基金：");
						break;
					default:
						break;
		        }
				   fundInfoList.addAll(list);
				   adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

		
	}
	
	
	// Holds a title, a query code and an async tag for one fund category.
	public static class Type {
		public String typeName;

		public String querytype;// 请求数据type

		public int async_Tag;

		public Type(String typeName, String typeCode, int async_Tag) {
			this.typeName = typeName;
			this.querytype = typeCode;
			this.async_Tag = async_Tag;
		}

		public Type() {
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(myScrollView.getVisibility() == View.VISIBLE){
				if(mPop != null){
					mPop.dismiss();
				}
				if(touchPop != null){
					touchPop.dismiss();
				}
				k_view.dismissPop();
				isShow = false;
				myScrollView.isShowContent(isShow);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
