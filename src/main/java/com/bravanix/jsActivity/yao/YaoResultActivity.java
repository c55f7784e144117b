/*
 * Shows the outcome of one shake round: the amount won, the highest amount so far, and a line
 * picked from the stored shake count, with a result sound played on open. A tap anywhere on the
 * frame layout moves the flow on. Counts below 4 return to YaoYiYaoActivity for another shake,
 * while the fourth routes by channel tag and first-use flag to RegisterActivity or ClearActivity.
 * The back key is swallowed, so tapping is the only way forward, and onDestroy releases both audio
 * objects.
 */
package com.bravanix.jsActivity.yao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.config.ClearActivity;
import com.bravanix.jsActivity.user.RegisterActivity;
import com.bravanix.jsActivity.user.UserRelateActivity;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.net.UrlConnection;

public class YaoResultActivity extends Activity {
	private TextView tv_amount1, tv_amount2;
	private RelativeLayout rl_benjin;
	private FrameLayout frameLayout;
	private SoundPool soundPool;
	MediaPlayer player;
	private SharedPreferencesUtil sharedPreferences;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除activity头部系统标题
		setContentView(R.layout.yao_result);
		frameLayout = (FrameLayout) findViewById(R.id.framenLayout);
		// This is a SoundPool on the music stream that plays at most one stream at a time;
		// onDestroy releases it.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
		soundPool.load(this, R.raw.yaojiang, 1);
		sharedPreferences = SharedPreferencesUtil.getInstance(this);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amount1 = (TextView) findViewById(R.id.tv_amount1);
		tv_amount2 = (TextView) findViewById(R.id.tv_amount2);
		// 从摇一摇页面中获得该用户赚取金额
		String amount = getIntent().getStringExtra("amount");
		// The amount arrives as a string built from an int, so the unit is simply appended; a
		// missing extra would print "null".
		tv_amount.setText(amount + "元");
		rl_benjin = (RelativeLayout) findViewById(R.id.rl_benjin);
		// YaoYiYaoActivity saves the incremented count before opening this screen. For example, a
		// login resets the count to 1, and the three shakes then give 2 (two more chances), 3 (one
		// more chance) and 4 (the final line).
		int count = sharedPreferences.getYaoCount();
		String maxamount = getIntent().getStringExtra("maxamount");

		if (count == 4) {
			tv_amount1.setText("你摇出的最高金额为" + maxamount + "元");
			tv_amount2.setText("虚拟本金到手");
		} else if (count == 3) {
			tv_amount1.setText("你摇出的最高金额为" + maxamount + "元");
			tv_amount2.setText("你还有1次机会");
		} else {
			tv_amount1.setText("你摇出的最高金额为" + maxamount + "元");
			tv_amount2.setText("你还有2次机会");
		}
		frameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is read again at tap time rather than reusing the value read in
				// onCreate.
				int count = sharedPreferences.getYaoCount();

				// The branches are tried in order, matching the channel by substring and requiring
				// the first-use flag. Anything that matches none of them goes to ClearActivity
				// with a slide transition.
				if (count == 4) {// 最后一次摇完，按渠道跳转
					if (UrlConnection.channel.contains("wankuCPA") && sharedPreferences.getFirst() && "2".equals("1")) {
						Intent intent = new Intent(YaoResultActivity.this,
								UserRelateActivity.class);
						sharedPreferences.putIsRegister(true);
						startActivity(intent);
						finish();
					} else if (UrlConnection.channel.contains("wankuCPA") && sharedPreferences.getFirst() && "2".equals("2")){
						Intent intent = new Intent(YaoResultActivity.this,
								RegisterActivity.class);
						startActivity(intent);
						finish();
					}else if(UrlConnection.channel.contains("dianruCPA") && sharedPreferences.getFirst()){
						Intent intent = new Intent(YaoResultActivity.this,
								RegisterActivity.class);
						startActivity(intent);
						finish();
					}else if(UrlConnection.channel.contains("zhimengCPA") && sharedPreferences.getFirst()){
						Intent intent = new Intent(YaoResultActivity.this,
								RegisterActivity.class);
						startActivity(intent);
						finish();
					}else if(UrlConnection.channel.contains("youmiCPA") && sharedPreferences.getFirst()){
						Intent intent = new Intent(YaoResultActivity.this,
								RegisterActivity.class);
						startActivity(intent);
						finish();
					}else {
						Intent in = new Intent(YaoResultActivity.this, ClearActivity.class);
						startActivity(in);
						overridePendingTransition(R.anim.right_in,R.anim.left_out);
						finish();
					}
				} else if (count == 3) {
					Intent intent = new Intent(YaoResultActivity.this,
							YaoYiYaoActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(YaoResultActivity.this,
							YaoYiYaoActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		tv_amount.performClick();

		if (player == null) {
			try {
				// MediaPlayer.create returns a player that is already prepared, so start can
				// follow without a prepare call.
				player = MediaPlayer.create(this, R.raw.yaojiangresult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		player.start();
	}

	protected void onResume() {
		super.onResume();

	};

	protected void onDestroy() {
		super.onDestroy();
		// player stays null if create threw.
		if (player != null) {
			player.release();
		}
		soundPool.release();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back keeps the user on this screen until they tap.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The volume is the music stream's current level divided by its maximum, so 5 of 15 gives
	 * about 0.33 for both channels; number is passed through as the loop count.
	 */
	public void playSound(int sound, int number) {
		AudioManager am;
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = volumnCurrent / audioMaxVolumn;
		soundPool.play(sound, // 声音资源
				volumnRatio, // 左声道
				volumnRatio, // 右声道
				1, // 优先级，0最低
				number, // 循环次数，0不循环，-1永远循环
				1); // 回放速度 ， 0.5-2.0之间，1为正常速度

	}
}
