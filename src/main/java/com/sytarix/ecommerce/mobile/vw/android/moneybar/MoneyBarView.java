/*
 * Draws a horizontal bar that splits money into an available segment (green stripes) and a reserve
 * segment (blue stripes), with an orange scheduled-out band, a green free band, a draggable thumb
 * at the split and text labels. Each onDraw builds the shaders and renders into a fresh offscreen
 * bitmap through makeSrc, which lays out sizes once via calculateDimensions and then calls
 * makeDst, drawText and makeiconSrc; the bitmap is then copied to the screen. The balance fields
 * and totalMoneyOnbar are public and must be set before the first draw, because layout is computed
 * only once. In money-bar mode, dragging the thumb passes each horizontal step to MoneyBarHelper
 * and, on release after movement, asks the helper for a transfer. The compact mode (isMoneyBar
 * false) uses smaller sizes and has no hats, thumb, labels or touch handling.
 */
package com.sytarix.ecommerce.mobile.vw.android.moneybar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;

import java.util.Date;

public class MoneyBarView extends View {

	/**
	 * left and right are both cleared when there is nothing to split, which hides the thumb;
	 * isdraw gates all drawing in onDraw; dimensionsCalculated stops calculateDimensions from
	 * running again.
	 */
	public boolean actionMove, isMoneyBar=true,left=true,right=true,isdraw=true, dimensionsCalculated=false;
	public int startingX, startingY, circleRadius, avilablecap, reservecap,
			totalWidth, strokeWidth, avilableWidth, freeWidth, reserveWidth,
			scheduledOutWidth, scheduledOutRadius,scheduledhatheight,freehatHeight;
	/**
	 * The tmp values are compared with available and reserve to choose transfer direction and
	 * amount; totalMoneyOnbar is the denominator for the available share and is not computed in
	 * this class.
	 */
	public double totalDivisionsonBar,available, tmpavailable, reserve, tmpreserve, totalMoneyOnbar,
	maxAvilableBalance, maxReserveBalance, availableratio,scheduledOutratio;
	private Shader blueShader;
	public Activity activity;
	public int startx;
	public int dragx,viewHeight;
	private Shader greenshader;
    public TextView totalamt,withReserve;
    public Resources res;
    public Paint outline, paint;
    public Context context;
  Bitmap blueBitmap, greenBitmap;
	private Bitmap mSrcB;
	Region thumbRegion;
	Region totalRegion;
	/**
	 * True only while onDraw runs; onTouchEvent calls invalidate() only when it is false.
	 */
	private boolean invalidate;    
    public MoneyBarHelper helper;
    
