package com.bravanix.jsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TradeService;

/**
 * Base of the app's tests: the trading-service stand-in runs in-process on a free port, the app's
 * hiswe.server setting points at it, and a Host plays the device's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected TradeService service;
	protected Host host;

	@Before
	public void startService() throws Exception {
		service = TradeService.start(0);
		System.setProperty("hiswe.server", service.address());
		host = new Host();
	}

	@After
	public void stopService() {
		System.clearProperty("hiswe.server");
		service.stop();
	}
}
