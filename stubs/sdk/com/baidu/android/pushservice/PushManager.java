/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice.PushManager);
 * not the real SDK: written from this app's call sites only. It binds to no push service and
 * never delivers a message; it only keeps what it is given.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static volatile String apiKey;
    private static volatile CustomPushNotificationBuilder notificationBuilder;
    private static volatile List<String> tags = new ArrayList<String>();

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
    }

    public static void setNotificationBuilder(Context context, int builderId,
            CustomPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    /**
     * The real SDK sends the tags to the push server; here they are only copied locally.
     */
    public static void setTags(Context context, List<String> tags) {
        PushManager.tags = tags == null ? new ArrayList<String>() : new ArrayList<String>(tags);
    }
}
