/*
 * The callback pair a WheelView calls once when a turn begins and once when it settles.
 */
package com.sytarix.wheel.widget;

/**
 * Told when the user starts turning a wheel and when the wheel has come to rest on an item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	/**
	 * The wheel's current item is the one it came to rest on.
	 */
	void onScrollingFinished(WheelView wheel);
}
