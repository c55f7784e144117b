package com.bravanix.jsActivity.query;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import com.bravanix.jsActivity.R;

/**
 * 伪下拉筛选框: the filter panel under the title, shown with R.anim.pop_show and folded away with
 * R.anim.pop_hide. Its visibility tells the owner whether it is open.
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true 显示 (VISIBLE at once), false 隐藏 (GONE once the hide animation ends).
	 */
	public void isShowContent(boolean show) {
		if (show) {
			setVisibility(View.VISIBLE);
			startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pop_show));
		} else {
			Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.pop_hide);
			hide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
				}
			});
			startAnimation(hide);
		}
	}
}
