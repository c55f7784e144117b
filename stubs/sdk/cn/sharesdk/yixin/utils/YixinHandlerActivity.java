/*
 * Stand-in for the ShareSDK library's Yixin callback screen
 * (cn.sharesdk.yixin.utils.YixinHandlerActivity); not the real SDK: written from this app's
 * call sites only. No Yixin client exists here, so no message ever arrives.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public class YixinHandlerActivity extends Activity {

    /** Called for a message from the Yixin client; the stand-in never calls it. */
    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
