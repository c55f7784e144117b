/*
 * A dialog in the TranslucentDialog style that shows the loading_dialog layout centred on screen,
 * with setMessage writing text into that layout's loading_message view.
 */
package com.bravanix.net;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravanix.jsActivity.R;

public class LoadingDialog extends Dialog {
	private View layout;
	
	public LoadingDialog(Context context) {
		super(context, R.style.TranslucentDialog);
		
		WindowManager.LayoutParams wl;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.loading_dialog, null);
		setContentView(layout);
		
		// Gravity is changed on the window's attribute object and written back, so the window
		// applies it.
		wl = getWindow().getAttributes();
		wl.gravity = Gravity.CENTER;
		getWindow().setAttributes(wl);
	}
	
	public void setMessage(String msg) {
		TextView messageView = (TextView) layout.findViewById(R.id.loading_message);
		messageView.setText(msg);
	}
}
