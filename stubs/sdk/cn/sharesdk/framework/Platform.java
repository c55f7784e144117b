/*
 * Stand-in for the ShareSDK library's Platform (cn.sharesdk.framework.Platform) and its
 * ShareParams; not the real SDK: written from this app's call sites only. share() hands the
 * params to nothing and reports a finished share (onComplete) to the listener.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    /** Share type for a web page (title, text, link and image). */
    public static final int SHARE_WEBPAGE = 4;

    /** The action code passed to the listener for a share. */
    private static final int ACTION_SHARE = 9;

    private volatile PlatformActionListener listener;

    /** The platform's name, as given to ShareSDK.getPlatform. */
    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends nothing anywhere. The report is posted to the main looper, and goes to the listener
     * set when it runs (so a listener set right after share() still gets it); with no listener
     * then, nobody hears of it.
     */
    public void share(ShareParams params) {
        // The real ShareSDK Platform.share hands the params to the platform's client or service
        // and can end in onError or onCancel. Here params is never read, so even null params end
        // in onComplete.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** What to share. The stand-in keeps the values and does nothing else with them. */
    public static class ShareParams {
        public String text;
        private String title;
        private String url;
        private String titleUrl;
        private String imagePath;
        private String comment;
        private int shareType;
        private int contentType;

        public ShareParams() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }
    }
}
