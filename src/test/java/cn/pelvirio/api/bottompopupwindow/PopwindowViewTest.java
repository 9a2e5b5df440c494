/*
 * Checks that PopwindowView draws its title from XML attributes, and draws an empty title when
 * built in code, by reading Robolectric's history of drawn text.
 */
package cn.pelvirio.api.bottompopupwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import cn.pelvirio.api.file.ResUtil;
import cn.pelvirio.fadp.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class PopwindowViewTest {

	@Test
	public void drawsTheTitleGivenByItsAttributes() {
		PopwindowView view = new PopwindowView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.titleText, "标题")
				.addAttribute(R.attr.titleTextColor, "#ff0000")
				.addAttribute(R.attr.titleTextSize, "30px").build());
		// These setters are static, so the sizes apply to every PopwindowView in the process; they
		// are set before measure runs.
		PopwindowView.setWid(100);
		PopwindowView.setHig(40);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Lays the view out at its measured size so that draw has bounds.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The first text event is the title; its colour and size come from the attributes, and
		// "30px" gives a text size of 30.
		ShadowCanvas.TextHistoryEvent title = shadowOf(canvas).getDrawnTextEvent(0);
		assertEquals("标题", title.text);
		assertEquals(Color.RED, title.paint.getColor());
		assertEquals(30f, title.paint.getTextSize(), 0f);
		// the styleable array that the view reads, looked up by its name
		assertArrayEquals(R.styleable.CustomTitleView,
				ResUtil.getStyleArray(RuntimeEnvironment.getApplication(), "CustomTitleView"));
	}

	@Test
	public void madeInCodeWithoutATitleItDrawsAnEmptyOne() {
		PopwindowView view = new PopwindowView(RuntimeEnvironment.getApplication());
		// Built with no attributes and never measured; an explicit layout gives it bounds so that
		// draw can run.
		view.layout(0, 0, 100, 40);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// A missing title attribute must still draw text, an empty string, because event 0 has to
		// exist.
		assertEquals("", shadowOf(canvas).getDrawnTextEvent(0).text);
	}
}
