/*
 * Shows a paged list of square entries under an auto-cycling four-page banner, and fills both from
 * the network. refresh and the pull-list callbacks build request bundles tagged LOAD_CODE (list)
 * or 2 (banner) and hand them to pellevelLoad. Each response comes back through doInUI, which
 * branches on the asyncTag in the bundle. List results are appended to datas, which the
 * PellevelAdapter binds to rows through the from keys and view ids; banner results replace the
 * images and link tags of picViews, or fall back to the bundled drawables. startrow and pageth
 * carry the paging position between calls, and a Timer feeds page changes to the ViewPager through
 * handler.
 */
package com.bravanix.jsActivity.square;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravanix.jsActivity.JsBaseFragment;
import com.bravanix.jsActivity.JsMainActivity;
import com.bravanix.jsActivity.R;
import com.bravanix.jsModers.Banner;
import com.bravanix.jsModers.ShareModel;
import com.bravanix.jsUtils.imagecache.PellevelTools;
import com.bravanix.jsView.MListView;
import com.pellevel.PellevelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SquareMainFragment extends JsBaseFragment implements
		MListView.IXListViewListener, GestureDetector.OnGestureListener {

	private MListView mList;
	private PellevelAdapter adapter;
	/**
	 * Backing rows for adapter, which holds this same list, so every change here must be followed
	 * by notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	private ViewPager viewpager;
	/**
	 * Bundled banner drawables; initWidgetReference builds one ImageView per entry, so index i
	 * here pairs with picViews.get(i), and the fallback paths rely on that.
	 */
	private int[] images = new int[] { R.drawable.banner1, R.drawable.banner2,
			R.drawable.banner3, R.drawable.banner4 };
	/**
	 * Last page shown by the timer; starting at -1 makes the first tick land on page 0.
	 */
	private int bannerIndex = -1;
	private ArrayList<ImageView> picViews = new ArrayList<ImageView>();
	private GestureDetector mGestureDetector = null;
	private MyPagerAdapter pagerAdapter = null;
	private final int LOAD_CODE = 1;
	private String refreshTime;
	/**
	 * Paging state: startrow is the 1-based first row sent to the server, pageth counts pages
	 * already requested, and pagenum is the page size.
	 */
	private int startrow = 1;
	private int pageth = 1;
	private int pagenum = 10;
	private static final String IMAGE_VERSION = "version";
	private Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mList = (MListView) v.findViewById(R.id.lv_square);
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);

		// Keys read from each row map, bound position by position to the view ids below.
		String[] from = { "custName", "text", "yestodayIncome", "date",
				"moneyper", "bondper", "stockper" };
		adapter = new PellevelAdapter(app, datas, R.layout.square_main_item, from,
				new int[] { R.id.tv_name, R.id.tv_text, R.id.tv_content,
						R.id.tv_date, R.id.tv_huobi, R.id.tv_zaiquan,
						R.id.tv_gupiao });

		mList.setAdapter(adapter);
		// refresh runs after setAdapter because it calls adapter.notifyDataSetChanged.
		refresh();
		return v;
	}

	public void refresh() {
		try {
			// The list stays empty until the first page arrives; pageth returns to 1 but startrow
			// keeps its current value.
			datas.clear();
			adapter.notifyDataSetChanged();
			pageth = 1;
			String path = "https://m.sample-broker.example/etrading/hiswemobile/hiswemobileservice.jsp?cmd=squareinfo&pagenum="
					+ pagenum + "&startrow=" + startrow;
			Bundle data = getBundle(path, LOAD_CODE);
			pellevelLoad.load(getActivity(), data);
			String imagePath = "https://m.sample-broker.example/etrading/hiswemobile/hiswemobileservice.jsp?cmd=showimage";
			// Tag 2 routes this response to the banner branch of doInUI.
			Bundle imageData = getBundle(imagePath, 2);
			pellevelLoad.load(getActivity(), imageData);
		} catch (Exception e) {
			// Any exception while building or sending is only logged, and the list stays cleared.
			PellevelTools.writeLog(e);
		}
	}

	@Override
	public void doInUI(Bundle data) {
		super.doInUI(data);

		String result = data.getString("responseData");
		// An empty response to either request lands here. startrow is reset and, for a list
		// request, pageth steps back, so the next onLoadMore recomputes the same row. Example:
		// after one load-more pageth is 2; a failure returns it to 1, and the retry again asks for
		// row 11.
		if (TextUtils.isEmpty(result)) {
			showToast("获取数据失败");
			startrow = 1;
			if (data.getInt("asyncTag") == LOAD_CODE)
				pageth--;
			// fall back to the bundled banner images and links
			for (int i = 0; i < picViews.size(); i++) {
				picViews.get(i).setBackgroundResource(images[i]);
				String url = "http://m.sample-broker.example:9999/etrading/hiswemobile/link"
						+ (i + 1) + ".html";
				picViews.get(i).setTag(url);
			}
			// Old pages are dropped before a new adapter is set, and the cycle timer restarts.
			viewpager.removeAllViews();
			pagerAdapter = new MyPagerAdapter(picViews, baseFragmentActivity);
			viewpager.setAdapter(pagerAdapter);
			runViewpagerTask();
			((JsMainActivity) getActivity()).setNetStatus(true);
		} else {
			((JsMainActivity) getActivity()).setNetStatus(false);
			System.out.println(result);
			switch (data.getInt("asyncTag")) {
			case LOAD_CODE:
				ShareModel bean = PellevelTools.getJsonDataToBean(result,
						ShareModel.class);
				// Rows are appended only when resCode equals "1000"; other codes are ignored
				// without a message.
				if (bean.getResCode().equals("1000")) {
					// An empty page means there is nothing after startrow, so only a toast is
					// shown.
					if (bean.getShareList().size() != 0) {
						datas.addAll(PellevelTools.beanListToListmap(bean
								.getShareList()));
						adapter.notifyDataSetChanged();
					} else {
						showToast("已无更多数据");
					}
				}
				break;
			case 2:
				Banner banner = PellevelTools.getJsonDataToBean(result,
						Banner.class);
				// Remote images are used only if there is at least one per page view and a
				// non-empty version; entries beyond picViews.size() are ignored.
				if (banner != null && banner.getSquareimages() != null
						&& banner.getSquareimages().size() >= picViews.size()
						&& !TextUtils.isEmpty(banner.getVersion())) {
					Log.i("hahaha", "图片version = " + banner.getVersion());
					for (int i = 0; i < picViews.size(); i++) {
						// Each page gets its remote URL, with the bundled drawable of the same
						// index and the version passed along; the tag carries the page's link.
						PellevelTools.setImageView(banner.getSquareimages()
								.get(i).getUrl(), picViews.get(i), images[i],
								banner.getVersion());
						picViews.get(i).setTag(
								banner.getSquareimages().get(i).getLink());
					}
					pagerAdapter = new MyPagerAdapter(picViews,
							baseFragmentActivity);
					viewpager.setAdapter(pagerAdapter);
					runViewpagerTask();
				} else {
					// Fallback when the banner payload is unusable; unlike the empty-response
					// path, this one does not restart the timer.
					for (int i = 0; i < picViews.size(); i++) {
						picViews.get(i).setBackgroundResource(images[i]);
						String url = "http://m.sample-broker.example:9999/etrading/hiswemobile/link"
								+ (i + 1) + ".html";
						picViews.get(i).setTag(url);
					}
					viewpager.removeAllViews();
					pagerAdapter = new MyPagerAdapter(picViews,
							baseFragmentActivity);
					viewpager.setAdapter(pagerAdapter);

				}
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initWidgetReference(View v) {
		super.initWidgetReference(v);
		mGestureDetector = new GestureDetector(this);
		viewpager = (ViewPager) v.findViewById(R.id.viewpager);
		viewpager.removeAllViews();
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setBackgroundResource(images[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			picViews.add(imageView);
		}

	}

	@Override
	protected void initTitleBar() {
		titleBarView.setTitle("来钱广场");
	}

	/**
	 * Created on the thread that constructs the fragment, so handleMessage runs there; it carries
	 * page changes from the Timer thread, which must not touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// msg.obj holds the boxed page index set by the timer task.
				viewpager.setCurrentItem((Integer) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	// cycles the banner pages every six seconds
	private void runViewpagerTask() {
		// Cancelling first keeps a single cycle running however often the banners are reloaded.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread; the index wraps 0, 1, 2, 3, 0, matching the four
				// banner drawables.
				bannerIndex++;
				Message msg = new Message();
				msg.what = -1;
				if (bannerIndex > 3) {
					bannerIndex = 0;
				}
				msg.obj = bannerIndex;
				handler.sendMessage(msg);
			}

		};
		// The first tick fires at once, then one every 6000 ms.
		timer.schedule(task, 0, 6000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks, so no messages reach handler after the fragment is destroyed.
		if (timer != null)
			timer.cancel();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the detector go on to deliver fling events.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onRefresh() {
		// Clears rows only when some exist, which avoids a needless redraw.
		if (datas != null && datas.size() > 0) {
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		// onLoad shows this time as the list's last refresh time.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		refreshTime = format.format(new Date());
		pageth = 1;
		startrow = 1;
		String path = "https://m.sample-broker.example/etrading/hiswemobile/hiswemobileservice.jsp?cmd=squareinfo&pagenum="
				+ pagenum + "&startrow=" + startrow;
		Bundle data = getBundle(path, LOAD_CODE);
		pellevelLoad.load(getActivity(), data);
		// onLoad runs right after the request is queued, so the pull header closes without waiting
		// for the response.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		startrow = 1;
		// Same as startrow = 1 + pageth * pagenum, then pageth++. With pagenum 10, pageth 1 gives
		// row 11 and becomes 2, and the next call gives row 21.
		startrow = startrow + (pageth++) * pagenum;
		String path = "https://m.sample-broker.example/etrading/hiswemobile/hiswemobileservice.jsp?cmd=squareinfo&pagenum="
				+ pagenum + "&startrow=" + startrow;
		Bundle data = getBundle(path, LOAD_CODE);
		pellevelLoad.load(getActivity(), data);
		onLoad();

	}

	/**
	 * Ends both the refresh and load-more indicators, whichever is active, and stamps refreshTime,
	 * which stays null until the first pull.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		mList.setRefreshTime(refreshTime);
	}
}
