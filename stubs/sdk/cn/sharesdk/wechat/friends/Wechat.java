/*
 * Stand-in for the ShareSDK library's WeChat (friends) platform (cn.sharesdk.wechat.friends.Wechat); not the real SDK:
 * written from this app's call sites only. Sharing through it reaches no network (see
 * cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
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
