/*
 * Collects numbers in a list and reports their count, their mean as a float, or a logged dump of
 * the list; values stay in insertion order until clear empties the list.
 */
package cn.pelvirio.api.util;

import android.util.Log;

import java.util.ArrayList;

/**
 * This class accumulates Numbers in a list and returns their average.
 * This class can be used with TimeCounter to compute the average time taken
 * by a particular operation.
 */
public class Averager {
	private static final String TAG = "Averager";
	private ArrayList<Number> numList = new ArrayList<Number>();

	/**
	 * Add a number to the list
	 */
	public synchronized void add(Number num) {
		numList.add(num);
	}

	/**
	 * Clear the list
	 */
	public void clear() {
		numList.clear();
	}

	/**
	 * @return the number of numbers in the list
	 */
	public Number size() {
		return numList.size();
	}

	/**
	 * @return the average of the elements in the list. If the list is empty,
	 * return 0.
	 */
	public Number getAverage() {
		// return 0 if there's no data in the list
		if (numList.size() == 0)
			return 0;

		// Each element is converted with floatValue and summed as a float. For example, 1, 2 and 4
		// give 7.0f / 3 ≈ 2.333, and long values too large for float precision are rounded before
		// they are added.
		Float sum = 0.0f;
		for (int i = 0, n = numList.size(); i < n; i++)
			sum += numList.get(i).floatValue();
		return sum / numList.size();
	}

	/** Print the elements of the list and the size to the Log.
	 * @return the printed text
	 */
	public String print() {
		String str = "PrintList(" + size() + "): " + numList;
		Log.i(TAG, str);
		return str;
	}
}
