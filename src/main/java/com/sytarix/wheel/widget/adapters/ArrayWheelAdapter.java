/*
 * Wraps an array as wheel items, showing each element's toString text.
 */
package com.sytarix.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of an array, each shown by its toString.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		// An index outside the array gives null, as the adapter contract asks.
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index].toString();
	}
}
