/*
 * Hosts the personal-info screen by creating a MorePersonFragment in onCreate and pushing it onto
 * the activity's fragment stack.
 */
package com.bravanix.jsActivity.more;

import android.os.Bundle;

import com.bravanix.jsActivity.BaseFragmentActivity;

public class MorePersonActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MorePersonFragment mpf = new MorePersonFragment();
		addFragmentToStack(mpf);
	}
}
