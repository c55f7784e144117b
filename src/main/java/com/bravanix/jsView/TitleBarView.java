/*
 * Builds a title bar by inflating the title_bar layout into this LinearLayout and caching its left
 * and right buttons, title text, title icon and two clickable container layouts in fields. Both
 * constructors resolve those references once, after the inflated bar is added. Every other method
 * reads the cached views, so each assumes the layout holds the matching ids. The public methods
 * then switch visibility, text, drawables and click listeners on those views, and several of them
 * also force a button visible as a side effect.
 */
package com.bravanix.jsView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravanix.jsActivity.R;

public class TitleBarView extends LinearLayout
{
	private Button btnLeft;
	private Button btnRight;
	private TextView tvTitle;
	private TextView TitleIcon;
	private LinearLayout titleText_ll;
	/**
	 * Public container around the left button; setLeftBtnOnclick puts its listener here, separate
	 * from any listener set on btnLeft itself.
	 */
	public LinearLayout leftBtnLayout;

	public TitleBarView(Context context)
	{
		super(context);

		// Inflated with no parent, so the bar's own root layout params from XML are dropped and
		// the MATCH_PARENT params below take their place.
		LinearLayout titlebar = (LinearLayout) inflate(context, R.layout.title_bar, null);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(titlebar, lp);
		initWidgetReference();
	}

	public TitleBarView(Context context, AttributeSet attr)
	{
		super(context, attr);
		LinearLayout titlebar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.title_bar, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		// Clears any existing children so the inflated bar is the only child; only this
		// constructor also centres the bar with gravity.
		this.removeAllViews();
		this.addView(titlebar, lp);

		// Must run after addView. findViewById searches this view's children, so earlier lookups
		// return null.
		initWidgetReference();
	}

	/**
	 * 初始化Widget的引用
	 */
	private void initWidgetReference()
	{
		btnLeft = (Button) findViewById(R.id.title_bar_btn_left);
		btnRight = (Button) findViewById(R.id.title_bar_btn_right);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// Each of these lookups returns null if its id is missing from title_bar, and the methods
		// that use that field would then fail.
		setTitleIcon((TextView) findViewById(R.id.title_icon));
		titleText_ll = (LinearLayout) findViewById(R.id.title_text_ll);
		leftBtnLayout = (LinearLayout) findViewById(R.id.title_bar_left_ll);
	}

	public Button getLeftButton()
	{
		return btnLeft;
	}

	public Button getRightButton()
	{
		return btnRight;
	}

	public TextView getTitleView()
	{
		return tvTitle;
	}

	public void setTitle(int resId)
	{
		tvTitle.setText(resId);
	}

	public void setTitle(String title)
	{
		tvTitle.setText(title);
	}

	public void hideLeftButton()
	{
		btnLeft.setVisibility(View.GONE);
	}

	public void showLeftButton()
	{
		btnLeft.setVisibility(View.VISIBLE);
	}

	public void hideRightButton()
	{
		btnRight.setVisibility(View.GONE);
	}

	public void showRightButton()
	{
		btnRight.setVisibility(View.VISIBLE);
	}

	public void setLeftText(String leftText)
	{
		// Turns the left button into plain text: it is shown, its background is dropped, and the
		// text is white at 18sp (setTextSize with a float takes sp).
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundDrawable(null);
		btnLeft.setTextColor(Color.WHITE);
		btnLeft.setTextSize(18.0f);
		btnLeft.setText(leftText);
	}

	public void setLeftButtonLooks(Drawable iconLeft, String strLeft)
	{
		if (iconLeft != null)
		{
			// setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
			// first sized to its minimum width and height.
			iconLeft.setBounds(0, 0, iconLeft.getMinimumWidth(), iconLeft.getMinimumHeight());
			btnLeft.setCompoundDrawables(iconLeft, null, null, null); // 设置左图标
		}
		else
		{
			// A null icon clears every compound drawable; this method leaves the button's
			// visibility and background as they were.
			btnLeft.setCompoundDrawables(null, null, null, null); // 设置左图标
		}
		if (strLeft != null)
		{
			btnLeft.setText(strLeft);
		}
		else
		{
			// Null text gives an empty label rather than keeping the old text.
			btnLeft.setText("");
		}

	}

	public void setRightButtonLooks(Drawable iconRight, String strRight, View.OnClickListener ocl)
	{
		btnRight.setVisibility(View.VISIBLE);
		if (iconRight != null)
		{
			// Unlike the left button, the right icon becomes the background; a null icon leaves
			// the current background in place.
			btnRight.setBackgroundDrawable(iconRight); // 设置图标
		}
		if (strRight != null)
		{
			btnRight.setText(strRight);
		}
		else
		{
			btnRight.setText("");
		}
		// Replaces any earlier listener, even when ocl is null.
		btnRight.setOnClickListener(ocl);
	}

	/**
	 * 设置左侧返回按钮
	 * @param ocl
	 */
	public void setLeftButtonBackLooks(View.OnClickListener ocl)
	{
		setLeftButtonLayoutParams();
		btnLeft.setOnClickListener(ocl);
		// Differs from setLeftButtonHomeLook only in also applying the btn_title_left background.
		btnLeft.setBackgroundResource(R.drawable.btn_title_left);
	}

	/**
	 * @Title:setRightButtonLoginLooks
	 * @Description:设置右按钮
	 * @param:@param ocl
	 * @return:void
	 */
	public void setRightButtonLoginLooks(View.OnClickListener ocl)
	{
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("登录");
		btnRight.setOnClickListener(ocl);
	}

	public void setLeftButtonHomeLook(View.OnClickListener ocl)
	{
		setLeftButtonLayoutParams();
		btnLeft.setOnClickListener(ocl);
	}

	/**
	 * 设置左按钮参数
	 */
	private void setLeftButtonLayoutParams()
	{
		btnLeft.setVisibility(View.VISIBLE);
	}

	public void setTitleIconDrawable(int backgroundImage)
	{
		getTitleIcon().setVisibility(View.VISIBLE);
		getTitleIcon().setBackgroundResource(backgroundImage);
	}

	/**
	 * @Title:titleTextLayoutOnclick
	 * @Description:设置中间标题的点击事件
	 * @param:@param ocl
	 * @return:void
	 */
	public void titleTextLayoutOnclick(View.OnClickListener ocl)
	{
		titleText_ll.setOnClickListener(ocl);
	}

	/**
	 * @Title:setLeftBtnOnclick
	 * @Description:设置左边标题栏的点击事件
	 * @param:@param ocl
	 * @return:void
	 */
	public void setLeftBtnOnclick(View.OnClickListener ocl)
	{
		leftBtnLayout.setOnClickListener(ocl);
	}

	public TextView getTitleIcon()
	{
		return TitleIcon;
	};

	public void setTitleIcon(TextView titleIcon)
	{
		TitleIcon = titleIcon;
	}
}
