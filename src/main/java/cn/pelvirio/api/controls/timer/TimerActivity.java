/*
 * Shows a CalendarView with left and right buttons that step the month and write the returned
 * year-month label into the title text and the log. Picking a date returns it to the calling
 * activity as the "date" extra with RESULT_OK and closes this screen.
 */
package cn.pelvirio.api.controls.timer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pelvirio.api.time.CalendarView;
import cn.pelvirio.fadp.view.R;

import java.util.Date;

public class TimerActivity extends Activity {
	public static final int TIMER_REQUEST_CODE = 20081101;
	private TextView tvTotile;
	private CalendarView calendar; // 日历view

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer);

		calendar = (CalendarView) findViewById(R.id.calendar);
		String setTime = "";
		if (!"".equals(setTime))
			calendar.setTime(setTime);

		// 移动到上一个月
		ImageButton buttonleft = (ImageButton) findViewById(R.id.calendarLeft);
		// 移动到下一个月
		ImageButton buttonright = (ImageButton) findViewById(R.id.calendarRight);
		// 显示当前年月
		tvTotile = (TextView) findViewById(R.id.calendarCenter);
		buttonleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickLeftMonth both moves the calendar and returns the label that is put in the
				// title.
				String left = calendar.clickLeftMonth();
				Log.i("Timer", left);
				tvTotile.setText(left);
			}
		});
		buttonright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String right = calendar.clickRightMonth();
				Log.i("Timer", right);
				tvTotile.setText(right);
			}
		});
		// The title is set from the calendar before any button press. The two calls below discard
		// their returned labels, so the title keeps this text.
		tvTotile.setText(calendar.getYearAndmonth());
		calendar.clickLeftMonth();
		calendar.clickRightMonth();
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date date) {
				// Date is Serializable, so it goes into the extra directly; the caller reads it
				// back in onActivityResult after finish().
				Intent data = new Intent();
				data.putExtra("date", date);
				TimerActivity.this.setResult(Activity.RESULT_OK, data);
				TimerActivity.this.finish();
			}
		});
	}
}
