/*
 * A TextView that underlines its text by setting the underline flag on its paint each time it
 * draws, then drawing as usual.
 */
package com.bravanix.jsView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 类描述：带线的textView
 *
 */
public class UnderlineTextView extends TextView {

	public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnderlineTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// setFlags replaces every paint flag with underline alone, which clears anti-aliasing, so
		// the next line turns it back on.
		getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		getPaint().setAntiAlias(true);// 抗锯齿
		super.onDraw(canvas);
	}

}
