/*
 * Draws an interactive three-slice donut chart whose two inner slice boundaries can be dragged
 * around the rim. onDraw recomputes the geometry from the measured height, places one handle at
 * the end of the first slice and one at the end of the second, and paints the slices, the handle
 * bitmaps and a centre button. In onTouchEvent, a press near the centre goes to the click
 * callback. Otherwise ACTION_DOWN grabs the handle whose radius line lies within touchOffset of
 * the finger. Each ACTION_MOVE turns the finger's travel along the rim into whole 3.6 degree
 * steps, shifts the sweeps on both sides of that handle and hands them to setAngel, which reports
 * percentages and redraws. Touch handling reads centerPoint, radius and the handle points set by
 * the last draw, so it depends on a draw having happened first.
 */
package com.bravanix.jsView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.JsTools;

public class ArcsView extends View {
    private Context context;
    private AngelChangeListener listener;
    private CallBackOnClickListener callBackOnClickListener;

    private Bitmap bpLight;
    /**
     * Padding above and below the circle, given in dp and converted to px in init.
     */
    private int offset = 15;
    /**
     * Largest distance in px, after conversion, between a press and a handle's radius line that
     * still grabs the handle.
     */
    private int touchOffset = 25;
    /**
     * Pixel chord that matches one moveAngel step on the rim, refreshed on each draw.
     */
    private int moveSet;
    public Point centerPoint;
    private Point topPoint;
    private Point rightPoint;
    private Point leftPoint;
    private Point touchPoint;
    /**
     * Location of the press; a move reported at exactly this spot is ignored, and the field is
     * cleared after the first real move.
     */
    private Point firstTPoint;

    private int height;
    private int width;

    public int radius;

    private int textSize = 28;

    private float firstAngle = 108;
    private float secondAngle = 108;
    private float thirdAngel = 144;
    /**
     * One step is 3.6 degrees, i.e. 1 percent of the circle, so dragging changes the shares in
     * whole percent steps.
     */
    private final float moveAngel = 3.6f;

    /**
     * True while the right handle (end of the first slice) is dragged, false for the left handle
     * (end of the second slice).
     */
    private boolean isRight = true;
    /**
     * Set on press when both handles fall on the same pixel, as when the second slice is 0 or 360
     * degrees; the first move then picks which handle to drag.
     */
    private boolean isEqual;

    /**
     * Single Paint reused across draws for the backing disc.
     */
    private Paint biggestPaint;

    private boolean isCanMove;

    public ArcsView(Context context) {
        super(context);
        init(context);
    }

