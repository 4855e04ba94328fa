/*
 * The source of the item count and per-index text that WheelView measures and draws from.
 */
package com.sytarix.wheel.widget.adapters;

/**
 * The items of a wheel, each shown as a line of text.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * The text of the item at index, or null when there is no such item.
	 */
	CharSequence getItemText(int index);
}
