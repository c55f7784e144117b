/*
 * Runs one shake round. A strong accelerometer reading or a tap on the image starts a sound and a
 * lottery request carrying the stored shake count. The result screen opens only when both the
 * sound has finished and the response has been parsed: playFinished and requestFinished join the
 * two events, and whichever completes second opens YaoResultActivity. shakeEnd, together with
 * unregistering the sensor, keeps to one request per round. Failure paths re-register the sensor
 * and make the image clickable again. The count in preferences is reset to 1 on entry from login
 * and increased on each successful round while it is below 4.
 */
package com.bravanix.jsActivity.yao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanix.jsActivity.R;
import com.bravanix.jsActivity.user.LotteryWebViewActivity;
import com.bravanix.jsUtils.JsTools;
import com.bravanix.jsUtils.SharedPreferencesUtil;
import com.bravanix.net.NetworkStatusUtils;
import com.bravanix.net.UrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class YaoYiYaoActivity extends Activity {
	private static final int SENSOR_SHAKE = 10;
	/**
	 * The two flags are set by the sound-completion listener and by onPostExecute, and are cleared
	 * once the result screen starts.
	 */
	private boolean playFinished = false;
	private boolean requestFinished = false;
	private int amount = 0;
	private TextView tv_rules;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private ImageView iv;
	private int maxamount;
	private String url;
	private boolean yaoFirst;
	private SharedPreferencesUtil sharedPreferences;
	RotateAnimation animation;
	private SharedPreferences sp = null;
	MediaPlayer player;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoyiyao);
		sharedPreferences = SharedPreferencesUtil.getInstance(this);
		// The first-use flag chooses which of the two lottery commands the request sends.
		yaoFirst = sharedPreferences.getFirst();

		boolean isfromlogin = getIntent().getBooleanExtra("isLoginFrom", false);
		// Entering from login restarts the rounds at count 1.
		if (isfromlogin) {
			sharedPreferences.putYaoCount(1);
		}
		// The count is read only once because the URL is built per instance; each round finishes
		// this activity and the result screen starts a new one.
		String shaketimes = String.valueOf(sharedPreferences.getYaoCount());

		if (yaoFirst) {
			url = JsTools.addGetParam(
					"https://trade.example/etrading/hiswemobile/hiswemobileservice.jsp",
					new String[] { "cmd", "shaketimes" }, new String[] {
							"v_lottery1", shaketimes });
		} else {
			url = JsTools.addGetParam(
					"https://trade.example/etrading/hiswemobile/hiswemobileservice.jsp",
					new String[] { "cmd", "shaketimes" }, new String[] {
							"v_lottery2", shaketimes });
		}

		url += "&" + UrlConnection.getUA(this);// 查询
		player = MediaPlayer.create(this, R.raw.yaojiang);
		// The image swings between -15 and 15 degrees around its centre, 200 ms each way,
		// reversing forever.
		RotateAnimation animation = new RotateAnimation(-15f, 15f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(200);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		iv = (ImageView) findViewById(R.id.iv);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the image stops a second tap from sending another message; the failure
				// paths make it clickable again.
				iv.setClickable(false);
				vibrator.vibrate(200L);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		});
		iv.setAnimation(animation);
		animation.start();
		tv_rules = (TextView) findViewById(R.id.tv_rules);
		tv_rules.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_rules.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(YaoYiYaoActivity.this,
						LotteryWebViewActivity.class);

				intent.putExtra("html",
						"https://trade.example/etrading/hiswemobile/ShakeRules.html");
				intent.putExtra("Title", "活动规则");

				startActivity(intent);
			}
		});

		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// This is the sound side of the join: if the response has already been parsed,
				// this callback opens the result screen with the stored amounts.
				playFinished = true;
				if (requestFinished) {
					Intent intent = new Intent(YaoYiYaoActivity.this,
							YaoResultActivity.class);
					intent.putExtra("amount", String.valueOf(amount));
					intent.putExtra("maxamount", String.valueOf(maxamount));
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					playFinished = false;
					requestFinished = false;
					finish();
				}
			}
		});
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so a round cannot be abandoned midway.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// The sensor is listened to only while the activity is resumed, and it is also paused
		// while a request is running.
		registerListener();
	};

	protected void onStop() {
		super.onStop();
		endListener();
	};

	protected void onDestroy() {
		super.onDestroy();
		player.release();
	};

	private void registerListener() {

		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	private void endListener() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			// The values are acceleration in m/s² per axis. The threshold of 13 sits above gravity
			// (about 9.8), so holding the phone still never fires, while a jerk that gives x = 14
			// does.
			float x = values[0];
			float y = values[1];
			float z = values[2];
			int medumValue = 13;

			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				vibrator.vibrate(200L);
				// Many readings can cross the threshold in one shake, and each one sends a
				// message; the handler acts only on the first.
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);

			}
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}
	};

	/**
	 * shakeEnd is true whenever no request is in flight.
	 */
	boolean shakeEnd = true;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				if (shakeEnd) {
					// Unregistering stops new sensor events, and shakeEnd blocks messages that are
					// already queued.
					endListener();
					shakeEnd = false;
					player.start();
					new AsyncTask<String, Void, String>() {
						String body = "";

						@Override
						protected void onPreExecute() {
							// A network state of 0 re-arms the sensor and the image with a toast,
							// but the task is not cancelled, so doInBackground still runs.
							if (NetworkStatusUtils
									.getNetworkState(YaoYiYaoActivity.this) == 0) {
								registerListener();
								Toast.makeText(YaoYiYaoActivity.this,
										"网络连接不给力，请检查网络再试！",
										Toast.LENGTH_SHORT).show();
								iv.setClickable(true);
							}
						}

						@Override
						protected String doInBackground(String... arg0) {
							if (!isCancelled()) {
								HttpURLConnection conn = null;
								try {
									URL openUrl = new URL(UrlConnection.toServer(arg0[0]));
									conn = (HttpURLConnection) openUrl
											.openConnection();
									// The connect timeout is 6 s and the response is decoded as
									// GBK. Any exception leaves body empty, which onPostExecute
									// treats as a failure.
									conn.setConnectTimeout(6000);
									body = readData(conn.getInputStream(), "GBK");
								} catch (Exception e) {
									e.printStackTrace();

								} finally {
									if (conn != null) {
										conn.disconnect();
									}
								}
							}
							return body;
						}

						protected void onPostExecute(String result) {
							// Clearing shakeEnd first lets the sensor or a tap start a new request
							// once they are re-armed.
							shakeEnd = true;
							if (!("".equals(body)) && !isCancelled()) {

								int count = sharedPreferences.getYaoCount();

								// Only counts below 4 start a round; for example, a stored 2
								// becomes 3 and is saved, and the result screen then reads 3.
								if (count < 4) {
									count++;
									// The count is saved before parsing; a JSON error gives the
									// round back and re-arms shaking and tapping, as a failure does.
									sharedPreferences.putYaoCount(count);
									try {
										JSONObject json = new JSONObject(result);
										// optInt returns 0 for a missing or non-numeric key, so a
										// JSON object without these keys still counts as a won
										// round of 0.
										maxamount = json.optInt("maxamount");
										amount = json.optInt("amount");

										Intent intent = new Intent(
												YaoYiYaoActivity.this,
												YaoResultActivity.class);
										intent.putExtra("amount",
												String.valueOf(amount));
										intent.putExtra("maxamount",
												String.valueOf(maxamount));

										sharedPreferences
												.putMaxAmount(String
														.valueOf(maxamount));
										// This is the request side of the join; if the sound is
										// still playing, onCompletion will open the screen later.
										requestFinished = true;
										if (playFinished) {
											startActivity(intent);
											overridePendingTransition(
													android.R.anim.fade_in,
													android.R.anim.fade_out);
											requestFinished = false;
											playFinished = false;
											finish();
										}

									} catch (JSONException e) {
										e.printStackTrace();
										sharedPreferences.putYaoCount(count - 1);
										registerListener();
										Toast.makeText(YaoYiYaoActivity.this,
												"网络连接不给力，请检查网络再试！",Toast.LENGTH_SHORT).show();
										iv.setClickable(true);
									}
								}

							} else {
								// An empty body re-arms the sensor and the image without touching
								// the stored count.
								registerListener();
								Toast.makeText(YaoYiYaoActivity.this,
										"网络连接不给力，请检查网络再试！",Toast.LENGTH_SHORT).show();
								iv.setClickable(true);
							}
						};
					}.execute(url);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the stream to its end in 1 KB chunks and decodes all the bytes at once, so a multibyte
	 * character split across two chunks still decodes correctly. Both streams are closed before
	 * returning.
	 */
	public static String readData(InputStream inSream, String charsetName)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return new String(data, charsetName);
	}
}
