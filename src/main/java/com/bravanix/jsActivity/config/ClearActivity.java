/*
 * Shows a looping frame animation in the image view on a screen without a title bar and waits for
 * a tap on that image. The tap opens JsMainActivity unless the launching intent carried "isBack"
 * as "true". In both cases it then closes this screen and stops the animation.
 */
package com.bravanix.jsActivity.config;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bravanix.jsActivity.JsMainActivity;
import com.bravanix.jsActivity.JsRootActivity;
import com.bravanix.jsActivity.R;

public class ClearActivity extends JsRootActivity {

	
	ImageView imageView;
	@Override
	protected void initWidgetReference() {

	}

	AnimationDrawable anim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so it comes ahead of
		// both super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear);
		anim = new AnimationDrawable();

		// Twelve frames of 150 ms each make one 1800 ms cycle, and drawable a appears again as the
		// last frame, so each cycle begins and ends on the same image.
		anim.addFrame(getResources().getDrawable(R.drawable.a), 150);
		
		anim.addFrame(getResources().getDrawable(R.drawable.b), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.c), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.d), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.e), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.f), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.g), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.h), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.i), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.j), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.k), 150);
		anim.addFrame(getResources().getDrawable(R.drawable.a), 150);
		imageView = (ImageView) findViewById(R.id.img1);
		imageView.setOnClickListener(this);
		imageView.setBackgroundDrawable(anim);
		// A non-one-shot animation restarts at the first frame after the last, so it keeps running
		// until onClick stops it.
		anim.setOneShot(false);
		anim.start();
	}
	
	@Override
	protected void initTitleBar() {
		hideTitlebar();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
	}
	
	@Override
	public void onClick(View v) {
		Intent in = new Intent(ClearActivity.this, JsMainActivity.class);
		// Only the exact string "true" skips the new screen; a missing extra (null) or any other
		// value opens JsMainActivity.
		if (!"true".equals(getIntent().getStringExtra("isBack"))) startActivity(in);
		finish();
		anim.stop();
		
			
	}

}
