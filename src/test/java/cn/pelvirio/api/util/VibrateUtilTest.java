/*
 * Calls both VibrateUtil.vibrate overloads and checks what Robolectric's ShadowVibrator recorded:
 * first a single duration in milliseconds, then a timing pattern.
 */
package cn.pelvirio.api.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibrateUtilTest {

	@Test
	public void vibratesForATimeAndByPattern() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
		VibrateUtil.vibrate(context, 300);
		assertTrue(vibrator.isVibrating());
		assertEquals(300, vibrator.getMilliseconds());

		// The pattern alternates off and on durations, starting with the delay: wait 0 ms, vibrate
		// 100, pause 50, vibrate 200.
		long[] pattern = {0, 100, 50, 200};
		VibrateUtil.vibrate(context, pattern);
		assertArrayEquals(pattern, vibrator.getPattern());
		// A repeat index of -1 means the pattern plays once and does not loop.
		assertEquals(-1, vibrator.getRepeat());
	}
}
