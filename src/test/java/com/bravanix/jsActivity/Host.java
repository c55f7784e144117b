/*
 * Keeps its own list of ActivityController entries as the back stack, because under Robolectric no
 * activity is started on its own. After every looper run, sync finishes the activities that are
 * finishing and pushes the ones the app started, and repeats until nothing changes. A push pauses
 * and stops the activity below around the new one's setup. A finish destroys the entry, restarts
 * the one beneath when the finished one was on top, delivers the result and then resumes it. until
 * and settle mix looper time with real sleeps so that network threads can answer.
 */
package com.bravanix.jsActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanix.jsActivity.user.LoginActivity;
import com.bravanix.net.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android host's part under Robolectric: keeps the activity stack, starts the activities
 * the app asks for, finishes those that finish, hands results back to the requester and runs the
 * main looper's clock while the app's own threads work in real time.
 */
public class Host {

	/**
	 * requester is null and requestCode is -1 for starts that come from the test. stopped records
	 * that pause and stop have already run, so they are never called twice.
	 */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity requester;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, Activity requester, int requestCode) {
			this.controller = controller;
			this.requester = requester;
			this.requestCode = requestCode;
		}
	}

	/**
	 * The last element is the top activity.
	 */
	private final List<Entry> stack = new ArrayList<Entry>();
	/** Intents for activities outside the app (browser, dialler, home screen). */
	public final List<Intent> external = new ArrayList<Intent>();
	/** Every activity class shown, in order. */
	public final List<String> shown = new ArrayList<String>();

	public Host() {
		// every bundled sound plays for 300 ms
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Starts the manifest's launcher activity. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first match is taken; if the manifest has no launcher activity, get(0) throws.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return start(main);
	}

	public <T extends Activity> T start(Class<T> cls) {
		return cls.cast(start(new Intent(RuntimeEnvironment.getApplication(), cls)));
	}

	public Activity start(Intent intent) {
		// A request code of -1 means that finish delivers no result.
		push(intent, null, -1);
		// sync may push activities that the new one started during setup. When that happens top()
		// is not the started class, and start(Class) throws a ClassCastException.
		sync();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The top activity, which must be of the given class. */
	public <T extends Activity> T top(Class<T> cls) {
		Activity top = top();
		if (!cls.isInstance(top)) {
			throw new AssertionError("expected " + cls.getSimpleName() + " on top, found "
					+ (top == null ? "nothing" : top.getClass().getSimpleName()));
		}
		return cls.cast(top);
	}

	/** Runs the main looper for ms of app time, following the activity changes it brings. */
	public void run(long ms) {
		// The first sync applies changes made outside a run, such as a performClick, before any
		// time passes.
		sync();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		sync();
	}

	/** Runs the app (its own threads in real time too) until cond holds; fails after 20 s. */
	public void until(BooleanSupplier cond) {
		// The 20 s deadline is real time. Each pass gives the looper 50 ms and then sleeps 20 ms,
		// and the condition is checked only after a run.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			run(50);
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; top is " + describe());
			}
			sleep(20);
		}
	}

	/** Runs the app until the given activity class is on top. */
	public <T extends Activity> T until(Class<T> cls) {
		until(() -> cls.isInstance(top()));
		return cls.cast(top());
	}

	/** Runs the app until its screens stay unchanged for quietMs of real time (at most maxMs). */
	public void settle(long quietMs, long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		// Screens are compared through describe, so a dialog that appears or closes also counts as
		// a change. Unlike until, this returns quietly once maxMs has passed. For settle(3000,
		// 60000): three quiet seconds, or 60 s at most.
		String last = describe();
		long since = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			run(100);
			sleep(20);
			String now = describe();
			if (!now.equals(last)) {
				last = now;
				since = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - since >= quietMs) {
				return;
			}
		}
	}

	public String describe() {
		Activity top = top();
		return (top == null ? "nothing" : top.getClass().getSimpleName()) + (dialog() != null ? " + dialog" : "");
	}

	/** The dialog showing last, leaving out the loading dialog of a request; or null. */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The search runs newest first, so a request's loading spinner never hides a message
		// dialog under it.
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && !(d instanceof LoadingDialog)) {
				return d;
			}
		}
		return null;
	}

	/** Whether a request's loading dialog is showing, i.e. a request is still on its way. */
	public static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof LoadingDialog) {
				return true;
			}
		}
		return false;
	}

	/** The showing dialog with a view that shows this text (other dialogs may be over it), or null. */
	public static Dialog dialogWith(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs are searched in the order they were shown, so the oldest match wins.
			if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
				return d;
			}
		}
		return null;
	}

	/** Runs the app until a dialog showing this text is up, and returns it. */
	public Dialog untilDialog(String text) {
		until(() -> dialogWith(text) != null);
		return dialogWith(text);
	}

	/** Clicks the view showing exactly this text in the dialog. */
	public void tap(Dialog dialog, String text) {
		click(dialog.getWindow().getDecorView(), text);
	}

	/** Clicks the view showing exactly this text in the latest dialog. */
	public void clickInDialog(String text) {
		Dialog d = dialog();
		if (d == null) {
			throw new AssertionError("no dialog showing; top is " + describe());
		}
		click(d.getWindow().getDecorView(), text);
	}

	/** Clicks the view under root that shows exactly this text. */
	public void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"");
		}
		v.performClick();
		run(0);
	}

	public static View find(View root, String text) {
		// contentEquals requires the exact text. The search is depth-first and checks no
		// visibility, so a hidden view can match.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Logs in on the login screen as the user does: on its real tab unless the number is a mobile. */
	public void logIn(LoginActivity screen, String number, String password) {
		// Exactly 11 characters is taken for a mobile number; any other length, such as an
		// 18-character identity number, uses the real tab.
		boolean real = number.length() != 11;
		if (real) {
			screen.findViewById(R.id.rb_login_real).performClick();
		}
		((EditText) screen.findViewById(real ? R.id.et_login_real : R.id.et_login_phone)).setText(number);
		((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
		screen.findViewById(R.id.btn_login).performClick();
		run(0);
	}

	/** Presses the back key on the top activity. */
	public void back() {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0);
	}

	private void sync() {
		boolean changed = true;
		while (changed) {
			changed = false;
			// The loop walks a copy, because finish removes entries. The outer loop repeats
			// because lifecycle calls made here can finish activities or start new ones.
			for (Entry e : new ArrayList<Entry>(stack)) {
				if (e.controller.get().isFinishing()) {
					finish(e);
					changed = true;
				}
			}
			IntentForResult next;
			while ((next = nextStarted()) != null) {
				// The requester is whatever is on top when the intent is taken. An intent without
				// a component goes to external.
				Activity requester = top();
				if (next.intent.getComponent() == null) {
					external.add(next.intent);
				} else {
					push(next.intent, requester, next.requestCode);
				}
				changed = true;
			}
		}
	}

	private IntentForResult nextStarted() {
		return ReflectionHelpers.callInstanceMethod(
				Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation()), "getNextStartedActivityForResult");
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, Activity requester, int requestCode) {
		Class<? extends Activity> cls;
		try {
			// A component that is not a class in the test's classpath is recorded as external.
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			external.add(intent);
			return;
		}
		Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The old activity is paused before the new one's setup and stopped after it, which is the
		// order a device uses.
		if (below != null && !below.stopped) {
			below.controller.pause();
		}
		Entry e = new Entry(Robolectric.buildActivity(cls, intent), requester, requestCode);
		stack.add(e);
		shown.add(cls.getSimpleName());
		e.controller.setup();
		if (below != null && !below.stopped) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	private void finish(Entry e) {
		// Whether the entry was on top must be known before it is removed.
		boolean wasTop = e == stack.get(stack.size() - 1);
		stack.remove(e);
		if (!e.stopped) {
			e.controller.pause().stop();
		}
		e.controller.destroy();
		Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (wasTop && top != null && top.stopped) {
			// The restart comes before the result and the resume after it, so onActivityResult
			// arrives between them, as it does on a device.
			top.controller.restart();
		}
		// A result is delivered only for requests made with a code of at least 0, and only to a
		// requester that has not been destroyed.
		if (e.requestCode >= 0 && e.requester != null && !e.requester.isDestroyed()) {
			shadowOf(e.requester).callOnActivityResult(e.requestCode, shadowOf(e.controller.get()).getResultCode(),
					shadowOf(e.controller.get()).getResultIntent());
		}
		if (wasTop && top != null && top.stopped) {
			top.controller.resume();
			top.stopped = false;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so that callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
