/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics.MobclickAgent); not
 * the real SDK: written from this app's call sites only. It records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
