/*
 * Stand-in for the ShareSDK library's Yixin message type (cn.sharesdk.yixin.utils.YXMessage);
 * not the real SDK: the app uses it as a parameter type only.
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {

    public YXMessage() {
    }
}
