/*
 * Adapter over a list of MainPageItem. getView builds a new vertical layout for every call, with
 * the item's image on top and its title below, and ignores convertView. setList and addItem do not
 * notify the grid, so the caller must call notifyDataSetChanged after changing the data.
 */
package cn.pelvirio.fadp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelvirio.fadp.model.MainPageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页宫格适配器：每项图标在上、标题在下
 */
public class MainPageAdapter extends BaseAdapter {

	private Context context;
	private List<MainPageItem> list = new ArrayList<MainPageItem>();

	public MainPageAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MainPageItem> list) {
		// The list is copied, so later changes to the caller's list do not reach the adapter.
		this.list = new ArrayList<MainPageItem>(list);
	}

	public void addItem(MainPageItem item) {
		list.add(item);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainPageItem item = list.get(position);
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		// Only the drawable is taken; the item's own ImageView is never added to this layout.
		image.setImageDrawable(item.getImage().getDrawable());
		view.addView(image);
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setText(item.getTitle());
		view.addView(title);
		return view;
	}
}
