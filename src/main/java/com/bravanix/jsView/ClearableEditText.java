/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, turns
 * taps on that icon into a listener call, and runs an optional validator when focus leaves. The
 * text watcher, the focus listener and showDrawable all route through
 * setDrawableRightAndOnclickListener, which sizes the icon from the current view height.
 * onTouchEvent reuses the size stored there to hit-test taps, and disDrawable takes the icon away
 * again.
 */
package com.bravanix.jsView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bravanix.jsActivity.R;
import com.bravanix.jsUtils.JsTools;

/**
 * Description：EditText，可以对DrawableRight进行事件的注册<br>
 * <p>
 * 注意： 点击区域宽度取控件高度减去上下padding<br>
 * <p>
 */
public class ClearableEditText extends EditText implements TextWatcher {
    /**
     * Side in pixels of the square icon, set in setDrawableRight; onTouchEvent also uses it as the
     * width of the tap zone, and it keeps its last value after disDrawable.
     */
    private int dRightSideLength;
    /**
     * Only whether this is null is ever checked; its contents are never read.
     */
    private Rect bounds = null;
    private Drawable rightDrawable;
    private OnDrawableClickListener drawableRightClickListener;
    /**
     * Shared by every instance, and it casts the target to EditText before emptying it.
     */
    public static OnDrawableClickListener clearListener = new OnDrawableClickListener() {
        @Override
        public void onDrawableClick(View targetView) {
            ((EditText) targetView).setText("");

        }
    };
    /**
     * Widens the tap zone by 5 pixels past each side of the icon.
     */
    private static final int X_REVISE_PIXS = 5;//一个常量，用于微调X像素

    /**
     * Subclasses supply only validate; the two callbacks swap between a normal and an error
     * background.
     */
    public static abstract class CommonEditTextContentValidator implements
            EditTextContentValidator {

        @Override
        public void onValidateRight(ClearableEditText targetView) {
            targetView.setBackgroundResource(R.drawable.form_edit_text_bg_normal);
        }

        @Override
        public void onValidateError(ClearableEditText targetView) {
            targetView.setBackgroundResource(R.drawable.form_edit_text_bg_error);
        }


    }


    /**
     * validate receives the current text when focus is lost, and its result picks which of the
     * other two callbacks runs.
     */
    public interface EditTextContentValidator {
        boolean validate(ClearableEditText targetView, String content);

        void onValidateRight(ClearableEditText targetView);

        void onValidateError(ClearableEditText targetView);
    }


    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
        rightDrawable = getResources().getDrawable(R.drawable.edit_text_clear);
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    if (!TextUtils.isEmpty(getText().toString())) {
                        rightDrawable = getResources().getDrawable(R.drawable.edit_text_clear);
                        // 设置为清空图片
                        setDrawableRightAndOnclickListener(rightDrawable, clearListener);

                    }


                } else {
                    // 此处为失去焦点时的处理内容
                    disDrawable();// 去除清空图片

                    // Validation runs only on focus loss, after the icon has been removed.
                    if (contentValidator != null) {
                        if (contentValidator.validate(ClearableEditText.this, getText().toString())) {
                            contentValidator.onValidateRight(ClearableEditText.this);
                        } else {
                            contentValidator.onValidateError(ClearableEditText.this);
                        }
                    }
                }
            }
        });
    }

    private EditTextContentValidator contentValidator;

    public void setContentValidator(EditTextContentValidator contentValidator) {

        this.contentValidator = contentValidator;
    }

    /**
     * A null drawable leaves the current icon untouched, but the listener is still replaced.
     */
    public void setDrawableRightAndOnclickListener(Drawable dRight, OnDrawableClickListener odcl) {
        rightDrawable = dRight;
        if (rightDrawable != null) {
            setDrawableRight();

        }

        drawableRightClickListener = odcl;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Taps are tested only on release, and only while an end compound drawable is shown.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                int x = (int) event.getX();
                // Example: width 400, paddingRight 10, side 40 gives a zone from 400-(40+10+5)=345
                // to 400-(10-5)=395.
                if (x >= getWidth() - (dRightSideLength + getPaddingRight() + X_REVISE_PIXS) && x <= (getWidth() - (getPaddingRight() - X_REVISE_PIXS))) {
                    if (drawableRightClickListener != null) {
                        drawableRightClickListener.onDrawableClick(this);
                        // The icon is hidden after the listener runs, even if the listener leaves
                        // the text in place, so later taps are not hit-tested.
                        disDrawable();
                    }
                    // 点击落在右侧图标区域时，把事件改为取消
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }

            }
        }
        // The superclass still gets the event, which is a cancel when the icon was hit.
        return super.onTouchEvent(event);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    //当有焦点并且输入不为空，才显示删除按钮组件
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // Edits made while unfocused never change the icon; empty text clears the drawables but
        // keeps rightDrawable and the listener.
        if (hasFocus()) {
            String afterChangeText = s.toString();

            if (!TextUtils.isEmpty(afterChangeText)) {
                rightDrawable = getResources().getDrawable(R.drawable.edit_text_clear);
                setDrawableRightAndOnclickListener(rightDrawable, clearListener);
            } else {
                setCompoundDrawables(null, null, null, null);
            }


        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setDrawableRight() {
        if (bounds != null) {
            // With bounds set, the icon is shrunk by JsTools.dipTopx(2.0F) and its left edge is
            // moved by JsTools.dipTopx(-5.0F).
            dRightSideLength = getHeight() - getPaddingTop() - getPaddingBottom() - JsTools.dipTopx(getContext(), 2.0F);
            rightDrawable.setBounds(JsTools.dipTopx(getContext(), -5.0F), 0, dRightSideLength - 5,
                    dRightSideLength);
        } else {//bounds not set
            // Example: height 48 with top and bottom padding 8 gives a 32 by 32 icon; before
            // layout the height is 0, so the icon has no size.
            dRightSideLength = getHeight() - getPaddingTop() - getPaddingBottom();
            rightDrawable.setBounds(0, 0, dRightSideLength, dRightSideLength);
        }
        // This replaces all four compound drawables, so any start, top or bottom drawable is
        // cleared.
        setCompoundDrawables(null, null, rightDrawable, null);
    }

    public void setBounds(Rect bounds) {
        // The change takes effect at the next setDrawableRight call.
        this.bounds = bounds;
    }

    /**
     * click listener
     */
    public interface OnDrawableClickListener {
        public void onDrawableClick(View targetView);
    }

    /**
     * The listener is kept, but onTouchEvent stops calling it because no end drawable is left.
     */
    public void disDrawable() {
        setCompoundDrawables(null, null, null, null);
        rightDrawable = null;
    }

    /**
     * This ignores focus and always installs clearListener, replacing any custom listener.
     */
    public void showDrawable() {
        if (!TextUtils.isEmpty(getText())) {
            rightDrawable = getResources().getDrawable(R.drawable.edit_text_clear);
            setDrawableRightAndOnclickListener(rightDrawable, clearListener);
        }
    }
}