    public ArcsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcsView(Context context, AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        offset = JsTools.dipTopx(context, offset);
        touchOffset = JsTools.dipTopx(context, touchOffset);

        bpLight = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_light);
    }

    /**
     * The drag code calls this with the new sweeps divided by 360, so the angles pass through
     * fractions and come back as the same degrees. Example: 0.3 gives 108 degrees, reported to the
     * listener as 30.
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
        // The radius comes from the height alone. With radius 105, the step chord below is 2 *
        // sin(1.8°) * 105 ≈ 6.6, truncated to 6 px.
        radius = (height - offset * 2) / 2;
        // chord length on the circle for one step of moveAngel
        moveSet = (int) (2 * Math.sin(Math.toRadians(moveAngel / 2)) * radius);
        initPoint();

        Paint paint = getPaint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        // A white disc 10 px larger than the chart sits behind the slices as a border.
        canvas.drawCircle(centerPoint.x, centerPoint.y, radius + 10, paint);


        drawFirst(canvas);
        drawSecond(canvas);
        drawThird(canvas);
        // Handles are drawn after the slices so they sit on top, and the centre button comes last
        // so it covers the slice tips.
        drawLine(canvas);
        drawCircle(canvas, rightPoint);
        drawCircle(canvas, leftPoint);
        drawText(canvas);
    }

    private Paint getPaint() {
        if (biggestPaint == null) {
            biggestPaint = new Paint();
        }
        return biggestPaint;
    }

    private void initPoint() {
        int centerX = width / 2;
        int centery = height / 2;

        centerPoint = new Point(centerX, centery);
        topPoint = new Point(centerX, offset);

        // Handles sit on the rim at cumulative angles: the right one at the end of the first
        // slice, the left one after the first two slices.
        rightPoint = countPoint(firstAngle);
        leftPoint = countPoint(firstAngle + secondAngle);
    }


    private void drawFirst(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.config_stock));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);

        RectF r = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        canvas.drawArc(r, -90, firstAngle, true, paint);

    }

    private void drawSecond(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.config_money));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);

        RectF r = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        canvas.drawArc(r, firstAngle - 90, secondAngle, true, paint);

    }

    private void drawThird(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.config_bond));
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);

        RectF r = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        canvas.drawArc(r, firstAngle + secondAngle - 90, thirdAngel, true, paint);

    }

    private void drawLine(Canvas canvas) {
        Paint paint = new Paint();
        // The paint is fully transparent, so these radius lines leave no visible mark.
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2);

        canvas.drawLine(centerPoint.x, centerPoint.y, topPoint.x, topPoint.y, paint);
        canvas.drawLine(centerPoint.x, centerPoint.y, rightPoint.x, rightPoint.y, paint);
        canvas.drawLine(centerPoint.x, centerPoint.y, leftPoint.x, leftPoint.y, paint);
    }

    private void drawCircle(Canvas canvas, Point point) {
        Paint paint = new Paint();

        // Offsets by half the bitmap size so the handle image is centred on the rim point.
        int lightLeftX = point.x - bpLight.getWidth() / 2;
        int lightLeftY = point.y - bpLight.getHeight() / 2;

        canvas.drawBitmap(bpLight, lightLeftX, lightLeftY, paint);
    }

    private void drawText(Canvas canvas) {

        Paint CirclePaint = new Paint();
        CirclePaint.setColor(Color.argb(255, 188, 234, 253));
        CirclePaint.setAntiAlias(true);
        CirclePaint.setStyle(Style.FILL);
        // A light blue disc of half the radius with a white disc of a third inside it; the
        // quarter-radius click zone in onTouchEvent lies within the white disc.
        canvas.drawCircle(centerPoint.x, centerPoint.y, radius / 2, CirclePaint);

        CirclePaint = new Paint();
        CirclePaint.setColor(Color.WHITE);
        CirclePaint.setAntiAlias(true);
        CirclePaint.setStyle(Style.FILL);
        canvas.drawCircle(centerPoint.x, centerPoint.y, radius / 3, CirclePaint);


        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.dianwoshishi));
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);

        FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Same vertical centring as the result view: the baseline sits at (height + textHeight) /
        // 2 minus fm.bottom.
        float textBaseY = (float) height - ((float) height - textHeight) / 2 - fm.bottom;
        canvas.drawText("点我试试", centerPoint.x, textBaseY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point touchPointTiming = new Point((int) event.getX(), (int) event.getY());
        int length = (int) Math.round(getLenWithPoints(centerPoint, touchPointTiming));
        // The inner quarter of the radius is a click area; radius 105 gives under 26 px. A touch
        // going down there is a click. Returning false gives up the gesture. This also keeps later
        // touches off the centre, so nearestPoint never divides by a zero length. The click
        // listener must be set before touches arrive.
        if (length < radius * 1 / 4) {
            isCanMove = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callBackOnClickListener.onCallBackClick();
            }
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isCanMove = true;
                firstTPoint = touchPointTiming;
                // Distance from the press to each centre-to-handle segment. Example: centre (0,0),
                // handle (100,0) and press (50,10) give 10.
                int lengthRight = (int) Math.round(getLength(centerPoint, rightPoint, touchPointTiming));
                int lengthLeft = (int) Math.round(getLength(centerPoint, leftPoint, touchPointTiming));
                // If both handles are in reach, the closer segment wins and a tie goes to the
                // right handle. If neither is in reach, returning false from ACTION_DOWN drops the
                // gesture, so its later moves are not delivered.
                if (lengthRight <= touchOffset && lengthLeft <= touchOffset) {
                    if (lengthRight <= lengthLeft) {
                        isRight = true;
                    } else {
                        isRight = false;
                    }
                } else if (lengthRight <= touchOffset) {
                    isRight = true;
                } else if (lengthLeft <= touchOffset) {
                    isRight = false;
                } else {
                    return false;
                }
                isEqual = leftPoint.x == rightPoint.x && leftPoint.y == rightPoint.y;

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only after a grabbed press, and a move reported at the press point
                // itself is skipped.
                if (isCanMove && (firstTPoint == null || (firstTPoint.x != touchPointTiming.x || firstTPoint.y != touchPointTiming.y))) {
                    firstTPoint = null;
                    // Projects the finger onto the rim into touchPoint, so the chord below is
                    // measured between two rim points.
                    nearestPoint(touchPointTiming);

                    Point startPoint;
                    if (isRight) {
                        startPoint = rightPoint;
                    } else {
                        startPoint = leftPoint;
                    }

                    int chordLength = (int) Math.sqrt(Math.pow((startPoint.x - touchPoint.x),
                            2) + Math.pow((startPoint.y - touchPoint.y), 2));
                    // Whole steps covered, by integer division of the chord by the per-step chord.
                    // Example: a 20 px chord with moveSet 6 gives 3 steps, i.e. 10.8 degrees. A
                    // chord shorter than one step gives 0, and nothing changes.
                    int counts = Math.round(chordLength / moveSet);

                    // decide the drag direction from the quadrant of start and touch points
                    int mode = 0;
                    // Positive counts move the handle clockwise and raise its angle. Counts are
                    // flipped to anticlockwise in these cases: a start on the right half with the
                    // touch above it on that half, a start on the left half with the touch
                    // crossing to the right or going lower, and a start on the vertical axis with
                    // the touch in the lower right or upper left. mode only tags the debug output.
                    if (counts > 0) {
                        if (startPoint.x > centerPoint.x) {
                            if (touchPoint.x >= centerPoint.x) {
                                if (touchPoint.y < startPoint.y) {
                                    counts = -counts;
                                    mode = 1;
                                }
                            }
                        } else if (startPoint.x < centerPoint.x) {
                            if (touchPoint.x > centerPoint.x) {
                                counts = -counts;
                                mode = 2;
                            } else {
                                if (touchPoint.y > startPoint.y) {
                                    counts = -counts;
                                    mode = 3;
                                }
                            }
                        } else {
                            if (touchPoint.x > centerPoint.x) {
                                if (touchPoint.y > centerPoint.y) {
                                    counts = -counts;
                                    mode = 4;
                                }
                            } else if (touchPoint.x < centerPoint.x) {
                                if (touchPoint.y < centerPoint.y) {
                                    counts = -counts;
                                    mode = 5;
                                }
                            }
                        }

                        // On a purely horizontal move the x direction decides: moving left below
                        // the centre and moving right above it count as clockwise. At exactly
                        // centre height neither rule applies, and the earlier sign stands.
                        if (touchPoint.y == startPoint.y) {
                            if (touchPoint.y > centerPoint.y) {
                                if (touchPoint.x < startPoint.x) {
                                    counts = Math.abs(counts);
                                } else {
                                    counts = -Math.abs(counts);
                                }
                            }
                            if (touchPoint.y < centerPoint.y) {
                                if (touchPoint.x > startPoint.x) {
                                    counts = Math.abs(counts);
                                } else {
                                    counts = -Math.abs(counts);
                                }
                            }
                        }

                        // With both handles on one point, the direction picks the handle. If the
                        // second slice is full, clockwise moves the right handle. Otherwise the
                        // second slice is empty, and clockwise moves the left handle so the second
                        // slice grows from the third.
                        if (isEqual) {
                            isEqual = false;
                            if (secondAngle == 360) {
                                if (counts > 0) {
                                    isRight = true;
                                } else {
                                    isRight = false;
                                }
                            } else {
                                if (counts > 0) {
                                    isRight = false;
                                } else {
                                    isRight = true;
                                }
                            }
                            if (isRight) {
                                startPoint = rightPoint;
                            } else {
                                startPoint = leftPoint;
                            }
                        }

                        if (isRight) {
                            // A full first slice cannot grow any further.
                            if (firstAngle == 360 && counts > 0) {
                                return true;
                            }
                            // A first slice under half a turn with the finger in the upper-left
                            // quadrant is taken as dragged back past twelve o'clock: it snaps to 0
                            // and its share goes to the second slice. Over half a turn with the
                            // finger in the upper-right quadrant, it fills the circle. Otherwise
                            // it moves by counts steps, trading degrees with the second slice.
                            if (firstAngle < 180 && touchPoint.x <= centerPoint.x && touchPoint.y < centerPoint.y) {
                                firstAngle = 0;
                                secondAngle = 360 - thirdAngel;
                            } else if (firstAngle > 180 && touchPoint.x >= centerPoint.x && touchPoint.y < centerPoint.y) {
                                firstAngle = 360;
                                secondAngle = 0;
                                thirdAngel = 0;
                            } else {
                                firstAngle = firstAngle + (counts * moveAngel);
                                secondAngle = secondAngle - (counts * moveAngel);
                            }
                            // If the second slice went negative, the third absorbs the overshoot.
                            // Example: second 3.6 with counts 2 gives -3.6, so the third goes from
                            // 144 to 140.4 and the second becomes 0.
                            if (secondAngle < 0) {
                                thirdAngel += secondAngle;
                                secondAngle = 0;
                            }
                            System.out.println(mode + "1," + touchPoint + "," + startPoint + "," + centerPoint + "," + firstAngle + "," + secondAngle + "," + thirdAngel);
                        } else {
                            // Once the third slice is empty, the left handle cannot move further
                            // clockwise.
                            if (thirdAngel == 0 && counts > 0) {
                                return true;
                            }
                            // Mirrors the right-handle rules. A third slice under half a turn with
                            // the finger in the upper-right quadrant snaps to 0, and the second
                            // slice takes the rest. Over half a turn with the finger in the
                            // upper-left quadrant, the third slice fills the circle. Otherwise the
                            // steps are traded between the second and third slices.
                            if (thirdAngel < 180 && touchPoint.x >= centerPoint.x && touchPoint.y < centerPoint.y) {
                                thirdAngel = 0;
                                secondAngle = 360 - firstAngle;
                            } else if (thirdAngel > 180 && touchPoint.x <= centerPoint.x && touchPoint.y < centerPoint.y) {
                                firstAngle = 0;
                                secondAngle = 0;
                                thirdAngel = 360;
                            } else {
                                secondAngle = secondAngle + (counts * moveAngel);
                                thirdAngel = thirdAngel - (counts * moveAngel);
                            }
                            // A negative second slice takes its overshoot from the first slice,
                            // which becomes 360 minus the third while the second becomes 0.
                            if (secondAngle < 0) {
                                firstAngle = 360 - thirdAngel;
                                secondAngle = 0;
                            }
                            System.out.println(mode + "2," + touchPoint + "," + startPoint + "," + centerPoint + "," + firstAngle + "," + secondAngle + "," + thirdAngel);
                        }

                        // Converts back to fractions so setAngel stores the same degrees, notifies
                        // the listener and redraws.
                        setAngel(firstAngle / 360, secondAngle / 360, thirdAngel / 360);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the gesture; actions with no case here fall through and
                // return true.
                return false;
        }
        return true;
    }

    /**
     * Rim point for an angle measured clockwise from twelve o'clock. Example: centre (200,200)
     * with radius 100 gives (300,200) for 90 degrees and (200,100) for 0 degrees.
     */
    private Point countPoint(float angel) {
        int x = centerPoint.x + (int) Math.round(radius * Math.cos(Math.toRadians(angel - 90)));
        int y = centerPoint.y + (int) Math.round(radius * Math.sin(Math.toRadians(angel - 90)));
        return new Point(x, y);
    }

    /**
     * Scales the centre-to-finger vector to the radius and stores the result in touchPoint.
     * Example: centre (100,100), radius 80 and finger (160,180), which is 100 px away, give
     * (148,164). Returns whether the finger lies within touchOffset of the rim.
     */
    private boolean nearestPoint(Point point) {
        double lengthToCenter = Math.sqrt(Math.pow((point.x - centerPoint.x),
                2) + Math.pow((point.y - centerPoint.y), 2));
        double offset = Math.abs(lengthToCenter - radius);

        int pointX = (int) Math.round(radius / lengthToCenter * (point.x - centerPoint.x) + centerPoint.x);
        int pointY = (int) Math.round(radius / lengthToCenter * (point.y - centerPoint.y) + centerPoint.y);

        touchPoint = new Point(pointX, pointY);

        if (touchOffset >= offset) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Euclidean distance; if either point is null, it returns 10000, far beyond touchOffset.
     */
    public Double getLenWithPoints(Point mStartPoint, Point mEndPoint) {
        Double length = 10000.0;
        if (mStartPoint != null && mEndPoint != null) {
            length = Math.sqrt(
                    Math.pow((mEndPoint.x - mStartPoint.x), 2)
                            + Math.pow((mEndPoint.y - mStartPoint.y), 2)
            );
            if (length != null) {
                return length;
            }
        }

        return length;
    }

    // distance from touchPoint to the segment startPoint-endPoint
    private Double getLength(Point startPoint, Point endPoint, Point touchPoint) {
        int type;
        double dis_a;
        double dis_b;
        double dis_c;

        Double length = 10000.0;

        dis_a = getLenWithPoints(startPoint, touchPoint);
        dis_b = getLenWithPoints(endPoint, touchPoint);
        dis_c = getLenWithPoints(startPoint, endPoint);

        // Exact equality means the press lies on the segment, so the distance is 0.
        if (dis_b + dis_a == dis_c) {
            type = 1;
            length = 0.0;
        } else if (dis_b * dis_b >= dis_c * dis_c + dis_a * dis_a) {
            type = 2;
            length = 1000.0;
        } else if (dis_a == dis_c + dis_b) {
            type = 3;
            length = dis_b;
        } else {
            type = 4;
            double s;
            double l = getLenWithPoints(startPoint, endPoint);
            // Otherwise, twice the triangle area over the base gives the distance to the line
            // through both points. Example: start (0,0), end (100,0) and press (50,10) give s =
            // 500 and length = 1000 / 100 = 10.
            s = ((endPoint.x - startPoint.x) * (touchPoint.y - startPoint.y)
                    - (endPoint.y - startPoint.y) * (touchPoint.x - startPoint.x)) / 2.0;
            length = (2.0 * Math.abs(s)) / l;
        }
        Log.e("touch", type + "," + startPoint + endPoint + touchPoint + "length:" + length + ",offset:" + moveSet);

        return length;
    }

    public void setAngelChangeListener(AngelChangeListener listener) {
        this.listener = listener;
    }

    public void setCallBackOnClickListener(CallBackOnClickListener callBackOnClickListener) {
        this.callBackOnClickListener = callBackOnClickListener;
    }

    /**
     * Only stored; the new size shows on the next draw.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public interface AngelChangeListener {
        void onchange(int firstValue, int secondValue, int thirdValue);
    }

    public interface CallBackOnClickListener {
        void onCallBackClick();
    }
}
