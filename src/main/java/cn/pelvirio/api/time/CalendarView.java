/*
 * A 7x7 grid month calendar: row 0 shows weekday names starting from Sunday and rows 1 to 6 show
 * the days. The month field always sits on day 1, and its weekday gives the offset of the first
 * day's cell. A touch is mapped back to a day with the same arithmetic and sent to the listener as
 * a Date. The month navigation methods move the field and redraw.
 */
package cn.pelvirio.api.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 月历：第一行为星期，其下六行为当月日期，点击某天回调 OnItemClick
 */
public class CalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private Calendar month; // 显示的月份，停在1号
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener listener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		// Starts on the 1st of the current month at midnight.
		month = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public String getYearAndmonth() {
		// MONTH counts from 0, so Calendar.MARCH (2) shows as "3月".
		return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
	}

	/**
	 * 上一个月，返回新的年月
	 */
	public String clickLeftMonth() {
		// Stepping back from January carries into December of the year before, and the day stays 1
		// because every month has a 1st.
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * 下一个月，返回新的年月
	 */
	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * 显示某天（yyyy-MM-dd）所在的月份
	 */
	public void setTime(String time) {
		try {
			// The parser is lenient, so "2024-13-01" becomes January 2025; if parsing fails, the
			// shown month stays as it was.
			month.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The parsed date can be any day, so it is moved back to the 1st, which offset() depends
		// on.
		month.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	// 1号前空出的格数（星期日为0）
	private int offset() {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month that starts on a
		// Wednesday (4) leaves 3 empty cells.
		return month.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each cell is a seventh of the width by a seventh of the height: one header row plus six
		// date rows.
		float w = getWidth() / 7f, h = getHeight() / 7f;
		// The text is a third of a cell's height; a baseline at h/2 + h/9 puts it close to the
		// cell's vertical middle.
		paint.setTextSize(h / 3);
		for (int i = 0; i < 7; i++)
			canvas.drawText(WEEK[i], w * i + w / 2, h / 2 + h / 9, paint);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			// With offset 3, day 1 falls in cell 3 (column 3, row 1) and day 31 in cell 33 (column
			// 5, row 5). The largest possible cell, 6 + 31 - 1 = 36, still lands in row 6.
			int cell = offset() + day - 1;
			canvas.drawText(String.valueOf(day), w * (cell % 7) + w / 2,
					h * (cell / 7 + 1) + h / 2 + h / 9, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			int column = (int) (event.getX() * 7 / getWidth());
			// Subtracting 1 skips the weekday row, so the first row of dates is row 0.
			int row = (int) (event.getY() * 7 / getHeight()) - 1;
			// This undoes the cell formula: with offset 3, row 0 column 3 gives day 1, while row 0
			// column 0 gives -2.
			int day = row * 7 + column - offset() + 1;
			// Taps on the header row and on blank cells before day 1 or after the last day are
			// ignored.
			if (row >= 0 && day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				// The click works on a copy, so the shown month is left unchanged.
				Calendar date = (Calendar) month.clone();
				date.set(Calendar.DAY_OF_MONTH, day);
				listener.OnItemClick(date.getTime());
			}
		}
		// Returning true for every event, even with no listener, is what lets the view receive
		// ACTION_UP after ACTION_DOWN.
		return true;
	}

	/**
	 * 日期点击回调
	 */
	public interface OnItemClickListener {
		/**
		 * The date passed in is midnight of the tapped day.
		 */
		void OnItemClick(Date date);
	}
}
