/*
 * Stand-in for the ShareSDK library's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments); not the real SDK:
 * written from this app's call sites only. Sharing through it reaches no network (see
 * cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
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
