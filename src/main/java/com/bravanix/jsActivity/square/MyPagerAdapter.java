package com.bravanix.jsActivity.square;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravanix.jsActivity.user.LotteryWebViewActivity;

import java.util.List;

/**
 * The square's banner pages. A tap on a banner opens the link kept in its tag in
 * LotteryWebViewActivity.
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<ImageView> views;
	private Context mContext;

	public MyPagerAdapter(List<ImageView> views, Context ctx) {
		this.views = views;
		this.mContext = ctx;
		for (ImageView view : views) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LotteryWebViewActivity.class);
					intent.putExtra("html", (String) v.getTag());
					intent.putExtra("Title", "来钱广场");
					mContext.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
