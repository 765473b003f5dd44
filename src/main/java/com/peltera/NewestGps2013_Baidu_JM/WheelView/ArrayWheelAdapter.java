/*
 * WheelView asks it for the item count and for the text of each row by index.
 */
package com.peltera.NewestGps2013_Baidu_JM.WheelView;

/**
 * 滚轮的数据：一个数组，每项一行。
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// An out-of-range index gives null, and the wheel leaves that row blank.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}
}
