/*
 * Draws a line chart from an ordered key-to-number map, with six value labels down the left edge,
 * month labels along the bottom and a polyline through the points. A thin cursor popup can be
 * dragged across the columns. setData stores the map and installs the gesture detector, and
 * setXtag supplies the column labels. onDraw runs drawY before drawLine, because drawY derives the
 * Y range and formatter that drawLine and the touch callbacks later read. Touches pass through
 * onTouch to onDown and onScroll, which snap the cursor to a column, create or move the
 * PopupWindow, and report that column's key, value and screen y to the OnChangeListener.
 */
package com.bravanix.jsView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravanix.jsActivity.DevConst;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint({ "DrawAllocation", "ResourceAsColor" })
public class MyChartView extends View implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	// Insertion order gives each point its column index in drawLine and the key lookup in onDown
	// and onScroll.
	private LinkedHashMap<String, Double> dataMap;
	// drawX calls Integer.parseInt on each entry, so every tag must be an integer string, and
	// drawX only runs with two or more tags.
	private String[] Xtag;// X轴坐标值
	// scrrenHeight is not measured here; it is the height passed to setData and picks which cursor
	// x formula onDown and onScroll use.
	private int locationX, locationY, scrrenHeight; // 当前view距离当前屏幕左边的距离；当前view距离当前屏幕顶部的距离，以及屏幕高度
	// Y values are data values times 1000. Yratio is one fifth of the Y range, and XstepValue is
	// plot width over Xratio, the number of gaps between points.
	private double Yratio, YmaxValue, YminValue, YstepValue,
			Xratio, XstepValue;// Yradio：y轴 比例数值；YmaxValue、
								// YminValue：y轴最大最小值；YstepValue：y轴每个刻度值所占屏幕像素值
	private int lineColor = Color.BLACK;// 热点tip 折线颜色
	// Colour of the cursor view, applied only when the popup view is created.
	private int cusorLine = Color.RED;
	// Starts at 0, which Android draws as a hairline stroke.
	private float lineWidth;
	private int textPaintBG = Color.BLACK;
	private int chartBG = Color.BLACK;
	private GestureDetector mGestureDetector;
	// Created in drawY, so onDown and onScroll depend on at least one draw with data having
	// happened.
	private DecimalFormat df;
	// Cursor x from the last touch; onDown ignores a touch within one column step of it, and it
	// starts at 0.
	private float lastx;
	// Created lazily by the first touch, dismissed on every redraw, and released by dismissPop.
	private PopupWindow mpop;

	// Width of the left label margin and height of the bottom label margin in pixels; setData
	// overwrites it.
	public float TEXTSIZE = 120;

	public MyChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChartView(Context context) {
		super(context);
	}

	private OnChangeListener mListener;

	// xpos is the snapped cursor x in view coordinates, ypos a screen y that includes locationY, x
	// the map key, and d the value rounded to two decimals times 1000.
	public interface OnChangeListener {
		abstract public void onChange(float xpos, float ypos, String x, double d);
	}

	/**
	 * 
	 * @param listener
	 *            当热点tip滑动时，返回坐标
	 */
	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	// Xratio is the count of gaps between points, so 13 entries give 12 (an empty map gives -1).
	// Touches do nothing until setXtag is also called, because onTouch checks Xtag.
	public void setData(LinkedHashMap<String, Double> map, int height) {
		this.dataMap = map;
		Xratio = dataMap.size() - 1;

		// Scales the margin with density, e.g. DENSITY 480 gives 20 + 60 * 2 = 140 px.
		TEXTSIZE = 20 + (60 * (DevConst.DENSITY / 240.0F));

		int[] location = new int[2];
		getLocationOnScreen(location);
		locationX = location[0];
		locationY = location[1];
		this.scrrenHeight = height;

		// The view is both the gesture listener and its own touch listener, so events flow onTouch
		// to detector to onDown/onScroll.
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
	}

	/**
	 * Y坐标的绘画图
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawY(Canvas canvas, Paint paint) {
		// Values are copied and sorted only to read the smallest and largest.
		List<Double> coll = new ArrayList<Double>();
		Iterator<Map.Entry<String, Double>> it = dataMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Double> entry = it.next();
			double value = entry.getValue();
			coll.add(value);
		}

		Collections.sort(coll);
		// Y轴最大值与最小值
		YminValue = Math.floor(coll.get(0) * 1000);// 最小值
		YmaxValue = Math.ceil(coll.get(coll.size() - 1) * 1000);// 最大值
		if (YmaxValue > 0) {
			YmaxValue = YmaxValue * 1.3;
		} else {
			YmaxValue = YmaxValue * 0.8;
		}
		if (YminValue < 0) {
			YminValue = YminValue * 1.1;
		} else {
			YminValue = YminValue * 0.98;
		}

		df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
		// With all values equal, e.g. all zero, both bounds stay 0; lowering min by 1 keeps Yratio
		// non-zero.
		if (YmaxValue == YminValue) {
			YminValue = YminValue - 1;
		}
		// 获取Y坐标值
		Log.i("info", "最大值为： " + YmaxValue + ";" + "   最小值为： " + YminValue);

		double mind = 0;
		// Labels run top to bottom: max, four steps of mind rounded to two decimals, then min.
		// With 3250 and 1209.32, mind = 408.14, giving 3250, 2841.86, 2433.72, 2025.58, 1617.44,
		// 1209.32.
		double YNumber[] = new double[6];
		mind = Double.valueOf(df.format((YmaxValue - YminValue) / 5));
		double stemp = YmaxValue;
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				YNumber[i] = YmaxValue;
			} else if (i == 5) {
				YNumber[5] = YminValue;
			} else {
				Log.i("info", "mind = " + mind);
				YNumber[i] = Double.parseDouble(df.format(stemp - mind));
				stemp = Double.parseDouble(df.format(stemp - mind));
				Log.i("info", "stemp = " + stemp);
			}
		}
		paint.setTextSize(30 * (DevConst.DENSITY / 240.0F));
		Rect rect = new Rect();
		paint.getTextBounds(YNumber[0] + "", 0, (YNumber[0] + "").length(),
				rect);
		// The top label's baseline is dropped by its text height so it draws inside the view.
		int strhei = rect.height();
		for (int i = 0; i < 6; i++) {
			String str = df.format(YNumber[i]);
			Log.i("info", "Y轴中的数据= " + YNumber[i]);
			if (i == 0) {
				canvas.drawText(str, 0, strhei, paint);// 第一条横线，Y轴数值OK
			} else {
				// Label i sits on the line at i * (h - TEXTSIZE) / 5. Grid lines are drawn only
				// for i 1 to 4, because the frame already covers the top and bottom edges.
				canvas.drawText(str, 0, i * (getHeight() - TEXTSIZE)
						/ (YNumber.length - 1), paint);// 第一条横线。Y轴数值
				if (i != YNumber.length - 1) {
					paint.setColor(Color.GRAY);
					canvas.drawLine(TEXTSIZE, i * (getHeight() - TEXTSIZE)
							/ (YNumber.length - 1), getWidth(), i
							* (getHeight() - TEXTSIZE) / (YNumber.length - 1),
							paint);// 第一坐标的横线
					paint.setColor(Color.BLACK);// 用了Y坐标数值结束后，重置Color及可保证折线颜色不受影响
				}
			}
		}
	}

	/**
	 * X坐标轴的绘画图
	 * 
	 * @param canvas
	 * @param paint
	 * @param paint_y
	 */
	private void drawX(Canvas canvas, Paint paint, Paint paint_y) {
		// strwid, measured from the first tag plus one digit, pulls the last label left so it ends
		// at the right edge. The label baseline sits height pixels below the frame bottom.
		paint.setTextSize(25 * (DevConst.DENSITY / 240.0F));
		Rect rect = new Rect();
		String s = Xtag[0] + "1";
		paint.getTextBounds(s, 0, s.length(), rect);
		int strwid = rect.width();
		int height = rect.height() + 4;// 4代表X坐标数值的高度距离
		for (int j = 0; j < Xtag.length; j++) {

			// A tag that is not an integer throws NumberFormatException here.
			String str = Integer.parseInt(Xtag[j]) + "月";
			paint.setColor(Color.BLACK);
			if (j == 0) {
				// Middle labels start TEXTSIZE/2 left of their column line. The first label is
				// fixed at TEXTSIZE/2, and the last sits at getWidth() - strwid.
				canvas.drawText(str, TEXTSIZE / 2
						, getHeight() - (TEXTSIZE - height), paint);
			} else if (j == Xtag.length - 1) {
				canvas.drawText(str, (getWidth() - strwid) * j
						/ (Xtag.length - 1), getHeight() - (TEXTSIZE - height),
						paint);
			} else {
				canvas.drawText(str, j * (getWidth() - TEXTSIZE)
						/ (Xtag.length - 1) + TEXTSIZE / 2, getHeight()
						- (TEXTSIZE - height), paint);
				
				//竖线
				paint_y.setColor(Color.GRAY);
				// Vertical grid lines are drawn only for middle columns; the first and last
				// columns fall on the frame edges.
				canvas.drawLine(j * (getWidth() - TEXTSIZE) / (Xtag.length - 1)
						+ TEXTSIZE, 0, j * (getWidth() - TEXTSIZE)/(Xtag.length - 1) + TEXTSIZE, getHeight() - TEXTSIZE, paint_y);
				Log.i("info", "网格数值： " + j * (getWidth() - TEXTSIZE) / (Xtag.length - 1) + TEXTSIZE);
			}
		}
	}

	/**
	 * 曲线的画图
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawLine(Canvas canvas, Paint paint) {
		// drawLine.
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);

		// Because Yratio is a fifth of the range, (v - min) / Yratio * YstepValue equals (v - min)
		// * (h - TEXTSIZE) / (max - min). Example: h 1000, TEXTSIZE 140 and value 2.5 give 543.9 +
		// 140 = 683.9, drawn at y 316.1, so min lands on the frame bottom.
		Yratio = (YmaxValue - YminValue) / 5; 
		YstepValue = ((double) getHeight() - TEXTSIZE) / ((YmaxValue - YminValue) / Yratio);
		XstepValue = ((double) getWidth() - TEXTSIZE) / Xratio;
		Iterator<Map.Entry<String, Double>> it = dataMap.entrySet().iterator();
		int index = 0;
		Map.Entry<String, Double> entry = null; 
		// entry is fetched once; after that each pass consumes the next entry and draws one
		// segment. Points are spaced by Xtag.length - 1, so they line up with the labels only when
		// the tag count equals the map size.
		while (it.hasNext()) {
			if (entry == null) {
				entry = it.next();
			}
			float startX = index * (getWidth() - TEXTSIZE) / (Xtag.length - 1)
					+ TEXTSIZE;
			float startY = (float) ((entry.getValue() * 1000 - YminValue)
					/ Yratio * YstepValue)+ TEXTSIZE;
			if (it.hasNext()) {
				index++;
				Map.Entry<String, Double> nextEntry = it.next();

				float stopX = index * (getWidth() - TEXTSIZE)
						/ (Xtag.length - 1) + TEXTSIZE;
				float stopY = (float) ((nextEntry.getValue() * 1000 - YminValue)
						/ Yratio * YstepValue) + TEXTSIZE;
				canvas.drawLine(startX, getHeight() - startY, stopX, getHeight()
						- stopY, paint); // 画穿过点之间的折线
				// White dots mark each point after the first; the colour is restored for the next
				// segment.
				paint.setColor(Color.WHITE);
				canvas.drawCircle(stopX, getHeight() - stopY, 3, paint);// 画空心圆（各折现点）
				paint.setColor(lineColor);
				entry = nextEntry;
			}

			// After the last entry, a red vertical line marks the final column.
			if (!it.hasNext()) {
				paint.setColor(Color.RED);
				canvas.drawLine(index * (getWidth() - TEXTSIZE)
						/ (Xtag.length - 1) + TEXTSIZE, 0, index
						* (getWidth() - TEXTSIZE) / (Xtag.length - 1)
						+ TEXTSIZE, getHeight() - TEXTSIZE, paint);
			}
		}
	}

	// Each redraw hides the cursor popup, outlines the plot area in chartBG, and then draws
	// labels, grid and line. The reset after the frame returns paint_layout to FILL style, so the
	// text draws solid.
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mpop != null && mpop.isShowing()) {
			mpop.dismiss();
		}

		Paint paint_layout = new Paint();
		paint_layout.setStyle(Paint.Style.STROKE);
		paint_layout.setAntiAlias(true);
		paint_layout.setColor(chartBG);// 框的颜色
		canvas.drawRect(TEXTSIZE, 0, getWidth() - 1, getHeight() - TEXTSIZE,
				paint_layout);

		paint_layout.reset();
		paint_layout.setAntiAlias(true);
		Paint paint_x = new Paint();
		paint_x.setStyle(Paint.Style.STROKE);
		paint_x.setAntiAlias(true);
		paint_x.setColor(Color.BLACK);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		if (dataMap != null && dataMap.size() > 0) {
			drawY(canvas, paint_layout);// y轴坐标
		}
		if (Xtag != null && Xtag.length > 1) {
			drawX(canvas, paint_layout, paint_layout);// x轴坐标
		} else {
			// With fewer than two tags, five horizontal grid lines are drawn from the top edge
			// instead of the X labels.
			for (int i = 0; i < 6; i++) {
				if (i != 5) {
					paint_layout.setColor(Color.GRAY);
					canvas.drawLine(TEXTSIZE, i * (getHeight() - TEXTSIZE) / 5,
							getWidth(), i * (getHeight() - TEXTSIZE) / 5,
							paint_layout);// 第一坐标的横线
					paint_layout.setColor(chartBG);
				}
			}
		}
		// drawY has run under the same data condition, so the Y fields drawLine uses are current.
		if (dataMap != null && dataMap.size() > 0 && Xtag != null) {
			drawLine(canvas, paint);
		}
	}

	/**
	 * 当View绘画时，显示相应的折线
	 */
	public void show() {
		// Waits 200 ms off the UI thread so the view has a size, recomputes the steps and screen
		// position, then uses postInvalidate, since a worker thread cannot call invalidate.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(200L);// 线程暂停200毫秒，方便绘画
					YstepValue = ((double) getHeight() - TEXTSIZE)
							/ ((YmaxValue - YminValue) / Yratio);
					XstepValue = ((double) getWidth() - TEXTSIZE)
							/ (dataMap.size() - 1);
					// 获取当前view的位置
					int[] location = new int[2];
					getLocationOnScreen(location);
					locationX = location[0];
					locationY = location[1];
					postInvalidate();// 更新到UI线程对象
				} catch (InterruptedException e) {
					Log.i("info", e.toString());
				}
			}
		}).start();// 启动线程
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning the detector's result for the down event decides whether later move events
		// reach this view.
		return Xtag != null && mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		float x = e.getX();
		// m is the column under the touch, e.g. width 1000, TEXTSIZE 140 and 13 points give
		// XstepValue 71.67, so x 400 gives m 5.
		if (x >= TEXTSIZE && Math.abs(x - lastx) > XstepValue) {
			int m = (int) Math.floor((x / XstepValue));
			Log.i("info", "X轴刻度： " + m);
			float changeX=0;
			// Snaps x to column m with an offset chosen by scrrenHeight. For height 1080 and the
			// example above, x = 5 * 71.67 + 70 + 5 ≈ 433.3.
			if (scrrenHeight == 1280 || scrrenHeight == 1080){
				x = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
						+ TEXTSIZE / 2 + 5 ;
			}else if (scrrenHeight == 800 || scrrenHeight == 854) {
				x = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
						+ TEXTSIZE - 12 ;
			}else if (scrrenHeight > 1280) {
				x = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
						+ TEXTSIZE + 46 ;
			} else {
				x = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
						+ TEXTSIZE / 2 + 5 ;
			}
			// The popup is 2 px wide, as tall as the plot area and not focusable. It is anchored
			// below the view, shifted up by the view height, then moved to x and locationY.
			if (mpop == null) {
				View view = new View(getContext());
				view.setBackgroundColor(cusorLine);
				ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(1,
						getHeight());
				view.setLayoutParams(vl);
				mpop = new PopupWindow(view,2,getHeight()- (int)TEXTSIZE,false);
				mpop.setBackgroundDrawable(new BitmapDrawable());
				mpop.showAsDropDown(this, (int) x,-getHeight());
				mpop.update((int) x, locationY, -1, -1);
			} else {
				if (mpop.isShowing()) {	
					if (scrrenHeight == 1280 || scrrenHeight == 1080){
						changeX = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
								+ TEXTSIZE / 2 + 5 ;
					}else if (scrrenHeight == 800 || scrrenHeight == 854) {
						changeX = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
								+ TEXTSIZE - 12 ;
					}else if (scrrenHeight > 1280) {
						changeX = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
								+ TEXTSIZE + 46 ;
					} else {
						changeX = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
								+ TEXTSIZE / 2 + 5;
					}
					mpop.update((int) changeX, locationY, -1, -1);
				} else {
					// changeX is still 0 here, so update then moves the re-shown popup to x.
					mpop.showAsDropDown(this, (int) changeX,
							-getHeight());
					mpop.update((int) x, locationY, -1, -1);
				}
			}
			lastx = x;
			if (mListener != null) {
				// For heights up to 1280 the reported key index is one less than m; indices
				// outside the map report nothing.
				if (scrrenHeight <= 1280) {
					m = m - 1;
				}
				ArrayList<String> xKeys = new ArrayList<String>(dataMap.keySet());
				if (m >=0 && m < xKeys.size()) {
					String xstr = xKeys.get(m);
					// The value is rounded to two decimals and scaled by 1000 to match the Y
					// fields, then mapped as in drawLine and offset by locationY to a screen y.
					double yvalue = Double.valueOf(df.format(dataMap.get(xstr))) * 1000;
					float changeY = (float) (locationY +getHeight()-((yvalue-YminValue)/Yratio*YstepValue)-TEXTSIZE);
					mListener.onChange(x, changeY, xstr, yvalue);
				}
			}
		}
		// Returning true keeps the detector delivering scroll events for this gesture.
		return true;
	}

	/**
	 * 关闭并释放pop窗口
	 */
	public void dismissPop() {
		// mpop is nulled only if showing; a hidden popup is kept for reuse.
		if (mpop != null) {
			if (mpop.isShowing()) {
				mpop.dismiss();
				mpop = null;
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float x = e2.getX();
		// Drags above y 50 are consumed without moving the cursor. Moves under one column step
		// from the gesture start, or outside the plot height, are ignored.
		if (e2.getY() < 50) {
			return true;
		}
		if (Math.abs(x - e1.getX()) < XstepValue
				|| e2.getY() < 0
				|| e2.getY() > (getHeight() - TEXTSIZE)) {
			return false;
		}
		// Clamps x to the plot's horizontal span before picking a column.
		if (x < TEXTSIZE) {
			x = TEXTSIZE;
		}
		if (x > getWidth()) {
			x = getWidth();
		}
		int m = (int) Math.floor((x / XstepValue));
		Log.i("info", "X轴刻度： " + m);
		float changeX=0;
		if (scrrenHeight == 1280 || scrrenHeight == 1080){
			x = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
					+ TEXTSIZE / 2 + 5 ;
		}else if (scrrenHeight == 800 || scrrenHeight == 854) {
			x = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
					+ TEXTSIZE - 12 ;
		}else if (scrrenHeight > 1280) {
			x = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
					+ TEXTSIZE + 46 ;
		} else {		
			x = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
					+ TEXTSIZE / 2 + 5 ;
		}
		
		if (mpop == null) {
			View view = new View(getContext());
			view.setBackgroundColor(cusorLine);
			ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(1,
					getHeight());
			view.setLayoutParams(vl);
			mpop = new PopupWindow(view,2,getHeight() - (int)TEXTSIZE,false);
			mpop.setBackgroundDrawable(new BitmapDrawable());
			mpop.showAsDropDown(this, (int) x, -getHeight());
			mpop.update((int) x, locationY, -1, -1);
		} else {
			if (mpop.isShowing()) {
				// Height 1080 is not listed here but reaches the default branch, which uses the
				// same formula.
				if (scrrenHeight == 1280){
					changeX = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
							+ TEXTSIZE / 2 + 5 ;
				}else if (scrrenHeight == 800 || scrrenHeight == 854) {
					changeX = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
							+ TEXTSIZE - 12 ;
				}else if (scrrenHeight > 1280) {
					changeX = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
							+ TEXTSIZE + 46 ;
				} else {
					changeX = m * ((getWidth() - TEXTSIZE) / (Xtag.length - 1))
							+ TEXTSIZE / 2 + 5 ;
				}
				Log.i("info", "X轴位置： " + changeX);
				mpop.update((int) changeX, locationY, -1, -1);
				lastx = x;
			} else {
				mpop.showAsDropDown(this, (int) changeX, -getHeight());
				mpop.update((int) x, locationY, -1, -1);
				lastx = x;
			}
		}
		if (mListener != null) {
			if (scrrenHeight <= 1280) {
				m = m - 1;
			}
			ArrayList<String> xKeys = new ArrayList<String>(dataMap.keySet());
			if (m >= 0 && m < xKeys.size()) {
				String xstr = xKeys.get(m);
				double yvalue = Double.valueOf(df.format(dataMap.get(xstr))) * 1000;
				float changeY = (float) (locationY +getHeight()
						-((yvalue-YminValue)/Yratio*YstepValue)-TEXTSIZE);
				mListener.onChange(x, changeY, xstr, yvalue);
			}
		}
		// Returns false whenever the cursor has been handled.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Set the chart X axis tag string.
	 * 
	 * @param xtag
	 */
	public void setXtag(String[] xtag) {
		// Takes effect at the next draw and enables touch handling in onTouch.
		this.Xtag = xtag;
	}

	/**
	 * Set the chart line color,the default color is Color.BLACK.
	 * 
	 * @param lineColor
	 */
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * Set the chart cursor line color.
	 * 
	 * @param cusorLine
	 */
	public void setCusorLine(int cusorLine) {
		this.cusorLine = cusorLine;
	}

	/**
	 * Set the background color which draw chartTag.
	 * 
	 * @param textPaintBG
	 */
	public void setTextPaintBG(int textPaintBG) {
		this.textPaintBG = textPaintBG;
	}

	/**
	 * Set the color of the main background color.
	 * 
	 * @param chartBG
	 */
	public void setChartBG(int chartBG) {
		// Used for the frame outline and restored after the fallback grid lines.
		this.chartBG = chartBG;
	}

	/**
	 * Set the chart line width.
	 * 
	 * @param line
	 */
	public void setLineWidth(float line) {
		this.lineWidth = line;
	}

	@SuppressWarnings("deprecation")
	public View addLine() {
		// Builds the same 1 px cursor view the popup uses, sized to the current height and not
		// attached anywhere.
		View view = new View(getContext());
		view.setBackgroundColor(cusorLine);
		ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(1, getHeight());
		view.setLayoutParams(vl);
		return view;
	}

}
