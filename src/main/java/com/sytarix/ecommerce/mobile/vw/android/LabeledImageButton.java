/*
 * Image button that draws its content description as centred text on top of its normal image.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An ImageButton that writes its content description over its image, so that a button whose art
 * is a plain placeholder says what it does. The word is drawn in android:textColor, white when
 * the layout gives none.
 */
public class LabeledImageButton extends ImageButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabeledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads android:textColor from the layout's attributes. The array must be recycled once
		// read.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textColor });
		paint.setColor(a.getColor(0, Color.WHITE));
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
		// 12sp is converted to pixels with the display's scaled density, so the text follows the
		// user's font size setting.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first, so the text lands on top of it.
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// A baseline at (height - ascent - descent) / 2 centres the glyphs vertically, since
			// ascent is negative. For example, height 100, ascent -11 and descent 3 give 54.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
