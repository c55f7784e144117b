/*
 * Hosts the about screen by creating a MoreAboutFragment in onCreate and pushing it onto the
 * activity's fragment stack.
 */
package com.bravanix.jsActivity.more;

import android.os.Bundle;

import com.bravanix.jsActivity.BaseFragmentActivity;

public class MoreAboutActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MoreAboutFragment maf = new MoreAboutFragment();
		addFragmentToStack(maf);
	}
}
