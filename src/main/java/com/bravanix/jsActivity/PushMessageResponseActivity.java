/*
 * Opens JsMainActivity for a result with request code 9999 as soon as it is created, using the
 * launcher's slide transition, and stays beneath it without finishing.
 */
package com.bravanix.jsActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class PushMessageResponseActivity extends Activity {

	  @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_push_message_response);
          Intent in = new Intent(PushMessageResponseActivity.this, JsMainActivity.class);
          // No onActivityResult is defined here, so the returned result is not read.
          startActivityForResult(in, 9999);
          this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.push_message_response, menu);
		return true;
	}

}
