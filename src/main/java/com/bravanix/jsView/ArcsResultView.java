/*
 * Draws a fixed three-slice donut chart from three fractions of a full turn. setAngel stores the
 * fractions as degrees and requests a redraw. onDraw reads the measured size and fits a circle to
 * the height minus padding. It paints the slices clockwise from twelve o'clock, each starting
 * where the previous one ended, then covers the middle with a white disc and centres a label on
 * it. A listener, if set, receives each share as a rounded percentage whenever setAngel runs.
 */
package com.bravanix.jsView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.JsTools;

public class ArcsResultView extends View {
    private Context context;
    private AngelChangeListener listener;

    /**
     * Padding between the circle and the top and bottom edges, given in dp here and converted to
     * px once by init.
     */
    private int offset = 15;
    private Point centerPoint;

    private int height;
    private int width;

    private int radius;

    /**
     * Label size in pixels, passed straight to Paint.setTextSize with no dp conversion.
     */
    private int textSize = 26;

    /**
     * Default sweeps in degrees: 108, 108 and 144 add up to 360, which setAngel would report as
     * 30, 30 and 40 percent.
     */
    private float firstAngle = 108;
    private float secondAngle = 108;
    private float thirdAngel = 144;

    private String centerText;

    public ArcsResultView(Context context) {
        super(context);
        init(context);
    }

    public ArcsResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcsResultView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        offset = JsTools.dipTopx(context, offset);
    }

    /**
     * Inputs are fractions of the circle and are not checked to sum to 1. Example: 0.25 becomes 90
     * degrees, and the listener gets Math.round(90 / 360 * 100) = 25. The listener is notified
     * before the redraw is requested.
     */
    public void setAngel(float first, float second, float third) {
        firstAngle = first * 360;
        secondAngle = second * 360;
        thirdAngel = third * 360;
        if (listener != null) {
            listener.onchange(Math.round((firstAngle / 360) * 100),
                    Math.round((secondAngle / 360) * 100),
                    Math.round((thirdAngel / 360) * 100));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The radius depends on the height alone; the width only positions the centre. Example:
        // height 300 px with a 20 px offset gives (300 - 40) / 2 = 130.
        radius = (height - offset * 2) / 2;
        initPoint();

        drawFirst(canvas);
        drawSecond(canvas);
        drawThird(canvas);
        drawText(canvas);
    }

    private void initPoint() {
        int centerX = width / 2;
        int centery = height / 2;

        centerPoint = new Point(centerX, centery);
    }


    private void drawFirst(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.config_stock));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);

        RectF r = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        // Canvas angles grow clockwise from three o'clock, so a start of -90 puts the first slice
        // at twelve o'clock.
        canvas.drawArc(r, -90, firstAngle, true, paint);

    }

    private void drawSecond(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.config_money));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);

        RectF r = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        // Starts where the first sweep ended, so the slices tile without gaps while the three
        // sweeps sum to 360.
        canvas.drawArc(r, firstAngle - 90, secondAngle, true, paint);

    }

    private void drawThird(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.config_bond));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);

        RectF r = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        // Starts after the first two sweeps, e.g. 108 + 108 - 90 = 126 degrees with the defaults.
        canvas.drawArc(r, firstAngle + secondAngle - 90, thirdAngel, true, paint);

    }

    private void drawText(Canvas canvas) {

        Paint CirclePaint = new Paint();
        CirclePaint.setColor(Color.WHITE);
        CirclePaint.setAntiAlias(true);
        CirclePaint.setStyle(Paint.Style.FILL);
        // A white disc of two thirds of the radius hides the inner part of the slices, leaving a
        // ring around the label.
        canvas.drawCircle(centerPoint.x, centerPoint.y, radius * 2 / 3, CirclePaint);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);

        FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Centres the text box vertically: the baseline sits at (height + textHeight) / 2 minus
        // the descent below it. Example: height 200, top -24 and bottom 6 give textHeight 30 and a
        // baseline of 200 - 85 - 6 = 109.
        float textBaseY = (float) height - ((float) height - textHeight) / 2 - fm.bottom;
        // Without a custom text, a fixed default label is drawn.
        if (null != centerText) {
            canvas.drawText(centerText, centerPoint.x, textBaseY, paint);
        } else {
            canvas.drawText("当前配置", centerPoint.x, textBaseY, paint);
        }
    }

    public void setAngelChangeListener(AngelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only stored; the new size shows on the next draw.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    /**
     * The three shares are percentages rounded separately, so they need not add to 100; for
     * example, thirds each give 33.
     */
    public interface AngelChangeListener {
        void onchange(int firstValue, int secondValue, int thirdValue);
    }
}
