/*
 * Shows a small drop-down menu in a PopupWindow. The constructor stores the context and an ordered
 * map of drawable resource ids to titles. initPopWindow inflates listview_pop, turns each map
 * entry into a PopupListItem and binds the items to a ListView through ListAdapter; showAtLocation
 * then places the window below an anchor view. initPopWindow must run before showAtLocation,
 * because the window is only created there. An item listener should be set before any row is
 * tapped, because row clicks are forwarded straight to it.
 */
package cn.pelvirio.api.util.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelvirio.api.file.ResUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ListPopupWindow implements OnClickListener {

    private Context mParent;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Keys are drawable resource ids and values are row titles; LinkedHashMap keeps the rows in
     * insertion order.
     */
    private LinkedHashMap<Integer, String> mPopList;
    private OnItemClickListener mItemClickListener;
    private OnClickListener mClickListener;

    public ListPopupWindow(Context context, LinkedHashMap<Integer, String> popList) {
        mParent = context;
        mPopList = popList;
    }

    public void initPopWindow() {
        LayoutInflater inflater = LayoutInflater.from(mParent);
        View popView = inflater.inflate(ResUtil.getLayout(mParent, "listview_pop"), null);
        // Width 150 is in pixels, whereas the y offset given to showAtLocation is scaled from dp.
        mPopupWindow = new PopupWindow(popView, 150, LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置点击窗口外边窗口消失
        mPopupWindow.setOutsideTouchable(true);
        // 获取popupWindow中的listview
        mListView = (ListView) popView.findViewById(ResUtil.getID(mParent, "dropdown"));
        List<PopupListItem> list = new ArrayList<PopupListItem>();
        // keySet().toArray() is rebuilt on each pass and indexed by i, so the ith key is paired
        // with its own title and the rows follow map order.
        for (int i = 0; i < mPopList.size(); i++) {
            PopupListItem it = new PopupListItem();
            it.setDrawableId((Integer) mPopList.keySet().toArray()[i]);
            it.setItemTitle(mPopList.get(mPopList.keySet().toArray()[i]));
            list.add(it);
        }
        ListAdapter adapter = new ListAdapter(mParent, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mItemClickListener.onItemClick(parent, view, position, id);
            }

        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        float density = mParent.getResources().getDisplayMetrics().density;
        // Converts y from dp to pixels with rounding: at density 2.0, y = 10 becomes (int) 20.5 =
        // 20.
        y = (int) (y * density + 0.5f);
        int[] location = new int[2];
        int[] point = new int[2];
        parent.getLocationOnScreen(location);
        point[0] = location[0] + parent.getWidth() / 2;
        point[1] = location[1];
        // Aligns the popup's right edge with the anchor's right edge. For example, an anchor at x
        // 100 with width 300 and a popup width of 150 gives 100 + 300 - 150 = 250, and x is then
        // added as a plain pixel offset.
        int point_x = location[0] + parent.getWidth() - mPopupWindow.getWidth();
        System.out.println("point_x = " + (point[0] + x) + ",point_y = " + (point[1] + parent.getHeight() + y));
        // With top-left gravity, the coordinates measure from the top-left corner; the popup's top
        // is the anchor's bottom edge plus the scaled y offset.
        mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, point_x + x, point[1] + parent.getHeight() + y);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == 0) {

        }

    }

    /**
     * Adapter over the built PopupListItem list; each row's id is simply its position.
     */
    public class ListAdapter extends BaseAdapter {

        private List<PopupListItem> mPopupListItem;

        private Context mContext;

        public ListAdapter(Context context, List<PopupListItem> popList) {
            mContext = context;
            mPopupListItem = popList;
        }

        @Override
        public int getCount() {
            return mPopupListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mPopupListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when one is passed in, and only inflates popup_menu_item when
            // view is null.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(ResUtil.getLayout(mContext, "popup_menu_item"), null);
            }

            // Child ids are resolved with the outer window's context mParent, not the adapter's
            // mContext.
            ImageView leftImage = (ImageView) view.findViewById(ResUtil.getID(mParent, "left_image"));
            TextView right_title = (TextView) view.findViewById(ResUtil.getID(mParent, "right_title"));
            PopupListItem item = mPopupListItem.get(position);
            if (item != null) {
                leftImage.setBackgroundResource(item.getDrawableId());
                right_title.setText(item.getItemTitle());
            }
            return view;
        }
    }

    /**
     * Plain holder for one row: a drawable resource id and its title.
     */
    public class PopupListItem {

        private int mDrawableId;
        private String mItemTitle;

        public void setDrawableId(int drawableId) {
            this.mDrawableId = drawableId;
        }

        public int getDrawableId() {
            return mDrawableId;
        }

        public void setItemTitle(String itemTitle) {
            this.mItemTitle = itemTitle;
        }

        public String getItemTitle() {
            return mItemTitle;
        }
    }
}
