package com.cynetia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress view: a filled centre, a ring, the progress arc over it from the start angle
 * (0 = twelve o'clock, clockwise) and the percentage in the centre. The setters return the view,
 * so they chain.
 */
public class CircleProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int textColor = Color.BLACK;
	private int centerColor = Color.WHITE;
	private int ringColor = Color.LTGRAY;
	private int progressColor = Color.RED;
	private float ringWidth;
	private float textScale = 1.0f;
	private int startAngle;
	private int value;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringWidth = 10 * getResources().getDisplayMetrics().density;
	}

	public CircleProgress setTextColor(int color) {
		textColor = color;
		invalidate();
		return this;
	}

	public CircleProgress setCenterColor(int color) {
		centerColor = color;
		invalidate();
		return this;
	}

	public CircleProgress setRingColor(int color) {
		ringColor = color;
		invalidate();
		return this;
	}

	public CircleProgress setProgressColor(int color) {
		progressColor = color;
		invalidate();
		return this;
	}

	/** Width of the ring in dp. */
	public CircleProgress setRingWidth(int width) {
		ringWidth = width * getResources().getDisplayMetrics().density;
		invalidate();
		return this;
	}

	/** 1.0 makes the percentage text as high as half the inner radius. */
	public CircleProgress setTextScale(float scale) {
		textScale = scale;
		invalidate();
		return this;
	}

	public CircleProgress setStartAngle(int angle) {
		startAngle = angle;
		invalidate();
		return this;
	}

	/** Progress in percent, held within 0..100. */
	public void setValue(int percent) {
		value = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = (size - ringWidth) / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(centerColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(ringColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(progressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(oval, startAngle - 90, 360f * value / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize((radius - ringWidth / 2f) * textScale / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		String text = value + "%";
		canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
	}
}
