/*
 * Image view that draws its drawable through a bitmap shader shaped as a circle (type 0, the
 * default) or a rounded rectangle (type 1). Measuring fixes the circle size, size changes fix the
 * rectangle bounds, and each draw rebuilds the shader and its scaling matrix from the current
 * drawable. Type and corner radius are kept in saved instance state; border width and stretch come
 * from XML only.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.pritatra.wood.R;

public class RoundImageView extends ImageView {

	private int type;
	private int diameter;
	private BitmapShader shader;
	private Paint paint;
	private Matrix matrix;
	private Paint borderPaint;
	private int borderWidth;
	private RectF rect;
	private int borderRadius;
	private int center;
	private int innerRadius;
	private boolean stretch;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.WHITE);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// Default radius is 10dp; default border width 0 means no ring.
		borderRadius = ta.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
		borderWidth = ta.getDimensionPixelSize(R.styleable.RoundImageView_borderWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
		type = ta.getInt(R.styleable.RoundImageView_type, 0);
		stretch = ta.getBoolean(R.styleable.RoundImageView_stretch, true);
		ta.recycle();
	}

	/**
	 * Bitmap drawables are used as they are; others are rendered once at their intrinsic size into
	 * a new ARGB_8888 bitmap.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	private void updateShader() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale = 1.0f;
		if (type == TYPE_ROUND_RECT) {
			float scaleX = 1f;
			float scaleY = 1f;
			if (bitmap.getWidth() != getWidth()) {
				scaleX = getWidth() * 1.0f / bitmap.getWidth();
			}
			if (bitmap.getHeight() != getHeight()) {
				scaleY = getHeight() * 1.0f / bitmap.getHeight();
			}

			// Stretching scales each axis on its own: a 200x100 bitmap in a 100x100 view gets 0.5
			// by 1.0.
			if (stretch) {
				matrix.setScale(scaleX, scaleY);
			} else {
				int bw = bitmap.getWidth();
				int bh = bitmap.getHeight();
				int ivw = getWidth();
				int ivh = getHeight();
				float tx = 0f;
				float ty = 0f;
				// Cross-multiplying compares aspect ratios without division; a relatively wider
				// bitmap is fitted to the view height and centered horizontally, e.g. 200x100 in
				// 100x100 gives scale 1 and tx -50.
				if (bw * ivh > ivw * bh) {
					scale = (float) ivh / bh;
					tx = (ivw - bw * scale) * 0.5f;
				} else {
					scale = (float) ivw / bw;
					ty = (ivh - bh * scale) * 0.5f;
				}
				matrix.setScale(scale, scale);
				matrix.postTranslate(Math.round(tx), Math.round(ty));
			}
		} else if (type == TYPE_CIRCLE) {
			// The shorter side is fitted to the diameter from the top-left: 200x300 with diameter
			// 100 gives scale 0.5, so the circle shows the top 100x100 of a 100x150 image.
			int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
			scale = 1.0f * diameter / bSize;
			matrix.setScale(scale, scale);
		}
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
	}

	public int dp2px(int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		updateShader();
		if (type == TYPE_ROUND_RECT) {
			canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
		} else {
			if (borderWidth > 0 && type == TYPE_CIRCLE) {
				// The white disc uses the full radius and the image circle of innerRadius covers
				// it, leaving a ring borderWidth wide.
				canvas.drawCircle(center, center, center, borderPaint);
			}
			canvas.drawCircle(center, center, innerRadius, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Circles force a square of the smaller side: 120x100 with borderWidth 4 gives diameter
		// 100, center 50, innerRadius 46.
		if (type == TYPE_CIRCLE) {
			diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
			center = diameter / 2;
			innerRadius = center - borderWidth;
			setMeasuredDimension(diameter, diameter);
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle b = (Bundle) state;
			super.onRestoreInstanceState(((Bundle) state).getParcelable("state_instance"));
			type = b.getInt("state_type");
			borderRadius = b.getInt("state_border_radius");
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		b.putParcelable("state_instance", super.onSaveInstanceState());
		b.putInt("state_type", type);
		b.putInt("state_border_radius", borderRadius);
		return b;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (type == TYPE_ROUND_RECT) {
			rect = new RectF(0, 0, w, h);
		}
	}

	public void setBorderRadius(int borderRadius) {
		// Takes dp and stores pixels; redraws only when the pixel value changes.
		int pxVal = dp2px(borderRadius);
		if (this.borderRadius != pxVal) {
			this.borderRadius = pxVal;
			invalidate();
		}
	}

	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			// Any type other than 0 or 1 becomes circle; requestLayout makes onMeasure recompute
			// the circle size.
			if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE) {
				this.type = TYPE_CIRCLE;
			}
			requestLayout();
		}
	}

	private static final int TYPE_ROUND_RECT = 1;
	private static final int TYPE_CIRCLE = 0;
}
