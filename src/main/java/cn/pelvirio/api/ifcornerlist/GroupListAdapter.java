/*
 * Turns a list of ListCornerContent items into rows, drawing group-name items with a header layout
 * and all other items with a plain row layout. Both layouts and their text-view ids are looked up
 * by name through ResUtil.
 */
package cn.pelvirio.api.ifcornerlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelvirio.api.file.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 角标列表项适配器
 */
public class GroupListAdapter extends BaseAdapter {

	private List<ListCornerContent> itemList = new ArrayList<ListCornerContent>();
	private Context contexts;

	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged; a
	 * null list makes getCount throw.
	 */
	public GroupListAdapter(Context context,List<ListCornerContent> list) {
		this.itemList = list;
		this.contexts = context;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		final ListCornerContent item = itemList.get(position);
		// getmIsGroupName returns a Boolean, so an item whose flag was never set unboxes null and
		// throws here.
		if (item.getmIsGroupName()) {
			view = LayoutInflater.from(contexts).inflate(ResUtil.getLayout(contexts, "group_list_item_tag"),null);
			TextView textView = (TextView)view.findViewById(ResUtil.getID(contexts, "group_list_item_text"));
			textView.setText(item.getMstrItemContent());
		} else {
			view = LayoutInflater.from(contexts).inflate(ResUtil.getLayout(contexts, "group_list_item"),null);
			TextView textView = (TextView)view.findViewById(ResUtil.getID(contexts, "setting_list_item_text"));
			textView.setText(item.getMstrItemContent());
		}

		return view;
	}

}
