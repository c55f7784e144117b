package com.bravanix.jsView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanix.jsActivity.R;

/**
 * 下拉刷新、上拉加载更多的 ListView. The header (xlistview_header) grows as the list is pulled
 * down at its top; released past its content height it calls onRefresh. The footer
 * (xlistview_footer), shown while load-more is enabled, calls onLoadMore when it is clicked or
 * pulled up at the bottom. stopRefresh / stopLoadMore put both back.
 */
public class MListView extends ListView {

	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;
	private final static float OFFSET_RADIO = 1.8f; // 拖动距离与头部增高的比例
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过该距离松开即加载更多

	private float lastY = -1;
	private IXListViewListener listener;

	private LinearLayout headerView;
	private TextView headerHint;
	private TextView headerTime;
	private View headerProgress;
	private int headerContentHeight;
	private int headerVisibleHeight;
	private boolean refreshing = false;

	private View footerContent;
	private TextView footerHint;
	private View footerProgress;
	private boolean pullLoadEnable = false;
	private boolean loadingMore = false;

	public MListView(Context context) {
		super(context);
		init(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		View headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
		headerContentHeight = headerContent.getLayoutParams().height;
		// A list item measures a height of 0 as unbounded, so the header grows inside a wrapper.
		headerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		LinearLayout headerItem = new LinearLayout(context);
		headerItem.addView(headerView);
		addHeaderView(headerItem, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		addFooterView(footerView, null, false);
		setPullLoadEnable(false);
	}

	/**
	 * 是否启用上拉加载更多: the footer shows and answers clicks only while enabled.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			loadingMore = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footerContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerContent.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * 停止刷新: hides the header again.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	/**
	 * 停止加载更多: the footer shows its normal hint again.
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 设置上次更新时间, shown under the header hint.
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (headerVisibleHeight > 0 || deltaY > 0)) {
				// 下拉: the header grows, and past its content height a release refreshes
				setHeaderHeight(headerVisibleHeight + (int) (deltaY / OFFSET_RADIO));
				if (!refreshing) {
					setHeaderState(headerVisibleHeight > headerContentHeight ? STATE_READY
							: STATE_NORMAL);
				}
				setSelection(0);
			} else if (pullLoadEnable && !loadingMore
					&& getLastVisiblePosition() == getCount() - 1
					&& (footerContent.getPaddingBottom() > 0 || deltaY < 0)) {
				// 上拉: the footer stretches, and past PULL_LOAD_MORE_DELTA a release loads more
				setFooterPull(footerContent.getPaddingBottom() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		default:
			lastY = -1;
			if (headerVisibleHeight > 0) {
				if (!refreshing && headerVisibleHeight > headerContentHeight) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// 刷新中只露出头部内容, 否则收起 (onRefresh may already have stopped it)
				setHeaderHeight(refreshing ? headerContentHeight : 0);
			} else if (footerContent.getPaddingBottom() > 0) {
				boolean load = footerContent.getPaddingBottom() > PULL_LOAD_MORE_DELTA;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		headerVisibleHeight = height < 0 ? 0 : height;
		headerView.getLayoutParams().height = headerVisibleHeight;
		headerView.requestLayout();
	}

	private void setHeaderState(int state) {
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterPull(int pull) {
		pull = pull < 0 ? 0 : pull;
		footerContent.setPadding(footerContent.getPaddingLeft(), footerContent.getPaddingTop(),
				footerContent.getPaddingRight(), pull);
		setFooterState(pull > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
