/*
 * Decides at launch which intro screen to show and where to go next. onCreate reads stored flags
 * and the build channel, then shows guide pages (firstPageApp(1)), shows a single ad page
 * (firstPageApp(2)) or opens a user screen directly. Ad-page paths call delayedTurn, which after
 * five seconds passes tag to toActivity to open YaoYiYaoActivity (tag 1) or JsMainActivity (tag
 * 2). Swipes reach the ViewFlipper through onTouch and the GestureDetector into onFling, and the
 * close button and third guide page route through onClick. The timer and click paths share tag and
 * fromTag, and onStop finishes the activity once it is hidden.
 */
package com.bravanix.jsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsActivity.user.RegisterActivity;
import com.bravanix.jsActivity.user.UserRelateActivity;
import com.bravanix.jsActivity.yao.YaoYiYaoActivity;
import com.bravanix.jsUtils.DownloadImageTask;
import com.bravanix.jsUtils.SDCardUtil;
import com.bravanix.net.UrlConnection;

public class LauncherMainActivity extends JsRootActivity implements
		View.OnTouchListener, Animation.AnimationListener, GestureDetector.OnGestureListener {
	private ViewFlipper vf_page;
	private GestureDetector mGestureDetector = null;
	private ImageView iv_page_close;
	/**影响跳转的停留页面*/
	private int tag;
	/**
	 * One-shot guard that toActivity clears on its first navigation, so a later call does nothing;
	 * tapping close and then having the 5 s timer fire opens JsMainActivity only once.
	 */
	private boolean fromTag = true;
	/**文件名称 */
    private String imageName;
    private String imageUrl = "https://trade.example/etrading/images/hiswemobile/status/1.png";
    
	@Override
	protected void initTitleBar() {
		hideTitlebar();
	}

	@Override
	protected void initWidgetReference() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Keeps everything from the last slash on, slash included: a URL ending in "/status/1.png"
		// gives "/1.png", the name under which firstPageApp looks up a stored bitmap.
		imageName = imageUrl.substring(imageUrl.lastIndexOf("/"));
		vf_page = (ViewFlipper) findViewById(R.id.vf_info_page);
		iv_page_close = (ImageView) findViewById(R.id.iv_page_close);
		iv_page_close.setOnClickListener(this);

		// A false value means first run, which takes the final else branch.
		boolean install = sharedPreferences.getInstall();
		new DownloadImageTask().execute(imageUrl);
		if (install) {
			// The starting intent must carry a "type" extra. "welcome" replays the guide pages
			// with tag left at 0, so no timer starts and only a tap on the third page leads out.
			if (getIntent().getStringExtra("type").equals("welcome")) {
				firstPageApp(1);
			} else {

				// With more than three stored counts, the channel name picks a per-channel stored
				// type. Type 1 opens RegisterActivity at once, type 0 shows the ad and moves to
				// JsMainActivity after 5 s, and any other value shows nothing.
				if (sharedPreferences.getYaoCount() > 3) {
					if (UrlConnection.channel.contains("wankuCPA")) {
						// Of these constant string tests only the second one holds, so "wankuCPA"
						// follows the same 1/0 rule as the other channels.
						if("2".equals("1")){
						if (sharedPreferences.getWkType() == 1) {
							// Started without finish; onStop finishes this activity once the new
							// screen covers it.
							startActivity(new Intent(LauncherMainActivity.this,
									UserRelateActivity.class));
						} else if(sharedPreferences.getWkType() == 2){
							startActivity(new Intent(LauncherMainActivity.this,
									RegisterActivity.class));
						}else if(sharedPreferences.getWkType() == 3){
							startActivity(new Intent(LauncherMainActivity.this,
									LoginActivity.class));
						}
						else {
							tag = 2;
							firstPageApp(2);
						}
						}else if("2".equals("2")){
							if (sharedPreferences.getWkType() == 1) {
								startActivity(new Intent(LauncherMainActivity.this,
										 RegisterActivity.class));
							}
							else if(sharedPreferences.getWkType() == 0){
								tag = 2;
								firstPageApp(2);
							}
						}
					}else if(UrlConnection.channel.contains("dianruCPA")){
						if(sharedPreferences.getDrType() == 1){
							startActivity(new Intent(LauncherMainActivity.this,
									 RegisterActivity.class));
						}else if(sharedPreferences.getDrType() == 0){
							tag = 2;
							firstPageApp(2);
						}
					}else if(UrlConnection.channel.contains("zhimengCPA")){
						if(sharedPreferences.getZmType() == 1){
							startActivity(new Intent(LauncherMainActivity.this,
									 RegisterActivity.class));
						}else if(sharedPreferences.getZmType() == 0){
							tag = 2;
							firstPageApp(2);
						}
					}else if(UrlConnection.channel.contains("youmiCPA")){
						if(sharedPreferences.getYmType() == 1){
							startActivity(new Intent(LauncherMainActivity.this,
									 RegisterActivity.class));
						}else if(sharedPreferences.getYmType() == 0){
							tag = 2;
							firstPageApp(2);
						}
					}else {
						tag = 2;
						firstPageApp(2);
					}
				} else {
					// Three or fewer stored counts: ad page, then YaoYiYaoActivity after 5 s.
					tag = 1;
					firstPageApp(2);
				}
			}
		} else {
			// First run shows the full guide with tag 1. The flags are stored afterwards so the
			// next launch takes the other branch, and toActivity later passes the first flag on as
			// YAO_FIRST.
			tag = 1;
			firstPageApp(1);
			sharedPreferences.putInstall(true);
			sharedPreferences.putFirst(true);
		}

	}
	 /** 图片引导页
	 * @param pageType 页面在跳转的哪个页面
	 */
	private void firstPageApp(int pageType){
		// Touches on the flipper go to mGestureDetector, which calls back onFling. The layout must
		// already give the flipper an in-animation, because its listener is set directly.
		mGestureDetector = new GestureDetector(LauncherMainActivity.this,
				this);
		vf_page.setOnTouchListener(this);
		vf_page.setLongClickable(true);
		vf_page.getInAnimation().setAnimationListener(this);
		// Clearing children and stopping auto-flip makes each call start from an empty, still
		// flipper.
		vf_page.removeAllViews();
		vf_page.stopFlipping();
		vf_page.setAutoStart(false);
		switch (pageType) {
		// Three bundled pages plus the ad page. Only the third page gets id 101 and a click
		// listener, and no timer starts here, so leaving depends on that tap.
		case 1:
			// 以下用于启动中有引导页面
				ImageView iv1 = new ImageView(this);
				iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv1.setBackgroundResource(R.drawable.launch_1); 
				ImageView iv2 = new ImageView(this);
				iv2.setBackgroundResource(R.drawable.launch_2);
				iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageView iv3 = new ImageView(this);
				iv3.setBackgroundResource(R.drawable.launch_3);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageView iv4 = new ImageView(this);
				// Prefers the bitmap stored under imageName and falls back to the bundled ad1
				// drawable when none is found.
				if(SDCardUtil.getBitmapFromExternal(imageName) != null){
					iv4.setImageBitmap(SDCardUtil.getBitmapFromExternal(imageName));
				}else{
					iv4.setImageResource(R.drawable.ad1);
				}
				iv4.setScaleType(ImageView.ScaleType.FIT_XY);

				vf_page.addView(iv1);
				vf_page.addView(iv2);
				vf_page.addView(iv3);
				vf_page.addView(iv4);
				iv3.setId(101);
				iv3.setOnClickListener(this);
			break;
	    // Single ad page, then a timer with the current tag field, so callers must set tag before
	    // calling.
	    case 2:
			ImageView imageView = new ImageView(this);
			if(SDCardUtil.getBitmapFromExternal(imageName) != null){
				imageView.setImageBitmap(SDCardUtil.getBitmapFromExternal(imageName));
			}else{
				imageView.setImageResource(R.drawable.ad1);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			vf_page.addView(imageView);
			delayedTurn(tag);
		break;
		}	
	}

	/** 延时跳转Activity
	 * @param tag 跳转目标页面
	 */
	private void delayedTurn(final int tag) {
		// The close button appears only once a timer is running, letting the user skip the wait
		// through onClick.
		iv_page_close.setVisibility(View.VISIBLE);
		// Sleeps 5000 ms on a background thread, then returns to the UI thread for the flipper and
		// navigation; an interrupt only logs and navigates early.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						vf_page.stopFlipping();
						vf_page.setAutoStart(false);
						toActivity(tag);
					}
				});
			}
		}).start();
	}

	/**
	 * Tag 1 opens YaoYiYaoActivity with the stored first flag, and tag 2 opens JsMainActivity with
	 * request code 9999. Both slide in and finish this activity; any other tag, such as the
	 * default 0, does nothing.
	 */
	private void toActivity(int tag) {
		switch (tag) {
		case 1:
			if (fromTag) {
				fromTag = false;
				Intent intent = new Intent(LauncherMainActivity.this,
						YaoYiYaoActivity.class);
				intent.putExtra("YAO_FIRST", sharedPreferences.getFirst());
				LauncherMainActivity.this.startActivity(intent);
				LauncherMainActivity.this.overridePendingTransition(
						R.anim.right_in, R.anim.left_out);
				LauncherMainActivity.this.finish();
			}
			break;
		case 2:
			if (fromTag) {
				fromTag = false;
				Intent in = new Intent(LauncherMainActivity.this,
						JsMainActivity.class);
				startActivityForResult(in, 9999);
				LauncherMainActivity.this.overridePendingTransition(
						R.anim.right_in, R.anim.left_out);
				LauncherMainActivity.this.finish();
			}
			break;
		}
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Pages change only when there is more than one. A right-to-left swipe shows the next page
	 * unless on the last; a left-to-right swipe goes back only from a middle page, so with four
	 * pages a back swipe at index 0 or 3 is ignored.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (vf_page.getChildCount() > 1) {
			vf_page.stopFlipping();
			if (e1.getX() > e2.getX()) {
				if (vf_page.getDisplayedChild() != (vf_page.getChildCount() - 1)) {
					vf_page.setInAnimation(getApplicationContext(),
							R.anim.push_right_in);
					vf_page.setOutAnimation(getApplicationContext(),
							R.anim.push_left_out);
					vf_page.showNext();
				}
			} else if (e1.getX() < e2.getX()) {
				if ((vf_page.getDisplayedChild() != 0)
						&& (vf_page.getDisplayedChild() != (vf_page
								.getChildCount() - 1))) {
					vf_page.setInAnimation(getApplicationContext(),
							R.anim.push_left_in);
					vf_page.setOutAnimation(getApplicationContext(),
							R.anim.push_right_out);
					vf_page.showPrevious();
				}
			}
			// setInAnimation and setOutAnimation load new Animation objects, so the listener is
			// attached again after each change.
			vf_page.getInAnimation().setAnimationListener(this);
			vf_page.getOutAnimation().setAnimationListener(this);
		}
		// Always reports the fling as handled.
		return true;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onAnimationEnd(Animation arg0) {

	}

	public void onAnimationRepeat(Animation arg0) {

	}

	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * Attached only in firstPageApp after mGestureDetector is built, so it is set by the time
	 * touches arrive.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Id 101 is the third guide page. With "welcome" it finishes; otherwise it advances to the
		// ad page and starts the timer toward YaoYiYaoActivity.
		case 101:
			if (getIntent().getStringExtra("type").equals("welcome")) {
				LauncherMainActivity.this.finish();
			} else {
				vf_page.showNext();
				delayedTurn(1);
			}

			break;
		// Skips the wait using the tag chosen in onCreate; fromTag keeps the pending timer from
		// navigating a second time.
		case R.id.iv_page_close:
			toActivity(tag);
			break;
		}
	}

	/**
	 * Finishing whenever hidden means any screen launched from here replaces this one, and back
	 * does not return to it.
	 */
	protected void onStop() {
		super.onStop();
		finish();
	}

}
