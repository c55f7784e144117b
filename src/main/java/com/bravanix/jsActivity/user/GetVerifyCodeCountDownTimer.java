/*
 * Locks a button for a 60-second countdown as soon as the object is built, showing the seconds
 * left and then re-enabling the button. A java.util.Timer ticks every second on its own thread,
 * and each tick posts its view change to the button's UI thread. cancel and reset stop the timer
 * early and restore the button.
 */
package com.bravanix.jsActivity.user;

import android.widget.Button;

import com.bravanix.jsActivity.R;

import java.util.Timer;
import java.util.TimerTask;

public class GetVerifyCodeCountDownTimer {
	private static final int SECS_IN_FUTURE = 60;
	private int tickSec = SECS_IN_FUTURE;
	private Button getVerifyCodeButton;
	Timer timer;

	public GetVerifyCodeCountDownTimer(Button btn) {
		this.getVerifyCodeButton = btn;
		getVerifyCodeButton.setEnabled(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Ticks run from 0 to 60 s: the labels go from 60s down to 1s, and the 61st tick,
				// at 60 s, restores the button and stops the timer.
				if (tickSec == 0) {
					getVerifyCodeButton.post(new Runnable() {
						@Override
						public void run() {
							getVerifyCodeButton.setText("重新发送");
							getVerifyCodeButton.setEnabled(true);
							// Cancelled from inside the posted runnable, on the UI thread.
							timer.cancel();
						}
					});

				} else {
					// Copied to a final local because tickSec is decremented before the posted
					// runnable runs.
					final int sec = tickSec;
					getVerifyCodeButton.post(new Runnable() {
						@Override
						public void run() {
							getVerifyCodeButton.setText(sec + "s");
						}
					});

				}
				tickSec--;
			}
		}, 0, 1000L);

	}

	/**
	 * Can be called at any time; cancelling a timer that has already ended has no effect.
	 */
	public void cancel() {
		timer.cancel();
		getVerifyCodeButton.post(new Runnable() {
			@Override
			public void run() {
				getVerifyCodeButton.setEnabled(true);
				getVerifyCodeButton.setText("获取验证码");
			}
		});
	}

	/**
	 * Same as cancel, and also restores the yellow button background.
	 */
	public void reset() {
		timer.cancel();
		getVerifyCodeButton.post(new Runnable() {
			@Override
			public void run() {
				getVerifyCodeButton.setEnabled(true);
				getVerifyCodeButton.setText("获取验证码");
				getVerifyCodeButton
						.setBackgroundResource(R.drawable.btn_bg_yellow);
			}
		});
	}

}
