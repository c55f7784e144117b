/*
 * Drives the square tab of JsMainActivity against the test service and checks what its post list
 * and banner pager show. Each test seeds service.state posts or edits service.data banners before
 * openSquare selects the tab. Because the data arrives later, each test then waits with host.until
 * for the adapter count or the pager to reach a state before asserting on rows built through
 * posts() and row(). The failure test reaches the service's private command map to wrap its
 * handlers with a switch, and reopen() replays the user leaving and returning to the tab.
 */
package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravanix.jsActivity.user.LotteryWebViewActivity;
import com.bravanix.jsModers.ShareModel;
import com.bravanix.jsView.MListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import standin.State;
import standin.TradeService;

/** J22, the 广场 tab: the posts (refresh, load more) and the rotating banners with their pages. */
public class SquareTest extends AppTest {

	/**
	 * Clicking rb_main_ground selects the square tab; callers still wait for posts or banners
	 * themselves, since those load afterwards.
	 */
	private JsMainActivity openSquare() {
		JsMainActivity main = host.start(JsMainActivity.class);
		main.findViewById(R.id.rb_main_ground).performClick();
		host.run(0);
		return main;
	}

	/**
	 * A ListView with headers or footers hands out a HeaderViewListAdapter, so this cast relies on
	 * MListView having them. getWrappedAdapter gives the data adapter, so position 0 is the first
	 * post and getCount leaves out the pull-down header and the footer.
	 */
	private static ListAdapter posts(MListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * With a null convertView, getView builds a fresh row, so any position can be read whether or
	 * not it is laid out on screen.
	 */
	private static String row(MListView list, int position, int id) {
		return ((TextView) posts(list).getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * add(0, …) puts each new post at the head, so the post added last is row 0. The day digit is
	 * size % 9 + 1: with 0 posts it is 1, and with 9 posts it is 1 again, so it stays one digit.
	 */
	private void post(String name, String income) {
		service.state.squarePosts.add(0, new State.Post(name, income, "2024-06-0" + (service.state.squarePosts.size() % 9 + 1),
				"34%", "33%", "33%"));
	}

	@Test
	public void postsRefreshAndLoadMore() {
		// Thirteen posts in all: the first page shows 10, and loading more brings the count to 13.
		for (int i = 1; i <= 12; i++) {
			post("用户" + i, i + ".00");
		}
		// Added last, this nameless loss post becomes row 0.
		post("", "-1.50");
		JsMainActivity main = openSquare();
		MListView list = (MListView) main.findViewById(R.id.lv_square);
		host.until(() -> posts(list).getCount() == 10);
		// Child 0 of the list is the pull-down header; a height of 0 means it has not opened on
		// its own.
		assertEquals("the pull-down header stays folded", 0, list.getChildAt(0).getHeight());
		// An empty name shows as "游客". The income "-1.50" gives the loss text and is shown without
		// its sign.
		assertEquals("游客", row(list, 0, R.id.tv_name));
		assertEquals("市场不给力，小亏", row(list, 0, R.id.tv_text));
		assertEquals("1.50", row(list, 0, R.id.tv_content));
		// Row 1 is 用户12, the post added before the loss.
		assertEquals("来钱帮我赚了", row(list, 1, R.id.tv_text));
		assertEquals("12.00", row(list, 1, R.id.tv_content));
		assertEquals("34%", row(list, 1, R.id.tv_huobi));

		// A click on the footer asks for the next page; the last row is then 用户1, the first post
		// added.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		host.until(() -> posts(list).getCount() == 13);
		assertEquals("用户1", row(list, 12, R.id.tv_name));

		// The new post only shows after a refresh. The drag goes from y 10 to y 400 over 100 ms,
		// and its end must reload the first page: 10 rows, with 新用户 on top.
		post("新用户", "2.00");
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		host.until(() -> posts(list).getCount() == 10);
		assertEquals("新用户", row(list, 0, R.id.tv_name));
	}

	/** Leaves the tab and comes back to it, as the user does. */
	private void reopen(JsMainActivity main) {
		// After 100 ms on the config tab, clicking back makes the square tab show again, the step
		// the tests below rely on.
		main.findViewById(R.id.rb_main_config).performClick();
		host.run(100);
		main.findViewById(R.id.rb_main_ground).performClick();
	}

	@Test
	public void failedLoadsStartAgainFromTheFirstPageWhenTheTabIsShownAgain() {
		// Thirteen posts, so there is a second page to load.
		for (int i = 1; i <= 13; i++) {
			post("用户" + i, i + ".00");
		}
		// The original handlers are kept so the wrappers can pass requests on. down is a
		// one-element array because the lambdas can only capture an effectively final variable,
		// while the test must switch it on and off.
		Map<String, TradeService.Cmd> cmds = ReflectionHelpers.getField(service, "cmds");
		TradeService.Cmd squareinfo = cmds.get("squareinfo"), showimage = cmds.get("showimage");
		boolean[] down = { true };
		service.cmd("squareinfo", req -> {
			if (down[0]) throw new IllegalStateException("the service is down");
			return squareinfo.run(req);
		});
		service.cmd("showimage", req -> {
			if (down[0]) throw new IllegalStateException("the service is down");
			return showimage.run(req);
		});
		JsMainActivity main = openSquare();
		MListView list = (MListView) main.findViewById(R.id.lv_square);
		// Net status and no loading shows that both first requests have failed.
		host.until(() -> main.isNetStatus() && !Host.loading());
		down[0] = false;
		reopen(main);
		// Reopening after the failure must retry from the first page; 10 rows show it did.
		host.until(() -> posts(list).getCount() == 10);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		host.until(() -> posts(list).getCount() == 13);

		down[0] = true; // loading more fails, then the tab is shown again
		list.findViewById(R.id.xlistview_footer_content).performClick();
		host.until(() -> main.isNetStatus() && !Host.loading());
		down[0] = false;
		reopen(main);
		// Reopening after a failed load-more must start from the first page again, not from the
		// page that failed: 10 rows, newest 用户13 first.
		host.until(() -> posts(list).getCount() == 10);
		assertEquals("用户13", row(list, 0, R.id.tv_name));
	}

	@Test
	public void lossReadsTheSameEachTimeAndNoIncomeIsNoLoss() {
		ShareModel loss = new ShareModel();
		loss.setYestodayIncome("-1.50");
		// The first getText result is thrown away so the asserts read a second call. Both the text
		// and the unsigned income must come out the same on a repeated read.
		loss.getText();
		assertEquals("市场不给力，小亏", loss.getText());
		assertEquals("1.50", loss.getYestodayIncome());
		// With no income set, the model gives the gain text, not the loss one.
		assertEquals("来钱帮我赚了", new ShareModel().getText());
	}

	@Test
	public void emptySquare() {
		openSquare();
		// With no posts seeded, the tab ends with the "已无更多数据" toast.
		host.until(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bannersRotateAndOpenTheirPages() {
		JsMainActivity main = openSquare();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The wait ends only once page 0 has a 640-px-wide bitmap background. The two tests below
		// tell the bundled banner apart by getCreatedFromResId.
		host.until(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) pager.getChildAt(0).getBackground()).getBitmap().getWidth() == 640);
		// Reaching item 1 with no swipe shows that the rotation moves on by itself.
		host.until(() -> pager.getCurrentItem() == 1);
		View banner = pager.getChildAt(0);
		// Each banner keeps its link as the view tag; clicking it must load exactly that link,
		// under the title "来钱广场".
		String link = (String) banner.getTag();
		assertTrue(link, link.startsWith(service.address() + "/etrading/hiswemobile/square/banner"));
		banner.performClick();
		LotteryWebViewActivity page = host.until(LotteryWebViewActivity.class);
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("来钱广场", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled. An
		// exception here proves the fragment's timer stopped when the activity finished; no
		// exception fails the test.
		Timer timer = ReflectionHelpers.getField(main.getmFragmentManager().findFragmentByTag("SquareMainFragment"), "timer");
		main.finish(); // the banners stop with the screen
		host.run(0);
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the banner timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void fewerThanFourBannersAreTheBundledOnes() {
		// Removing index 3 leaves fewer than four images, and the first page must then use the
		// bundled banner1 drawable.
		service.data.getAsJsonObject("banners").getAsJsonArray("images").remove(3);
		JsMainActivity main = openSquare();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		host.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(R.drawable.banner1, shadowOf(pager.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void bannersWithoutVersionAreTheBundledOnes() {
		// Without "version" the bundled banners are used, and clicking the first one opens the
		// fixed link1 page instead of a service link.
		service.data.getAsJsonObject("banners").remove("version");
		JsMainActivity main = openSquare();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		host.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		View banner = pager.getChildAt(0);
		assertEquals(R.drawable.banner1, shadowOf(banner.getBackground()).getCreatedFromResId());
		banner.performClick();
		LotteryWebViewActivity page = host.until(LotteryWebViewActivity.class);
		assertEquals("http://m.sample-broker.example:9999/etrading/hiswemobile/link1.html",
				shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
