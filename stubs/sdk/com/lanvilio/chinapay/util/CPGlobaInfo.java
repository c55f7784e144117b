/*
 * Stand-in for the ChinaPay (银联) payment plug-in's global state
 * (com.lanvilio.chinapay.util.CPGlobaInfo); not the real plug-in: written from this app's call
 * sites only. It holds the order data last handed to the plug-in and the pay result that
 * Utils.getPayResult() reads.
 */
package com.lanvilio.chinapay.util;

public class CPGlobaInfo {

    /** The result the stand-in's payment screen leaves: a respCode other than "0000". */
    static final String NOT_PAID = "<respCode>1001</respCode>";

    /** The pay result, null when there is none. */
    static volatile String payResult;

    /** The order data ("xml" extra) last handed to the payment screen. */
    static volatile String orderXml;

    private CPGlobaInfo() {
    }

    /** Resets the plug-in's global state: no order data, no pay result. */
    public static void init() {
        payResult = null;
        orderXml = null;
    }

    /**
     * Called by the stand-in's payment screen when it closes: keeps the order data and leaves a
     * result that reads as not paid. It cannot produce a paid result.
     */
    public static void recordNotPaid(String orderData) {
        orderXml = orderData;
        payResult = NOT_PAID;
    }

    /**
     * For tests only; nothing in the app calls it. Sets the pay result that Utils.getPayResult()
     * returns until the next init(), e.g. "<respCode>0000</respCode>" for a paid order
     * (callers read characters 10 to 13 as the code), or null for no result.
     */
    public static void setPayResultForTest(String result) {
        payResult = result;
    }
}
