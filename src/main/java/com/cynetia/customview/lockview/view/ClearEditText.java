package com.cynetia.customview.lockview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.cynetia.R;

/**
 * EditText that shows a clear icon on the right while it has focus and holds text, and empties
 * itself when the icon is tapped. It is its own focus listener, so a caller that sets another
 * OnFocusChangeListener stops the icon toggling.
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    // delete button icon
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // keep the default EditText style
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // get the button image
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // fixed once here at intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // default icon is hidden
        setClearIconVisible(false);
        // Set focus change listener
        setOnFocusChangeListener(this);
        // Set the content of EditText changes listener
        addTextChangedListener(this);
    }

    /***
     * Clears the text when the right-hand icon is tapped
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This reads the drawable currently shown, so taps on the right edge do nothing while the
        // icon is hidden.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is a vertical strip between the icon's left edge and the right
                // padding, and the y position is ignored. Example: width 400, paddingRight 20,
                // icon 40 gives 340 < x < 380.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to super so focus and cursor handling keep working. Clearing the
        // text runs onTextChanged, which hides the icon.
        return super.onTouchEvent(event);
    }

    /***
     * Shows the delete button only while focused and the text is not empty
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0 ? true : false);
        } else {
            setClearIconVisible(false);
        }
    }

    /***
     * Set the delete button show or hide
     */
    protected void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are passed back unchanged so only the right slot is
        // toggled.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     *
     * When the text changes
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(hasFocus() && s.length() > 0 ? true : false);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /***
     * Set the shake animation
     */
    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }


    /***
     * Horizontal shake animation
     * @param counts number of shake cycles
     */
    public static Animation shakeAnimation(int counts) {
        // CycleInterpolator swings the fraction between -1 and 1, so the view moves between -10
        // and +10 px, counts times within the 1000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
