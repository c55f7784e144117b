/*
 * Stand-in for the ChinaPay (银联) payment plug-in's Utils (com.lanvilio.chinapay.util.Utils);
 * not the real plug-in: written from this app's call sites only.
 */
package com.lanvilio.chinapay.util;

public class Utils {

    private Utils() {
    }

    /**
     * The result of the last payment: null when there is none (none yet, or CPGlobaInfo.init()
     * ran since), otherwise an XML string starting with "<respCode>XXXX</respCode>", where
     * "0000" means paid.
     */
    public static String getPayResult() {
        return CPGlobaInfo.payResult;
    }
}
