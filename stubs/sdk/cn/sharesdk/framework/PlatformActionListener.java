/*
 * Stand-in for the ShareSDK library's PlatformActionListener
 * (cn.sharesdk.framework.PlatformActionListener); not the real SDK: written from this app's
 * call sites only. The stand-in Platform only ever calls onComplete.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
