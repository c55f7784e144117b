/*
 * Subclasses the ShareSDK Yixin handler activity and ignores every message delivered to it.
 */
package com.bravanix.jsActivity.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity{

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
