/*
 * Builds a ListPopupWindow from a map of drawable ids to titles and shows it. It then fetches the
 * popup that Robolectric recorded last and inspects the ListView inside it. The test sets the
 * click listener and calls initPopWindow before showAtLocation. Rows follow the map's order, so
 * position 1 is the second entry.
 */
package cn.pelvirio.api.util.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelvirio.fadp.view.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListPopupWindowTest {

	@Test
	public void listsIconsAndTitlesAndReportsTappedRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// LinkedHashMap keeps put order, and the checks on position 1 rely on that order.
		LinkedHashMap<Integer, String> items = new LinkedHashMap<Integer, String>();
		items.put(R.drawable.left, "上一页");
		items.put(R.drawable.right, "下一页");
		final List<Integer> tapped = new ArrayList<Integer>();
		ListPopupWindow window = new ListPopupWindow(activity, items);
		window.setOnItemClickListener((parent, view, position, id) -> tapped.add(position));
		window.initPopWindow();
		window.showAtLocation(activity.findViewById(android.R.id.content), 0, 0, 10);

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.dropdown);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("下一页", ((TextView) row.findViewById(R.id.right_title)).getText().toString());
		assertNotNull(row.findViewById(R.id.left_image).getBackground());
		// The click reaches the listener with the row's position, so the recorded list holds
		// exactly 1.
		list.performItemClick(row, 1, 1);
		assertEquals(List.of(1), tapped);
	}
}
