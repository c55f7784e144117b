/*
 * Stand-in for the ShareSDK library's Renren platform (cn.sharesdk.renren.Renren); not the real SDK:
 * written from this app's call sites only. Sharing through it reaches no network (see
 * cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {

    public static final String NAME = "Renren";

    public Renren() {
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
