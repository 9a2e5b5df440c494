/*
 * Renders a TimeTotile into an off-screen 200x100 bitmap under Robolectric, then samples single
 * pixels to check the background colour and the two differently coloured arrow areas.
 */
package cn.pelvirio.api.time;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeTotileTest {

	@Test
	public void drawsBackgroundAndBothArrows() {
		TimeTotile view = new TimeTotile(RuntimeEnvironment.getApplication(), null);
		// Layout must come before draw; otherwise the view has zero size and nothing is painted
		// into the bitmap.
		view.layout(0, 0, 200, 100);
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(Color.GREEN, bitmap.getPixel(150, 90));
		assertEquals(0xFF1E88E5, bitmap.getPixel(15, 65)); // left
		assertEquals(0xFFFF9800, bitmap.getPixel(185, 65)); // right
	}
}
