/*
 * Stand-in for the ChinaPay (银联) payment plug-in's payment screen
 * (com.lanvilio.chinapay.activity.Initialize); not the real plug-in: written from this app's call
 * sites only. There is no payment service here: the screen closes at once and leaves a pay
 * result that reads as not paid. Only a test's own call
 * (CPGlobaInfo.setPayResultForTest) can make a result read as paid.
 */
package com.lanvilio.chinapay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanvilio.chinapay.util.CPGlobaInfo;

public class Initialize extends Activity {

    /** The extra that carries the order data from the app's trading service. */
    private static final String EXTRA_XML = "xml";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderData = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_XML);
        CPGlobaInfo.recordNotPaid(orderData);
        finish();
    }
}
