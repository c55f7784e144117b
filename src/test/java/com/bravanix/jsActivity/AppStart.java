package com.bravanix.jsActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.bravanix.jsActivity.config.ClearActivity;
import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.jsActivity.yao.YaoResultActivity;
import com.bravanix.jsActivity.yao.YaoYiYaoActivity;

import java.io.FileOutputStream;

import standin.TradeService;

/**
 * The README's start command (not a test): starts the trading-service stand-in, points the app's
 * hiswe.server setting at it, starts the launcher activity, lets the app run until its screens
 * settle, prints what it showed and saves a PNG of the last screen to target/start.png.
 * Where the app waits for the user it does the user's part: a tap on the first run's third guide
 * page; with -Dshakes=N, N shakes on the shake screen, each result tapped, and a tap on the
 * strategy animation after the last. With -Dlogin=number:password as well, from the main screen it
 * taps 查询, logs in at the login screen (on its real tab unless the number is a mobile) and, back
 * on the main screen, taps 查询 again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Integer.getInteger gives 0 when -Dport is absent or not a number, which is the same
		// value the tests pass.
		TradeService service = TradeService.start(Integer.getInteger("port", 0));
		System.setProperty("hiswe.server", service.address());
		try {
			Host host = new Host();
			host.launch();
			host.settle(3000, 60000);
			// findViewById returns null when the top screen has no such view, which is how a run
			// without the guide skips this step.
			View guidePage3 = host.top().findViewById(101);
			if (guidePage3 != null) {
				// the user's part on the first run's guide: a tap on its third page
				guidePage3.performClick();
				host.settle(6000, 60000);
			}
			// The condition is checked again on every pass, so the loop stops after N shakes or as
			// soon as the shake screen is no longer on top; with shakes at 0 it never runs.
			for (int i = 0; i < Integer.getInteger("shakes", 0) && host.top() instanceof YaoYiYaoActivity; i++) {
				host.top().findViewById(R.id.iv).performClick();
				YaoResultActivity result = host.until(YaoResultActivity.class);
				result.findViewById(R.id.framenLayout).performClick();
				host.settle(1000, 20000);
			}
			if (host.top() instanceof ClearActivity) {
				((ImageView) host.top().findViewById(R.id.img1)).performClick();
				host.settle(2000, 20000);
			}
			// The default "" has no colon, so the block is skipped. Only the first colon splits
			// the value: "13800000001:a:b" gives number "13800000001" and password "a:b".
			String login = System.getProperty("login", "");
			if (login.contains(":") && host.top() instanceof JsMainActivity) {
				host.top().findViewById(R.id.rb_main_query).performClick();
				host.logIn(host.until(LoginActivity.class), login.substring(0, login.indexOf(':')),
						login.substring(login.indexOf(':') + 1));
				host.settle(3000, 30000);
				// After the login the app may stay on another screen, and then the second tap is
				// skipped.
				if (host.top() instanceof JsMainActivity) {
					host.top().findViewById(R.id.rb_main_query).performClick();
					host.settle(3000, 30000);
				}
			}
			System.out.println("screens: " + String.join(" -> ", host.shown));
			System.out.println("showing: " + host.describe());
			// The decor view has been laid out by the earlier looper runs, so its width and height
			// are the screen's size in pixels.
			View screen = host.top().getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/start.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen saved to target/start.png");
		} finally {
			service.stop();
		}
	}
}
