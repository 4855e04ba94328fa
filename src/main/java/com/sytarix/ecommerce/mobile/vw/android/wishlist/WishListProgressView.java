package com.sytarix.ecommerce.mobile.vw.android.wishlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.WishlistItem;

public class WishListProgressView extends View
{
	
	WishlistItem wishlistItem = new WishlistItem();
	int w;
	int h;
	
	public WishListProgressView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		//draw the container line
		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.primarygrey1));
		p.setStrokeWidth(3);
		p.setAntiAlias(true);
		// The track runs from x=5 to w-5, so the bar has w-10 pixels to fill.
		canvas.drawLine(5, h/2, w - 5, h/2, p);
		
		//draw the actual progress bar
		double ratio = wishlistItem.amountAllocated / wishlistItem.goalAmount * (w - 10);
		p.setColor(getResources().getColor(R.color.blue1));
		// very small progress is shown as two dots instead of a rounded bar
		if(ratio > 0 && ratio < .5)
		{
			// Nonzero progress under half a pixel is drawn as two small dots instead of a bar.
			canvas.drawCircle(6, h/2 - 4, .5f, p);
			canvas.drawCircle(6, h/2 + 4, .5f, p);

		}
		else
		{
			// A ratio of exactly 0 lands here and draws a zero-width rectangle.
			RectF rect = new RectF(5, h/2 - 5, (float) (5 + ratio) , h/2 + 5);
			canvas.drawRoundRect(rect, 5, 5, p);
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //set these bounds so it can only be a third of the row
        int parentWidth=(int)WishListAdapter.width/3; 
        int parentHeight=MeasureSpec.getSize( heightMeasureSpec);
        // Width is a third of the static width set by WishListTabActivity, ignoring
        // widthMeasureSpec. It is 0 if that was never set.
        this.setMeasuredDimension(parentWidth, parentHeight);
        
        // w and h are set only here, so onDraw depends on a measure pass having run.
        h = parentHeight;
        w = parentWidth;
    }
	

}
