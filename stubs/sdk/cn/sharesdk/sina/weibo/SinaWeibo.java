/*
 * Stand-in for the ShareSDK library's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo); not the real SDK:
 * written from this app's call sites only. Sharing through it reaches no network (see
 * cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** The params type for this platform; it adds nothing to Platform.ShareParams. */
    public static class ShareParams extends Platform.ShareParams {
        public ShareParams() {
        }
    }
}
