/*
 * An ImageView that paints its drawable through a BitmapShader shaped as a circle, a rounded
 * rectangle or an oval, in place of the normal ImageView drawing. onMeasure squares the view for
 * the circle type, and onSizeChanged records the bounds used by the other shapes. onDraw rebuilds
 * the shader from the current drawable on every pass. The type starts as TYPE_CIRCLE and the
 * corner radius as DEFAULT_RADIUS pixels.
 */
package com.cynetia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

/** 自定义圆形，圆角，椭圆ImageView
 */
public class XCRoundAndOvalImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND_RECT = 1;
	public static final int TYPE_OVAL = 2;
	public static final int DEFAULT_RADIUS = 10;

	private RectF bounds;
	private Paint paint;
	private int type;

	/**
	 * Set only in onMeasure for the circle type, together with size.
	 */
	private int radius;
	private BitmapShader shader;
	private Matrix shaderMatrix;
	private int size;
	private int borderWidth;
	private int roundRadius;

	public XCRoundAndOvalImageView(Context context) {
		this(context, null);
	}

	public XCRoundAndOvalImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCRoundAndOvalImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		shaderMatrix = new Matrix();
		roundRadius = DEFAULT_RADIUS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			// The shorter side becomes both dimensions: a measured 300 by 200 gives a 200 by 200
			// view with radius 100.
			size = Math.min(width, height);
			radius = size / 2;
			setMeasuredDimension(size, size);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		updateShader();
		if (type == TYPE_CIRCLE) {
			// With the centre at (radius, radius), the circle fills the square view.
			canvas.drawCircle(radius, radius, radius, paint);
		} else if (type == TYPE_ROUND_RECT) {
			paint.setColor(Color.RED);
			// bounds comes from onSizeChanged, so the rounded rectangle and the oval fill the
			// whole view.
			canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint);
		} else if (type == TYPE_OVAL) {
			canvas.drawOval(bounds, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds = new RectF(0, 0, getWidth(), getHeight());
	}

	private void updateShader() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// 将Drawable转为Bitmap
		Bitmap bitmap = drawableToBitmap(drawable);
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale = 1.0f;
		// The bitmap's shorter side is scaled to the view size: a 400 by 300 bitmap in a 200 view
		// gives scale 0.667, and with the top-left anchored the extra width falls past the right
		// edge. The other types keep scale 1, so the bitmap draws at its own pixel size and CLAMP
		// repeats its edge pixels beyond that.
		if (type == TYPE_CIRCLE) {
			int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
			scale = 1.0f * size / bSize;
		} else if (type == TYPE_ROUND_RECT) {

		} else if (type == TYPE_OVAL) {

		}

		shaderMatrix.setScale(scale, scale);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
	}

	/**
	 * 将Drawable转为Bitmap
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		DisplayMetrics metrics = new DisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.density;
		int densityDpi = metrics.densityDpi;

		// A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn into a new
		// ARGB_8888 bitmap at its intrinsic size.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			return bd.getBitmap();
		}
		// A drawable without an intrinsic size reports -1 here, and Bitmap.createBitmap rejects
		// non-positive dimensions.
		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		if (densityDpi == DisplayMetrics.DENSITY_440
				|| densityDpi == DisplayMetrics.DENSITY_560) {
			intrinsicWidth += 100;
		}
		Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth,
				intrinsicHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * dp转px
	 */
	public int dipToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		// Changing the type only invalidates, so the circle sizing from onMeasure updates at the
		// next layout pass.
		if (this.type != type) {
			this.type = type;
			invalidate();
		}
	}

	public int getRoundRadius() {
		return roundRadius;
	}

	public void setRoundRadius(int roundRadius) {
		if (this.roundRadius != roundRadius) {
			this.roundRadius = roundRadius;
			invalidate();
		}
	}

}
