/*
 * Builds a styled message dialog from one inflated layout, with optional icon, title, content and
 * data text and a row of buttons added at runtime. Every convenience constructor first delegates
 * to the one-argument constructor, so dialogView exists before the setters look up its child views
 * by id. Buttons are inflated into a container with equal weights, and a 1-pixel divider is
 * inserted between the first and second button. A button given no listener cancels the dialog, and
 * so does the listener from getJustCancelDialogClickListener.
 */
package com.bravanix.jsDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanix.jsActivity.R;

/**
 * dialog
 * 
 */
public class JsDialog extends Dialog {
	private View dialogView;
	/**
	 * Kept to inflate buttons and resolve color resources after construction.
	 */
	private Context context;

	public JsDialog(Context context) {
		super(context, R.style.CebDialog);
		this.context = context;

		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);
		// Match-parent width and wrap-content height make the dialog span the window width and
		// grow with its content.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setContentView(dialogView, params);
	}

	public JsDialog(Context context, int icon, String title, String content) {
		this(context);
		setIcon(context.getResources().getDrawable(icon));
		setTitle(title);
		setContent(content);
	}

	public JsDialog(Context context, int icon, String title, String content, String data) {
		this(context);
		setIcon(context.getResources().getDrawable(icon));
		setTitle(title);
		setContent(content);
		setData(data);
	}

	public JsDialog(Context context, String msg) {
		this(context);
		setContent(msg);
	}

	public JsDialog(Context context, int icon, String title, SpannableString content) {
		this(context);
		setIcon(context.getResources().getDrawable(icon));
		setTitle(title);
		setContent(content);
	}

	/**
	 * Unlike the other constructors, this one also adds a single "好的" button that cancels the
	 * dialog.
	 */
	public JsDialog(Context context, String title, String content) {
		this(context);
		setTitle(title);
		setContent(content);
		addButton("好的", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JsDialog.this.cancel();
			}
		});
	}

	public void setIcon(Drawable icon) {
		ImageView iv = (ImageView) dialogView.findViewById(R.id.iv_icon);
		iv.setImageDrawable(icon);
	}

	public void setTitle(String title) {
		TextView tv = (TextView) dialogView.findViewById(R.id.tv_title);
		// A null or empty title hides the view entirely, so it takes no space.
		if (title != null && !"".equals(title)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	public void setContent(String content) {
		TextView tv = (TextView) dialogView.findViewById(R.id.tv_content);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setVisibility(View.VISIBLE);
		// These padding values are raw pixels, not density-independent units.
		tv.setPadding(0, 20, 0, 20);
		tv.setText(content);
		tv.setTextColor(Color.BLACK);
		// The view is made visible above and hidden here when the text is null or empty, so its
		// final state follows the latest call.
		if (TextUtils.isEmpty(content)) {
			tv.setVisibility(View.GONE);
		}
	}

	public void setData(String content) {
		TextView tv = (TextView) dialogView.findViewById(R.id.tv_data);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setVisibility(View.VISIBLE);
		tv.setPadding(0, 20, 0, 20);
		tv.setText(content);
		tv.setTextColor(Color.BLACK);
		if (TextUtils.isEmpty(content)) {
			tv.setVisibility(View.GONE);
		}
	}

	public void setContent(SpannableString content) {
		TextView tv = (TextView) dialogView.findViewById(R.id.tv_content);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setVisibility(View.VISIBLE);
		tv.setPadding(0, 20, 0, 20);
		tv.setText(content);
		tv.setTextColor(Color.BLACK);
		// 设置SpannableStringBuilder 文本字体点击事件
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		if (TextUtils.isEmpty(content)) {
			tv.setVisibility(View.GONE);
		}
	}

	public void addButton(String buttonName, View.OnClickListener onClickListener) {
		// Passing -1 tells the four-argument overload to use a transparent background instead of a
		// drawable.
		addButton(buttonName, onClickListener, -1, R.color.bg_query_total);
	}

	/**
	 * backgroundImage is a drawable resource id or -1, and textColor is a color resource id, not a
	 * color value.
	 */
	public void addButton(String buttonName, View.OnClickListener onClickListener, int backgroundImage, int textColor) {
		LinearLayout buttonContainer = (LinearLayout) dialogView.findViewById(R.id.ll_button_container);
		// Inflating with the container as parent but without attaching gives the button
		// LinearLayout.LayoutParams, which the weight cast below relies on.
		Button button = (Button) LayoutInflater.from(context).inflate(R.layout.dialog_view_button, buttonContainer, false);
		button.setVisibility(View.VISIBLE);
		button.setText(buttonName);
		button.setTextColor(context.getResources().getColor(textColor));
		if (backgroundImage != -1) {
			button.setBackgroundResource(backgroundImage);
		} else {
			button.setBackgroundColor(Color.TRANSPARENT);
		}
		// A null listener is replaced by one that cancels the dialog.
		if (onClickListener != null) {
			button.setOnClickListener(onClickListener);
		} else {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JsDialog.this.cancel();
				}
			});
		}
		// Only when exactly one child is present is a 1-pixel-wide divider added before the new
		// button; starting from an empty container, three buttons give button, divider, button,
		// button.
		if (buttonContainer.getChildCount() == 1) {
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setBackgroundColor(context.getResources().getColor(R.color.line1));
			buttonContainer.addView(tv, params);
		}
		((LinearLayout.LayoutParams) button.getLayoutParams()).weight = 1;
		buttonContainer.addView(button);
	}

	public View.OnClickListener getJustCancelDialogClickListener() {
		// Returns a new listener on each call; cancel also fires any OnCancelListener before
		// dismissing.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JsDialog.this.cancel();
			}
		};
	}

	/**
	 * Sets both cancel paths in one call; in the platform Dialog, setCanceledOnTouchOutside(true)
	 * also turns cancelable on, so passing (false, true) leaves the back key able to cancel.
	 */
	public void setMissMethod(boolean cancelable, boolean outsiteCancelable) {
		this.setCancelable(cancelable);// 返回键是否可取消Dialog
		this.setCanceledOnTouchOutside(outsiteCancelable);// 点击外部是否可取消Dialog
	}
}
