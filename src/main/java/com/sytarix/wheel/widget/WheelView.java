/*
 * Keeps currentItem plus scrollingOffset, the pixel distance the items are drawn from rest, and
 * onDraw paints five rows around the middle from these two values. Every movement, whether a
 * finger drag, a fling or the settling turn, goes through doScroll, which moves whole item heights
 * out of the offset and into currentItem. A Scroller drives fling and settling turns one frame at
 * a time through animationStep. isScrolling and justifying track which phase is running, so each
 * turn ends with exactly one onScrollingFinished call.
 */
package com.sytarix.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.sytarix.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The current item sits in the middle between two lines, with its
 * neighbours above and below. Dragging turns the wheel and a fling spins it; either way the wheel
 * comes to rest on an item, which becomes the current item, and the scrolling listeners are told
 * when the turn starts and when it has finished.
 */
public class WheelView extends View {

	/**
	 * The current item and one neighbour on each side.
	 */
	private static final int VISIBLE_ITEMS = 3;
	/**
	 * Text size in sp; the constructor converts it to pixels for the screen's density.
	 */
	private static final int TEXT_SIZE_SP = 24;
	private static final int JUSTIFY_DURATION = 400;
	/**
	 * The fling bounds are so wide that the scroller never stops at them; the wheel's ends are
	 * enforced in doScroll.
	 */
	private static final int FLING_RANGE = Integer.MAX_VALUE / 2;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;

	/**
	 * How far the items are drawn below their resting places, in pixels; less than one item
	 * height either way. Positive while the wheel is turned down towards the items before the
	 * current one.
	 */
	private int scrollingOffset;
	/**
	 * True from the first drag move until finishScrolling, so each start is matched by one finish.
	 */
	private boolean isScrolling;
	/**
	 * Tells animationStep what a stopped scroller means: false means a fling ended and the wheel
	 * must be settled, true means the settling turn ended.
	 */
	private boolean justifying;

	private Scroller scroller;
	/**
	 * The scroller's position at the last frame; its positions start from 0 on each turn, so the
	 * change per frame is the difference.
	 */
	private int lastScrollY;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint currentPaint;
	private final Paint itemPaint;
	private final Paint linePaint;

	/**
	 * Moves the wheel one frame along the running scroller, then settles it on an item once the
	 * scroller has stopped.
	 */
	private final Runnable animationStep = new Runnable() {
		public void run() {
			boolean running = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// For example, a scroller at 30 that was at 18 on the last frame turns the wheel by 12
			// pixels.
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (running && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();

		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.BLACK);
		// Copies size and centring from currentPaint, so only the colour differs.
		itemPaint = new Paint(currentPaint);
		itemPaint.setColor(Color.GRAY);
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
	}

	/**
	 * Replaces the items. The current item is kept if the new items have it, otherwise it is the
	 * first.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// For example, a current item of 7 with a new adapter of five items resets to 0.
		if (currentItem >= getItemsCount()) {
			currentItem = 0;
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at once. An index outside the items wraps round on a cyclic wheel and is
	 * ignored on any other.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// For example, -1 with twelve items becomes 11.
			index = wrap(index, count);
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	/**
	 * A cyclic wheel follows its last item with its first; any other stops at both ends.
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * The interpolator of the turn that settles the wheel on an item.
	 */
	public void setInterpolator(Interpolator interpolator) {
		// Stops the old scroller before replacing it, since animationStep reads whichever scroller
		// the field holds.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			CharSequence text = viewAdapter.getItemText(i);
			if (text != null) {
				textWidth = Math.max(textWidth, currentPaint.measureText(text, 0, text.length()));
			}
		}
		int itemHeight = defaultItemHeight();
		// The widest item text plus one item height of margin, plus padding; for example, text
		// 80.3 pixels wide with items 48 high gives 129.
		int width = (int) Math.ceil(textWidth) + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		// Derived from the real height, so three items always fill the view once it is laid out.
		int itemHeight = getItemHeight();
		float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
		float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
		Paint.FontMetrics metrics = currentPaint.getFontMetrics();
		// ascent is negative, so this moves the baseline down to centre the text on y; for
		// example, an ascent of -22 and a descent of 6 shift it 8 pixels.
		float baselineShift = -(metrics.ascent + metrics.descent) / 2;

		// One more item on each side than fits, for the one turning into view.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			CharSequence text = getItemText(currentItem + i);
			if (text != null) {
				float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
				canvas.drawText(text, 0, text.length(), centerX, y, i == 0 ? currentPaint : itemPaint);
			}
		}
		// The two lines sit half an item above and below the middle, framing the current item.
		canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to other views when the wheel cannot turn.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Every event of the gesture is fed in, so the velocity on release covers the whole drag.
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops a spinning wheel where it is.
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			removeCallbacks(animationStep);
			justifying = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The cast drops the fraction, and lastTouchY moves only by the whole pixels used, so
			// the fraction counts toward the next move; a 2.7-pixel move turns 2 and keeps 0.7.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, capped at the system's maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A tap that never turned the wheel leaves it as it is.
			if (isScrolling) {
				if (Math.abs(velocity) > minFlingVelocity) {
					justifying = false;
					lastScrollY = 0;
					// Starts at 0 to match lastScrollY, so each frame's delta is the distance
					// flung since the last frame.
					scroller.fling(0, 0, 0, velocity, 0, 0, -FLING_RANGE, FLING_RANGE);
					postOnAnimation(animationStep);
				} else {
					justify();
				}
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Turns the wheel by delta pixels, moving the current item along as whole items pass the
	 * middle.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so after the subtraction below the offset keeps
		// its sign and stays under one item height. With items 50 high, an offset of 30 and a
		// delta of 40 make 70, which is one step to the previous item with an offset of 20.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = wrap(pos, count);
		} else {
			pos = Math.max(0, Math.min(count - 1, pos));
			// After clamping, steps is how far the item really moved, so the offset loses only the
			// heights that were used.
			steps = currentItem - pos;
		}
		scrollingOffset -= steps * itemHeight;
		currentItem = pos;
		if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			// The wheel does not turn past its first or last item.
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * Turns the wheel onto the nearest item.
	 */
	private void justify() {
		justifying = true;
		int itemHeight = getItemHeight();
		int distance;
		// Turns toward the nearer resting place. With items 50 high, an offset of 30 turns 20
		// more, and doScroll then moves to the previous item with an offset of 0; an offset of -10
		// turns back 10.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		if (distance == 0) {
			// Already on an item, so the turn ends without animating.
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		postOnAnimation(animationStep);
	}

	private void finishScrolling() {
		// Cleared here as well, so the next turn starts in the fling phase.
		justifying = false;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * The text of the item at index, wrapping round on a cyclic wheel; null past the ends of any
	 * other.
	 */
	private CharSequence getItemText(int index) {
		int count = getItemsCount();
		if (cyclic) {
			index = wrap(index, count);
		} else if (index < 0 || index >= count) {
			return null;
		}
		return viewAdapter.getItemText(index);
	}

	private int getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// A height of 150 gives items 50 high; before layout, when the height is under three, the
		// text-based default is used.
		return height >= VISIBLE_ITEMS ? height / VISIBLE_ITEMS : defaultItemHeight();
	}

	private int defaultItemHeight() {
		// Twice the text size and never under one pixel, so dividing by the item height can never
		// divide by zero.
		return Math.max(1, Math.round(currentPaint.getTextSize() * 2));
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign of index, so count is added before a second %: -1 with five
		// items gives -1, then 4, then 4. count must be positive, and every caller checks for zero
		// items first.
		return ((index % count) + count) % count;
	}
}
