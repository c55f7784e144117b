/*
 * Stand-in for the ShareSDK social-sharing library's entry point (cn.sharesdk.framework.ShareSDK);
 * not the real SDK: written from this app's call sites only. It talks to no social network:
 * getPlatform hands out a local Platform object whose share() reports a finished share.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private ShareSDK() {
    }

    /** Nothing to set up in the stand-in; the app calls it before getPlatform. */
    public static void initSDK(Context context) {
    }

    /**
     * Returns a new platform object for one of the platform names the app uses ("Wechat",
     * "WechatMoments", "SinaWeibo", "Renren", "Yixin", "YixinMoments"), or null for any other
     * name. Each call gives a fresh object, so a listener set on one never reaches another.
     */
    public static Platform getPlatform(Context context, String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case Wechat.NAME:
                return new Wechat();
            case WechatMoments.NAME:
                return new WechatMoments();
            case SinaWeibo.NAME:
                return new SinaWeibo();
            case Renren.NAME:
                return new Renren();
            case "Yixin":
            case "YixinMoments":
                return new NamedPlatform(name);
            default:
                return null;
        }
    }

    /** A platform the app reaches by name only (Yixin, YixinMoments). */
    private static final class NamedPlatform extends Platform {
        private final String name;

        NamedPlatform(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
