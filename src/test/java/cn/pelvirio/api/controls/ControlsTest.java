/*
 * Robolectric tests for three sample controls: TimerActivity's calendar pages through months and
 * returns the tapped day, ButtonA's background swaps drawables when pressed, and TableActivity
 * builds a header and fifteen rows with an image column.
 */
package cn.pelvirio.api.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pelvirio.api.controls.button.ButtonA;
import cn.pelvirio.api.controls.table.TableActivity;
import cn.pelvirio.api.controls.timer.TimerActivity;
import cn.pelvirio.fadp.view.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	/**
	 * Formats a month the way the calendar title does, with the 0-based Calendar month shifted to
	 * 1-based, so month index 0 gives 1月.
	 */
	private static String yearMonth(Calendar c) {
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	private static void touch(View view, int action, float x, float y) {
		// Stamps both down time and event time with the current uptime and builds a new
		// MotionEvent with no meta state on each call.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void timerMovesMonthsAndReturnsTappedDay() {
		TimerActivity activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
		// Idles the looper so that work posted during setup finishes before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = activity.findViewById(R.id.calendarCenter);
		Calendar now = Calendar.getInstance();
		// Day 1 of the current month, so adding or subtracting months never overflows a short
		// month the way the 31st would.
		Calendar month = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		assertEquals(yearMonth(month), title.getText().toString());
		// Left pages back one month, and two presses of right then land one month after the start.
		activity.findViewById(R.id.calendarLeft).performClick();
		month.add(Calendar.MONTH, -1);
		assertEquals(yearMonth(month), title.getText().toString());
		activity.findViewById(R.id.calendarRight).performClick();
		activity.findViewById(R.id.calendarRight).performClick();
		month.add(Calendar.MONTH, 2);
		assertEquals(yearMonth(month), title.getText().toString());

		// day 15: row 0 is the week names, then one row per week starting on Sunday
		View calendar = activity.findViewById(R.id.calendar);
		// the names and numbers stand out from the calendar's background (contrast 4.5 or more)
		int[] textColor = new int[1];
		// This Canvas subclass records the colour of the last text drawn, so the check uses the
		// calendar's own paint.
		calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				textColor[0] = paint.getColor();
			}
		});
		// Contrast ratio from relative luminance: (lighter + 0.05) / (darker + 0.05); for example,
		// black on white gives 1.05 / 0.05 = 21.
		double text = Color.luminance(textColor[0]) + 0.05;
		double behind = Color.luminance(((ColorDrawable) calendar.getBackground()).getColor()) + 0.05;
		assertTrue(Math.max(text, behind) / Math.min(text, behind) >= 4.5);
		// Grid index of day 15: day 1's weekday offset (Sunday is 0) plus two weeks; a month that
		// starts on Wednesday gives 3 + 14 = 17.
		int cell = month.get(Calendar.DAY_OF_WEEK) - 1 + 14;
		// Centre of that cell in a 7x7 grid: the column is cell % 7, and the row is cell / 7 moved
		// down one for the row of names, so cell 17 gives x = 3.5·w/7 and y = 3.5·h/7.
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 1.5f) * calendar.getHeight() / 7;
		touch(calendar, MotionEvent.ACTION_DOWN, x, y);
		touch(calendar, MotionEvent.ACTION_UP, x, y);
		// Tapping a day finishes the activity with RESULT_OK and a Date extra.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The expected date is midnight on day 15 of the shown month, because the calendar was
		// built from year, month and day only.
		month.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(month.getTime(), shadowOf(activity).getResultIntent().getSerializableExtra("date"));
	}

	@Test
	public void buttonBackgroundFollowsPressedState() {
		ButtonA activity = Robolectric.buildActivity(ButtonA.class).setup().get();
		StateListDrawable bg = (StateListDrawable) activity.findViewById(R.id.btn_loginh).getBackground();
		// An empty state selects the normal drawable, and the pressed state selects btn_pressed.
		bg.setState(new int[0]);
		assertEquals(R.drawable.btn_normal, shadowOf(bg.getCurrent()).getCreatedFromResId());
		bg.setState(new int[] { android.R.attr.state_pressed });
		assertEquals(R.drawable.btn_pressed, shadowOf(bg.getCurrent()).getCreatedFromResId());
	}

	@Test
	public void tableShowsHeaderAndFifteenRowsWithImageColumn() {
		TableActivity activity = Robolectric.buildActivity(TableActivity.class).setup().get();
		ViewGroup ktable = activity.findViewById(R.id.ktable);
		// The TableLayout sits two levels down: the first child of ktable's first child.
		TableLayout table = (TableLayout) ((ViewGroup) ktable.getChildAt(0)).getChildAt(0);
		// One header row plus fifteen data rows.
		assertEquals(16, table.getChildCount());
		TableRow head = (TableRow) table.getChildAt(0);
		// cells sit between division bars: column i is child 2i+1
		assertEquals("姓名", ((TextView) head.getChildAt(1)).getText().toString());
		// Half the child count gives the column count, since bars sit between the cells; 18 or 19
		// children both give 9.
		assertEquals(9, head.getChildCount() / 2);
		for (int r = 1; r <= 15; r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			// In every data row, column 2 is text and column 3 is an image showing ic_launcher.
			assertTrue(row.getChildAt(5) instanceof TextView);
			assertTrue(row.getChildAt(7) instanceof ImageView);
			assertEquals(R.drawable.ic_launcher, shadowOf(row.getChildAt(7).getBackground()).getCreatedFromResId());
		}
		// The name in data row 5 confirms that the rows keep their data order.
		assertEquals("孙七", ((TextView) ((TableRow) table.getChildAt(5)).getChildAt(1)).getText().toString());
	}
}
