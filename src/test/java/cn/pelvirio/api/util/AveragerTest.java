/*
 * Feeds an Averager an int, a float and a long and expects their mean, 11.5 / 3 ≈ 3.8333; the
 * average is zero before any add and again after clear.
 */
package cn.pelvirio.api.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AveragerTest {

	@Test
	public void averagesWhatWasAddedAndZeroWhenEmpty() {
		Averager averager = new Averager();
		assertEquals(0, averager.getAverage());
		averager.add(2);
		averager.add(3.5f);
		averager.add(6L);
		assertEquals(3, averager.size());
		assertEquals(3.8333333f, averager.getAverage().floatValue(), 0.0001f);
		averager.clear();
		assertEquals(0, averager.getAverage());
	}
}
