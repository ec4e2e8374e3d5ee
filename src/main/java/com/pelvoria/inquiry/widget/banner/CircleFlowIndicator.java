/*
 * Reads its radii, spacing, colours and styles from attributes once, then sizes itself from the
 * bound ViewFlow's view count. The ViewFlow reports its horizontal scroll through onScrolled,
 * which is stored and drawn as the active circle's position. No circles appear until setViewFlow
 * is called.
 */
package com.pelvoria.inquiry.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvoria.inquiry.R;

/**
 * 圆点指示器。Draws one inactive circle per page of the bound ViewFlow and an active circle that
 * follows the scroll offset, wrapping round for the looping banner.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	/**
	 * These match the int values of the activeType and inactiveType attributes, and any other
	 * value selects FILL.
	 */
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	/** scroll offset along the whole adapter, in pixels **/
	private int currentScroll = 0;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// The default centre-to-centre spacing is three radii: a radius of 8 px gives 24 px,
		// leaving an 8 px gap between 16 px circles.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * radius + radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		activePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		inactivePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		a.recycle();
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 0;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// The measured width depends on the count, so a new ViewFlow needs a fresh layout.
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxRadius = Math.max(radius, activeRadius);
		// For example, 3 pages, spacing 24, largest radius 8 and no padding give 3 × 24 + 16 = 88
		// px.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * circleSeparation + 2 * maxRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * maxRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float maxRadius = Math.max(radius, activeRadius);
		float left = getPaddingLeft() + maxRadius;
		if (centered) {
			// Shifts the row by half the free width minus half the row's length, so the row sits
			// in the middle of the padded area.
			left += (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
					- (count * circleSeparation) / 2f;
		}
		float cy = getPaddingTop() + maxRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, cy, radius, inactivePaint);
		}
		// The page under the scroll, as a fraction, folded into the real page count.
		float page = 0;
		if (viewFlow != null && viewFlow.getWidth() > 0) {
			page = (float) currentScroll / viewFlow.getWidth();
			// Folding twice keeps the result between 0 and count even for a negative scroll: -0.5
			// with 3 pages becomes 2.5, and a scroll of 2160 on a 720 px flow gives 3.0, which
			// folds to 0.
			page = ((page % count) + count) % count;
		}
		canvas.drawCircle(left + page * circleSeparation, cy, activeRadius, activePaint);
	}
}
