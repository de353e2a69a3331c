/*
 * Serves an array's elements as wheel rows, using each element's toString text.
 */
package com.telnovia.secondwatch.util.PickerWidget;

/**
 * 数组滚轮适配器，每一项显示其 toString()
 * 
 * @param <T>
 *            数组元素的类型
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		// Null outside the array; WheelView skips such rows, so nothing shows above the first or
		// below the last item.
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		int maxLength = 0;
		for (T item : items) {
			maxLength = Math.max(maxLength, item.toString().length());
		}
		return maxLength;
	}

}
