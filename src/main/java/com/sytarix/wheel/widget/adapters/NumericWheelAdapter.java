/*
 * Supplies consecutive integers as wheel items, computed on demand without building a list.
 */
package com.sytarix.wheel.widget.adapters;

import android.content.Context;

/**
 * The whole numbers from min to max, so item i shows min + i.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		// Both ends count, so min 1 and max 12 give 12 items.
		return maxValue - minValue + 1;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Index 0 shows min, so with min 1 it shows "1".
		return Integer.toString(minValue + index);
	}
}
