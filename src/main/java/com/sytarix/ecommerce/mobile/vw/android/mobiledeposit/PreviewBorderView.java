/*
 * Draws four white L-shaped corner marks framing the check area, with a bold white label above
 * them. On an 800 by 480 canvas the corners sit at (50, 80), (700, 80), (50, 400) and (700, 400).
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class PreviewBorderView extends View {
	public String text = "Front of Check";
	/**
	 * Defaults to 0 and is not set in this class.
	 */
	public int textSize;

	public PreviewBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int hight = canvas.getHeight();
		int width = canvas.getWidth();
		Paint mPaint = new Paint();
		mPaint.setColor(getResources().getColor(android.R.color.white));
		mPaint.setStrokeWidth(7);		
		// drawLines takes four floats per segment, so these 32 values give eight 50-pixel
		// segments, two per corner. The frame spans x from 50 to width minus 100 and y from 80 to
		// height minus 80.
		float[] pointMF = { 50, hight - 80, 100, hight - 80, width - 100 - 50,
				hight - 80, width -100, hight - 80, 
				
				50 , 80, 100, 80, width - 100 - 50, 80, width -100, 80, 
				
				50 , hight - 80, 50, hight - 80 - 50, width - 100, hight - 80, width - 100, hight - 80 - 50, 
				
				50, 80, 50 , 130, width -100, 80, width - 100, 130, 
				
				

		};

		canvas.drawLines(pointMF, mPaint);
		//text
		mPaint.reset();
		mPaint.setColor(getResources().getColor(android.R.color.white));
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// The label starts a third of the way across, with its baseline 50 pixels down, above the
		// top corners at 80.
		canvas.drawText(text, width/3, 50, mPaint);
	}
}
