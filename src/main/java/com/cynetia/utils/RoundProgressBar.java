/*
 * Draws a circular progress indicator made of a background ring, a centred percentage followed by
 * a smaller "%", a progress arc drawn as a stroke or a filled pie, and an optional caption. The
 * constructor reads colours, sizes, max and style from styled attributes. setProgress and
 * setCurrentProcess clamp the value and schedule a redraw. The geometry uses only the width, so
 * the view is expected to be laid out square.
 */
package com.cynetia.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cynetia.R;

import java.text.DecimalFormat;

public class RoundProgressBar extends View {
	private Paint paint;
	private int circleColor;
	private int circleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private float max;
	private float progress;
	private float currentProcess;
	private boolean showText = false;
	private boolean showPercentText;
	private int progressStyle;

	public static final int STYLE_STROKE = 0;
	public static final int STYLE_FILL = 1;

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// Attributes are read by position in R.styleable.RoundProgressBar: 0 ring colour, 1 arc
		// colour, 2 ring width, 3 text colour, 4 text size, 5 max, 6 percent text, 7 style.
		// Reordering the styleable changes this mapping.
		circleColor = mTypedArray.getColor(0,
				Color.parseColor("#F2C7D2"));
		circleProgressColor = mTypedArray.getColor(1,
				Color.parseColor("#E84560"));
		textColor = mTypedArray.getColor(3,
				Color.parseColor("#E84560"));
		// These defaults are raw pixels: 15 px text and a 5 px ring when the attribute is absent.
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 100);
		showPercentText = mTypedArray.getBoolean(6, true);
		progressStyle = mTypedArray.getInt(7, 0);
		mTypedArray.recycle();
	}

	public boolean isShowText() {
		return showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// Moving the radius in by half the stroke keeps the ring inside the view. A width of 200
		// and a ring of 10 give centre 100 and radius 95, so the stroke spans 90 to 100 from the
		// centre.
		int radius = (int) (centre - roundWidth / 2);

		// 画底圆
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT);
		float percent = (progress / max) * 100;

		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		String percentText = decimalFormat.format(percent);
		float textWidth = paint.measureText(percentText);

		// 画预期年化前面的百分比数字
		if (showPercentText && progressStyle == STYLE_STROKE) {
			// Putting the baseline a quarter of the text size below the centre roughly centres the
			// digits; progress 30 of max 100 reads "30.00".
			canvas.drawText(percentText, centre - textWidth / 2, centre
					+ textSize / 4, paint);
			paint.setTextSize(getResources().getDimension(
					R.dimen.round_progress_bar_percent_size));
			// The "%" starts where the number ends and uses the smaller dimension; the size is
			// then restored for later text.
			canvas.drawText("%", centre - textWidth / 2 + textWidth, centre
					+ textSize / 4, paint);
			paint.setTextSize(textSize);
		}
		paint.setStrokeWidth(roundWidth);
		paint.setColor(circleProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);

		// 画圆弧
		switch (progressStyle) {
		case STYLE_STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// A non-zero currentProcess drives the arc; otherwise progress does.
			if (currentProcess == 0) {
				// The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise, so 25 of
				// 100 sweeps 90 degrees. The percent text above always comes from progress, even
				// when currentProcess drives the arc.
				float angle = progress * 360 / max;
				canvas.drawArc(oval, -90, angle , false, paint);

			} else {
				float angle = currentProcess * 360 / max;
				canvas.drawArc(oval, -90,angle , false, paint);

			}
			break;
		}
		case STYLE_FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// The pie starts at three o'clock and is filled to the centre because useCenter is
			// true; zero progress draws nothing.
			if (progress != 0)
				canvas.drawArc(oval, 0, progress * 360 / max, true, paint); // 根据进度画圆弧
			break;
		}
		}

		// 画预期年化
		if (showText) {
			// reset clears the arc's stroke settings so the caption draws as plain text; onDraw
			// sets every paint property it uses again on the next pass.
			paint.reset();
			paint.setColor(getResources().getColor(R.color.red1));
			paint.setTextSize(getResources().getDimension(
					R.dimen.round_progress_bar_text_size));
			canvas.drawText("预期年化",
					centre - paint.measureText("预期年化") / 2,
					centre + textSize, paint);
		}
	}

	public void setShader(Shader shader) {
	}

	public synchronized float getMax() {
		return max;
	}

	public synchronized void setMax(float max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized float getProgress() {
		return progress;
	}

	// 当往控件传递不同的参数的时候，调用setProgress()方法，重新绘制，显示不同百分比的圆环
	public synchronized void setProgress(float progress) {
		// Negative values throw, and values above max are clamped, so 150 with max 100 stores 100.
		// postInvalidate allows calls from off the UI thread.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	/**
	 * Follows the same rules as setProgress, but this value only affects the STYLE_STROKE arc.
	 */
	public synchronized void setCurrentProcess(float currentProcess) {
		if (currentProcess < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (currentProcess > max) {
			currentProcess = max;
		}
		if (currentProcess <= max) {
			this.currentProcess = currentProcess;
			postInvalidate();
		}
	}

	public int getCricleColor() {
		return circleColor;
	}

	/**
	 * The colour and size setters only store the value, which appears at the next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
