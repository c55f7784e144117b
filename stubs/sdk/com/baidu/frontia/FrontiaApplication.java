/*
 * Stand-in for the Baidu Frontia (push/cloud) SDK's application base class
 * (com.baidu.frontia.FrontiaApplication); not the real SDK: written from this app's call sites
 * only. It is a plain android.app.Application and sets up nothing.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

    /** Nothing to set up in the stand-in. */
    public static void initFrontiaApplication(Context context) {
    }
}
