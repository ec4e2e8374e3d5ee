/*
 * Reads its look from styled attributes once at construction, then measures and draws from those
 * values and the checked state kept by CompoundButton. setChecked and drawableStateChanged trigger
 * redraws, and onDraw lays out the track, thumb and text from the current width and height.
 */
package com.pelvoria.inquiry.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.pelvoria.inquiry.R;

/**
 * 两态开关。The track fills the view, the thumb covers the left half when off and the right half
 * when on, and the state text (textOn/textOff) is drawn on the uncovered half. A tap toggles it
 * through CompoundButton, which also calls the OnCheckedChangeListener.
 */
public class MySwitch extends CompoundButton {
	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	private CharSequence textOn;
	private CharSequence textOff;
	/**
	 * Minimum sizes in pixels, 0 when the style leaves them unset; onMeasure takes the larger of
	 * each and its own estimate.
	 */
	private int switchMinWidth;
	private int switchMinHeight;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MySwitch(Context context) {
		this(context, null);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.mySwitchStyleAttr);
	}

	public MySwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Falls back to @style/mySwitchStyle when neither the layout nor the theme sets a style.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySwitch, defStyle,
				R.style.mySwitchStyle);
		thumbDrawable = a.getDrawable(R.styleable.MySwitch_thumb);
		trackDrawable = a.getDrawable(R.styleable.MySwitch_track);
		textOn = a.getText(R.styleable.MySwitch_textOn);
		textOff = a.getText(R.styleable.MySwitch_textOff);
		switchMinWidth = a.getDimensionPixelSize(R.styleable.MySwitch_switchMinWidth, 0);
		switchMinHeight = a.getDimensionPixelSize(R.styleable.MySwitch_switchMinHeight, 0);
		// Only the resource id is kept, so the text appearance can still be read after a is
		// recycled.
		int appearance = a.getResourceId(R.styleable.MySwitch_switchTextAppearanceAttrib, 0);
		a.recycle();

		// The defaults are white and 14 sp, scaled by the user's font size, and each is replaced
		// only when the text appearance sets it.
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		if (appearance != 0) {
			TypedArray ta = context.obtainStyledAttributes(appearance,
					R.styleable.mySwitchTextAppearanceAttrib);
			textPaint.setColor(ta.getColor(R.styleable.mySwitchTextAppearanceAttrib_textColor,
					Color.WHITE));
			textPaint.setTextSize(ta.getDimension(
					R.styleable.mySwitchTextAppearanceAttrib_textSize, textPaint.getTextSize()));
			ta.recycle();
		}
		// Being clickable lets a tap reach performClick, which CompoundButton uses to toggle.
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The thumb position and the text depend on the state, so redraw.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.max(switchMinWidth, getSuggestedMinimumWidth());
		// The height leaves room for one and a half lines of text, so a font spacing of 20 px
		// gives 30 px.
		int height = Math.max(switchMinHeight, (int) (textPaint.getFontSpacing() * 1.5f));
		// resolveSize keeps an EXACTLY spec as given and caps the wanted size at an AT_MOST limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Lets selector drawables follow the checked state.
		int[] state = getDrawableState();
		if (thumbDrawable != null)
			thumbDrawable.setState(state);
		if (trackDrawable != null)
			trackDrawable.setState(state);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With an odd width the rightmost pixel falls outside both halves; a width of 101 gives
		// halves of 50.
		int half = width / 2;
		if (trackDrawable != null) {
			trackDrawable.setBounds(0, 0, width, height);
			trackDrawable.draw(canvas);
		}
		int thumbLeft = isChecked() ? half : 0;
		if (thumbDrawable != null) {
			thumbDrawable.setBounds(thumbLeft, 0, thumbLeft + half, height);
			thumbDrawable.draw(canvas);
		}
		CharSequence text = isChecked() ? textOn : textOff;
		if (text != null) {
			String str = text.toString();
			// The text is centred in the half the thumb does not cover.
			int textLeft = isChecked() ? 0 : half;
			// With width 200 and text 40 px wide, the off state draws from x = 100 + 30 = 130 and
			// the on state from 30.
			float x = textLeft + (half - textPaint.measureText(str)) / 2;
			// ascent is negative, so this puts the baseline where the glyph box is centred: height
			// 60, ascent -28 and descent 7 give 40.5.
			float y = (height - textPaint.ascent() - textPaint.descent()) / 2;
			canvas.drawText(str, x, y, textPaint);
		}
	}
}
