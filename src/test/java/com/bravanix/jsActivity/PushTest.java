/*
 * Checks that opening PushMessageResponseActivity, as a tapped notification does, ends on the main
 * screen, and that the main screen then registers push with PushManager. JsMainActivity's
 * pushServiceStart and PushManager's apiKey are static, so the test resets them first; otherwise
 * values left by earlier tests in the same process would decide the result. The key, tag list and
 * custom notification builder are then read back from PushManager's static fields by reflection.
 */
package com.bravanix.jsActivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** J32: a tapped notification opens the main screen, which registers push once per process. */
public class PushTest extends AppTest {

	@Test
	public void notificationOpensMainWhichRegistersPush() {
		ReflectionHelpers.setStaticField(JsMainActivity.class, "pushServiceStart", false);
		ReflectionHelpers.setStaticField(PushManager.class, "apiKey", null);
		host.start(new Intent(RuntimeEnvironment.getApplication(), PushMessageResponseActivity.class));
		host.top(JsMainActivity.class);
		assertEquals("stand-in-push-key", ReflectionHelpers.getStaticField(PushManager.class, "apiKey"));
		assertEquals(Arrays.asList("laiqian"), ReflectionHelpers.getStaticField(PushManager.class, "tags"));
		// The builder is checked field by field, and its icon by resource entry name, because the
		// resource id alone says nothing readable.
		Object builder = ReflectionHelpers.getStaticField(PushManager.class, "notificationBuilder");
		assertEquals(R.layout.notification_custom_builder, (int) ReflectionHelpers.getField(builder, "layoutId"));
		assertEquals(R.id.notification_title, (int) ReflectionHelpers.getField(builder, "titleViewId"));
		assertEquals("simple_notification_icon", RuntimeEnvironment.getApplication().getResources()
				.getResourceEntryName((int) ReflectionHelpers.getField(builder, "layoutDrawable")));
	}
}