    /**
     * Intent extra key under which the Transfer is stored.
     */
    public static final String TRANSFER="com.sytarix.ecommerce.mobile.vw.domain.TRANSFER";
    public double scheduledOut,free,minAvilableBalance,minReserveBalance,totalDivisionRatio;
    
    
	/**
	 * Shaders wait until onDraw; totalamt and withReserve stay null until assigned, and drawText
	 * needs them in money-bar mode.
	 */
	public MoneyBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    res = getResources();
		setPaintColors();
	    helper=new MoneyBarHelper();
	    this.context=context;
	}
	
			/**
			 * Each segment shader composes a repeating stripe bitmap over a repeating 2x2
			 * solid-colour bitmap with DST_OVER, so the stripes sit on top and the colour fills
			 * their transparent parts. Runs on every draw and decodes both bitmaps each time.
			 */
			private void setShaders() {
		blueBitmap = BitmapFactory
				.decodeResource(res, R.drawable.blue_stripes_alpha,
						null);
		greenBitmap = BitmapFactory.decodeResource(res,
				R.drawable.green_stripes_alpha, null);
		Shader bs = new BitmapShader(blueBitmap, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		int blue = res.getColor(R.color.blue1);
		int green = res.getColor(R.color.green1);
		Bitmap bb = Bitmap.createBitmap(
				new int[] { blue, blue, blue, blue }, 2, 2,
				Bitmap.Config.ARGB_8888);
		Bitmap gb = Bitmap.createBitmap(new int[] { green, green, green,
				green }, 2, 2, Bitmap.Config.ARGB_8888);
		blueShader = new ComposeShader(bs, new BitmapShader(bb,
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT),
				new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		Shader gs = new BitmapShader(greenBitmap, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		greenshader = new ComposeShader(gs, new BitmapShader(gb,
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT),
				new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

	}
	
	/**
	 * outline is shared by every shape and border; paint is reset and reconfigured before each
	 * use.
	 */
	private void setPaintColors() {
		outline = new Paint();
		outline.setAntiAlias(true);
		outline.setColor(res.getColor(R.color.white));
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(5);
		paint = new Paint();
	}
	
	/**
	 * Draws a 6 px wide white divider centred on the split at x = startingX + avilablecap +
	 * avilableWidth, then the labels in money-bar mode.
	 */
	void makeDst(Canvas c) {
		
		Rect r = new Rect(startingX + avilablecap + avilableWidth - 3,
				startingY - circleRadius, startingX + avilablecap
						+ avilableWidth + 3, startingY + circleRadius);
		c.drawRect(r, outline);	
		if(isMoneyBar)
		drawText(c);
	}
	
	/**
	 * Sets the two TextViews to the available total and the available-plus-reserve total, passing
	 * the formatted resource string through Html.fromHtml and toString so markup tags are dropped.
	 * Scheduled Out and Free labels sit inside their hats, 28 and 45 px below the hat top at
	 * startingY - 100; Available and Reserve labels straddle the bar centre line over the left cap
	 * and to the right of the reserve segment.
	 */
	void drawText(Canvas c) {
		String text = String.format(res.getString(R.string.TotalAvailable),available);
		CharSequence styledText = Html.fromHtml(text);
		totalamt.setText(styledText.toString());
		styledText = Html.fromHtml(String.format(res.getString(R.string.WithReserve),reserve+available));
		withReserve.setText(styledText.toString());
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(res.getColor(R.color.white));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(17);
		if (tmpavailable > 0 || tmpreserve > 0) {
			c.drawText("Scheduled Out:", startingX + 25, startingY - scheduledhatheight + 28,
					paint);

			c.drawText(NumberUtils.formatCurrency(scheduledOut), startingX + 25 ,
					startingY - scheduledhatheight + 45, paint);
		}

		if (free > 0) {
			c.drawText("Free:", startingX + scheduledOutWidth + 15,
					startingY - scheduledhatheight + 28, paint);

			c.drawText(NumberUtils.formatCurrency(free),
					startingX + scheduledOutWidth + 15, startingY - scheduledhatheight + 45, paint);
		}
		c.drawText("Available:", startingX - 20, startingY - 6, paint);
		c.drawText(NumberUtils.formatCurrency(available), startingX - 20 ,
				startingY + 11, paint);
		
		c.drawText("Reserve:", startingX + avilablecap + avilableWidth + reserveWidth + 40,
				startingY - 6, paint);

		c.drawText(NumberUtils.formatCurrency(reserve), startingX + avilablecap + avilableWidth + reserveWidth + 40 ,
				startingY + 11, paint);
				
	}

	/**
	 * The bitmap height is viewHeight from onSizeChanged, so that must have run first. Shapes are
	 * drawn back to front: scheduled-out hat and band, free hat and band, available segment,
	 * reserve segment, divider and labels, then the thumb; later shapes paint over earlier ones.
	 */
	private void makeSrc(int width) {
		
		mSrcB = Bitmap.createBitmap(width, viewHeight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mSrcB);
		
		
		// Dimensions are computed only on the first draw. Later draws reuse them even if the
		// balances or size change, until dimensionsCalculated is cleared.
		if(!dimensionsCalculated){
			calculateDimensions(c.getWidth(), c.getHeight());
			dimensionsCalculated=true;
		}
		
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(res.getColor(R.color.orange1));
				
		// The band is scheduledOutRadius tall on each side, 8 px more than the bar, so it shows as
		// an orange rim around it.
		Rect rect1 = new Rect(startingX, startingY - scheduledOutRadius, startingX + scheduledOutWidth, startingY + scheduledOutRadius);

		if (tmpavailable > 0 || scheduledOut>0 ||tmpreserve>0) {
			if(isMoneyBar){
			// In money-bar mode the hat runs from 100 px above the bar centre down to 28 px above
			// it (startingY - 35 - 5 - 3 + 15), overlapping the band so its rounded bottom corners
			// are hidden.
			Rect sheduledOuthat = new Rect(startingX, startingY
					- scheduledhatheight, startingX
					+ scheduledOutWidth, startingY
					- circleRadius - strokeWidth - 3 + 15);
			RectF drawableRect = new RectF(sheduledOuthat);
			c.drawRoundRect(drawableRect, 15, 15, paint);
			}
			
			c.drawCircle(startingX, startingY, scheduledOutRadius, paint);
			c.drawRect(rect1, paint);	
		}

		// The free band starts 2 px right of the scheduled-out band, is freeWidth wide, and its
		// bottom edge is 8 px above the band's.
		Rect rect11 = new Rect(startingX + scheduledOutWidth+2,
				startingY - scheduledOutRadius, startingX + scheduledOutWidth+2 + freeWidth-0,
				startingY + scheduledOutRadius - 3-5);

		paint.setColor(res.getColor(R.color.green1));
		if(isMoneyBar && free>0){
		Rect freehat = new Rect(startingX
				+ scheduledOutWidth+2, startingY - freehatHeight,
				startingX + scheduledOutWidth+2
						+ freeWidth-0, startingY - circleRadius - strokeWidth
						- 3 + 15);
		RectF freerect = new RectF(freehat);
		c.drawRoundRect(freerect, 15, 15, paint);
		}	
		if(free>0)
		c.drawRect(rect11, paint);

		// Each bar shape is stroked with outline and then filled; the fill covers the inner half
		// of the 5 px stroke, leaving about 2.5 px of white border outside the bar.
		c.drawCircle(startingX, startingY, circleRadius, outline);
		Rect rectinitial = new Rect(startingX, startingY - circleRadius,
				startingX + avilablecap, startingY + circleRadius);
		Rect rect = new Rect(startingX + avilablecap, startingY
				- circleRadius, startingX + avilableWidth + avilablecap,
				startingY + circleRadius);
		c.drawRect(rectinitial, outline);	
		c.drawRect(rect, outline);
		paint.reset();
		paint.setAntiAlias(true);

		// A negative available balance paints that segment solid red instead of green stripes;
		// reserve follows the same rule below.
		if (available >= 0)
			paint.setShader(greenshader);

		else
			paint.setColor(res.getColor(R.color.red1));
		c.drawCircle(startingX, startingY, circleRadius, paint);
		
		c.drawRect(rectinitial, paint);
		
		c.drawRect(rect, paint);

		if (reserve >= 0)
			paint.setShader(blueShader);
		else
			paint.setColor(res.getColor(R.color.red1));
		// Reserve segment and right cap, with the right end circle centred on the cap's right
		// edge, mirroring the left circle at startingX.
		rectinitial = new Rect(startingX + avilableWidth+reserveWidth + avilablecap,
				startingY - circleRadius, startingX + avilableWidth+reserveWidth + avilablecap
						+ reservecap, startingY + circleRadius);
		rect = new Rect(startingX + avilableWidth + avilablecap,
				startingY - circleRadius, startingX + avilableWidth+reserveWidth + avilablecap,
				startingY + circleRadius);
		c.drawRect(rect, outline);
		c.drawRect(rectinitial, outline);
		c.drawCircle(startingX + avilableWidth + reserveWidth + avilablecap
				+ reservecap, startingY, circleRadius, outline);
		c.drawRect(rectinitial, paint);
		c.drawRect(rect, paint);
		c.drawCircle(startingX + avilableWidth + reserveWidth+ avilablecap
				+ reservecap, startingY, circleRadius, paint);
		// totalRegion spans the bar from the left circle centre to the right one and limits where
		// drag moves are accepted.
		final Rect r3 = new Rect(startingX, startingY - circleRadius,
				startingX + avilableWidth+reserveWidth + avilablecap
						+ reservecap, startingY + circleRadius);
		totalRegion = new Region(r3);
		makeDst(c);
		// The thumb is drawn only when calculateAvilableratio left both flags set, that is when
		// the balances are neither both zero nor both negative.
		if (isMoneyBar&&left&&right)
            makeiconSrc(c);
		paint.reset();
	}

	/**
	 * Records the height for makeSrc's bitmap; width is taken from the canvas at draw time.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);	
		viewHeight = h;
	}
	
	/**
	 * Chooses the share of totalWidth given to available. Both zero or both negative: a half
	 * split, totalMoneyOnbar zeroed, the thumb hidden, and either totalWidth halved again on top
	 * of calculateDimensions' scaling when something is scheduled out, or the scheduled-out band
	 * collapsed to zero. Both non-negative: available / totalMoneyOnbar, so 300 of 400 gives 0.75.
	 * Otherwise 0 when available is at most zero, else 1, giving the negative side no width.
	 */
	private void calculateAvilableratio(){
		
		if(available==0&&reserve==0){
			availableratio=0.5;
			totalMoneyOnbar=0;
			if(scheduledOut>0){
				scheduledOutratio=0.5;
				totalWidth=(int) (totalWidth*scheduledOutratio);
			} else
			scheduledOutWidth=0;
			left=false;right=false;
		}
		
		else if(available<0&&reserve<0){
			availableratio=0.5;
			totalMoneyOnbar=0;
			if(scheduledOut>0){
				scheduledOutratio=0.5;
				totalWidth=(int) (totalWidth*scheduledOutratio);
				}else
			scheduledOutWidth=0;
			left=false;right=false;
			
		} else {
		left=true;right=true;	
		if(available>=0&&reserve>=0)
			availableratio=available/totalMoneyOnbar;
				
		else if(available<=0)
			availableratio=0;
		
			
		else
			availableratio=1;		
		}
		
	}
	
	/**
	 * Pixel layout from the canvas size, with the bar centre 50 px above the bottom. Money-bar
	 * mode at 720 px wide: totalWidth = 720 - 50 - 50 - 130 - 130 - 15 = 345, and
	 * scheduledOutWidth = 345 + 130 + 130 + 35 = 640, spanning the whole bar.
	 */
	private void calculateDimensions(int cWidth, int cHeight) {

		startingX = 50;
		startingY = cHeight - 50;
		
		if(isMoneyBar)
		circleRadius = 35;
		else
		circleRadius = 25;
		
		if(isMoneyBar)
		avilablecap = 130;
		else
		avilablecap = 80;	
		
		if(!isMoneyBar)
		reservecap = 80;
		else
		reservecap = 130;
		totalWidth = cWidth - startingX - startingX - avilablecap- reservecap -(isMoneyBar?(startingX  - circleRadius):0);
		scheduledOutWidth = totalWidth + avilablecap + reservecap  + circleRadius;
		
		// When there is money, totalWidth is scaled by totalMoneyOnbar / scheduledOut with a floor
		// of 0.5: 800 of 1000 gives 276 px; 300 of 1000 gives 0.3, raised to 0.5, so 172 px. A
		// ratio above 1 keeps totalWidth and shrinks the band to 200 (or 100) px; a positive total
		// over zero scheduledOut gives infinity in double division and takes that branch.
		if(totalMoneyOnbar!=0||tmpreserve>0||tmpavailable>0){
		
			scheduledOutratio=totalMoneyOnbar/scheduledOut;
			
			if(scheduledOutratio<=1){
			
			if(scheduledOutratio<0.5)
				scheduledOutratio=0.5;
			totalWidth=(int) (totalWidth*scheduledOutratio);
			}
			else
				scheduledOutWidth=isMoneyBar?200:100;
		}
		calculateAvilableratio();
		// The sum when both balances are positive, otherwise the positive one, otherwise reserve;
		// totalDivisionRatio is that money per pixel of totalWidth, e.g. 400 over 276 px is about
		// 1.45.
		totalDivisionsonBar=(available>0&&reserve>0)?(available+reserve):((available>0)?available:reserve);
		totalDivisionRatio=totalDivisionsonBar/totalWidth;
		
		avilableWidth = (int) (totalWidth * availableratio );
		
		if(isMoneyBar)
		freeWidth = 150;
		else
		freeWidth = 70;	
		
		// reserveWidth takes what the truncated avilableWidth leaves, so the two segments always
		// add up to totalWidth.
		reserveWidth = totalWidth - avilableWidth ;
		
		strokeWidth = 5;
		
		scheduledOutRadius = circleRadius + strokeWidth + 3;
			
		scheduledhatheight=100;
		freehatHeight=100;
		
	}
	
	/**
	 * Draws the thumb as a 40 px blue rounded rect centred on the split, with arrow bitmaps either
	 * side; both arrows use the left arrow's height for placement. Its rectangle becomes
	 * thumbRegion, the hit area that arms a drag. The decoded bitmaps are recycled after drawing,
	 * since the offscreen canvas has already copied their pixels.
	 */
	void makeiconSrc(Canvas c) {
		
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(res.getColor(R.color.blue1));
		Bitmap left = BitmapFactory.decodeResource(res,
				R.drawable.calendar_arrows_left);
		Bitmap right = BitmapFactory.decodeResource(res,
				R.drawable.calendar_arrows_right);
		final Rect r2 = new Rect(startingX + avilablecap + avilableWidth - 20,
				startingY - circleRadius, startingX + avilablecap
						+ avilableWidth + 20, startingY + circleRadius);
		thumbRegion = new Region(r2);
		RectF drawableRect = new RectF(r2);
		c.drawRoundRect(drawableRect, 7, 7, paint);
		c.drawRoundRect(drawableRect, 7, 7, outline);
			c.drawBitmap(left, startingX + avilablecap + avilableWidth
				- left.getWidth() - 2, startingY - circleRadius / 2
				+ left.getHeight() / 2, null);
		c.drawBitmap(right,startingX + avilablecap + avilableWidth + 2,
							startingY - circleRadius / 2 + left.getHeight() / 2, null);
		left.recycle();
		right.recycle();
	}
	
	/**
	 * The offscreen bitmap is recycled and dropped after each frame, so every redraw rebuilds it
	 * and reruns setShaders.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(isdraw) {
		invalidate=true;	
		super.onDraw(canvas);	
		setShaders();
		int cWidth = canvas.getWidth();
		makeSrc(cWidth);
		canvas.drawBitmap(mSrcB, 0, 0, null);
		mSrcB.recycle();
		mSrcB=null;
		invalidate=false;
		}
			
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec,
				measureHeight(heightMeasureSpec));
	}

	/**
	 * Height is fixed by mode, 160 px for the money bar and 100 px otherwise; the incoming spec is
	 * ignored.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;	
		if(!isMoneyBar)
		result=100;	
		else
		result=160;	
		return result;
	}
    
	/**
	 * In money-bar mode every event is consumed by returning true; otherwise the View default
	 * handles it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isMoneyBar)
		return super.onTouchEvent( event );
		else{	
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a parent, such as a scrolling container, from taking over the gesture once a
			// finger is down.
			getParent().requestDisallowInterceptTouchEvent(true);
			actionMove=false;
			// -999999999 marks that no drag of the thumb is in progress
			if (thumbRegion != null && thumbRegion.contains((int) event.getX(), (int) event.getY()))
				startx = (int) event.getX();
			else
				startx = -999999999;
			break;
		case MotionEvent.ACTION_UP:
			// A transfer is requested only when the press began on the thumb and at least one move
			// reached the helper.
			if (startx != -999999999 && actionMove) 
			helper.startTransferActivity(this);
			actionMove=false;
			startx = -999999999;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves count only while the finger is inside totalRegion; outside it they are ignored
			// but the drag stays armed.
			if ((startx != -999999999) && totalRegion.contains((int) event.getX(), (int) event.getY())) {
				dragx = (int) event.getX();
				// Because startx is reset after each accepted move, deltaX is the step since the
				// previous event, not since the press; moving from 300 to 290 gives 10 and calls
				// leftmovement.
				float deltaX = startx - dragx;
				
				if (deltaX>0){
					actionMove=true;
					helper.leftmovement(Math.abs(deltaX),this);
				}else if(deltaX<0){
					actionMove=true;
					helper.rightMovement(Math.abs(deltaX),this);
				}
				
				startx = (int) event.getX();
				if(!invalidate)
				invalidate();
			}
			break;	
		}
		}
		return true;
	}
	
	
	/**
	 * When available exceeds tmpavailable the request moves money from reserve to available,
	 * capped by tmpreserve; otherwise from available to reserve, capped by tmpavailable. The
	 * amount is the gap between the two available figures: tmpavailable 500 and available 650 give
	 * 150 from reserve. totalAmt is totalMoneyOnbar when both tmp values are non-negative, 0 when
	 * both are negative, else the non-negative one. The Transfer and these values go into an
	 * Intent for WheelActivity.
	 */
	public void startTransferActivity(MoneyBarView view) {
		Transfer t = new Transfer();
		String title;
		Double fromBalance;
		Double toBalance;
		Double totalAmt;
		Double maxTransferAmt;
		
		if (view.tmpavailable < view.available) {
			title="Transfer from Reserve to Spend?";
			fromBalance = view.reserve;
			toBalance=view.available;
			t.balanceType = BalanceType.RESERVE;
			t.balanceToType=BalanceType.AVAILABLE;
			maxTransferAmt = view.tmpreserve;
		} else {
			title="Transfer from Spend to Reserve?";
			fromBalance = view.available;
			toBalance=view.reserve;
			t.balanceType=BalanceType.AVAILABLE;
			t.balanceToType=BalanceType.RESERVE;
			maxTransferAmt = view.tmpavailable;
		}
		if (view.tmpavailable >= 0 && view.tmpreserve >= 0)
			totalAmt = view.totalMoneyOnbar;
		else if(view.tmpavailable < 0 && view.tmpreserve < 0)
			totalAmt=0.00;
		else if(view.tmpavailable < 0)
			totalAmt=view.tmpreserve;
		else
			totalAmt=view.tmpavailable;
		
		
				
        double transferAmount=Math.abs(view.tmpavailable - view.available);
		
        t.amount=transferAmount;
		t.scheduledDate=new Date();
		
		Intent i = new Intent(view.context, WheelActivity.class);
		Bundle bundle = new Bundle();
		bundle.putCharSequence("title", title);
		bundle.putDouble("fromBalance", fromBalance);
		bundle.putDouble("toBalance", toBalance);
		bundle.putDouble("transferAmt", transferAmount);
		bundle.putDouble("totalAmt", totalAmt);
		bundle.putDouble("maxTransferAmt", maxTransferAmt);
		i.putExtra(TRANSFER, t);
		i.putExtras(bundle);
		
	}
	/**
	 * Drops references to views, paints, shaders, regions, resources and the helper; a later draw
	 * would dereference these cleared fields, so this must come after the view stops drawing.
	 */
	public void onDestroy(){
		totalamt=null;withReserve=null;
        blueShader=null;mSrcB=null;thumbRegion=null;totalRegion=null;
	    context=null;activity=null;outline=null;paint=null;helper=null;
	    res=null;
	    greenshader=null;blueBitmap=null;greenBitmap=null;
	}

}
