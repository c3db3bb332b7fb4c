/*
 * Draws a pill-shaped switch, green when on and grey when off, with a white knob at the matching
 * end. setState sets the state without calling the listener and copies it into the static
 * switchOpen. A tap flips the instance state, redraws and calls onOpen or onClose.
 */
package com.cynetia.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 左右滑动开关: a tap flips it between on and off and tells the listener.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    /**
     * State of the switch last set or tapped; the More menu reads it to tell a real change.
     */
    public static boolean switchOpen;

    private boolean open;
    private SlideListener slideListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface SlideListener {
        void onOpen();

        void onClose();
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setState(boolean open) {
        this.open = open;
        // Only setState writes the static field; a tap changes open but leaves switchOpen as it
        // was.
        switchOpen = open;
        invalidate();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void onClick(View v) {
        open = !open;
        invalidate();
        if (slideListener != null) {
            if (open) {
                slideListener.onOpen();
            } else {
                slideListener.onClose();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(open ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's centre sits at h/2 when off and w - h/2 when on, and its radius of h/2 - 3
        // leaves a 3 px margin of track around it; with w 100 and h 40 the on knob is at x 80 with
        // radius 17.
        canvas.drawCircle(open ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
