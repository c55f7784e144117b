/*
 * Hosts ShareContentFragment, adding it to the stack with the base class's animated add when the
 * activity is created.
 */
package com.bravanix.jsActivity.query;

import android.os.Bundle;

import com.bravanix.jsActivity.BaseFragmentActivity;

public class ShareContentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ShareContentFragment contentFragment = new ShareContentFragment();
		addAnimFragmentToStack(contentFragment);

	}
}
