/*
 * Checks that GroupListAdapter inflates a group row or a plain row according to each item's group
 * flag, and puts the item's text in that row's own TextView.
 */
package cn.pelvirio.api.ifcornerlist;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.pelvirio.fadp.view.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupListAdapterTest {

	private static ListCornerContent item(String text, boolean group) {
		ListCornerContent item = new ListCornerContent();
		item.setMstrItemContent(text);
		item.setmIsGroupName(group);
		return item;
	}

	@Test
	public void groupRowsAndPlainRowsShowTheirText() {
		List<ListCornerContent> items = new ArrayList<ListCornerContent>();
		items.add(item("常用", true));
		items.add(item("消息提醒", false));
		GroupListAdapter adapter = new GroupListAdapter(RuntimeEnvironment.getApplication(), items);
		// Null convertView and parent force a fresh inflate; each row type is looked up by its own
		// view id, so choosing the wrong layout finds no view and fails the test.
		TextView group = (TextView) adapter.getView(0, null, null).findViewById(R.id.group_list_item_text);
		TextView plain = (TextView) adapter.getView(1, null, null).findViewById(R.id.setting_list_item_text);
		assertEquals("常用", group.getText().toString());
		assertEquals("消息提醒", plain.getText().toString());
	}
}
