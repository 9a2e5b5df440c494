/*
 * Builds the slide-out navigation menu: a header with a user picture and name above a list holding
 * one row per key of a title-to-fragment map. The map, picture id and name are stored by the
 * constructor and setters, and they are read only when onCreateView runs initLeftMenu, so they
 * must be in place before the view is created. Row titles follow the map's insertion order. A
 * click goes to whatever listener setOnItemClickListener last stored, and the row position matches
 * that order. The fragments held as map values are not used here.
 */
package cn.pelvirio.fsdp.view.themes.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelvirio.api.file.ResUtil;
import cn.pelvirio.api.photo.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Suppresses the lint check that flags fragments with constructors other than the no-argument one,
 * which the map-taking constructor would trigger.
 */
@SuppressLint("ValidFragment")
public class LeftFragment extends Fragment
{

    private String mUserName;
    /**
     * Stays 0 until setUserInfo is called; initLeftMenu passes it unchanged to setImageResource,
     * which unboxes it.
     */
    private Integer mUserPicId = 0;
    private ListView leftList;
    private LinkedHashMap<String, Fragment> fragmentArray;

    private AdapterView.OnItemClickListener mListener;

    /**
     * The framework re-creates the fragment through this constructor. The copy starts with an empty
     * menu and no picture, and the activity then puts a new LeftFragment with its menu in its place.
     */
    public LeftFragment()
    {
        this(new LinkedHashMap<String, Fragment>());
    }

    public LeftFragment(LinkedHashMap<String, Fragment> aFragments)
    {
        // Keeps the caller's map itself rather than a copy, so entries added to it before the view
        // is built still appear as rows.
        this.fragmentArray = aFragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResUtil.getLayout(getActivity(), "layout_menu"), null);
        initLeftMenu(view);
        return view;
    }

    /**
     * Only the next run of initLeftMenu, from onCreateView, sees the new map; rows already shown
     * stay as they are.
     */
    public void setFragmentArray(LinkedHashMap<String, Fragment> fragments)
    {
        this.fragmentArray = fragments;
    }

    public void setUserInfo(Integer userPicId, String userName)
    {

        this.mUserPicId = userPicId;
        this.mUserName = userName;
    }

    /**
     * 初始化左边侧滑导航
     */
    public void initLeftMenu(View view)
    {
        //user
        CircleImageView imageView = (CircleImageView) view.findViewById(ResUtil.getID(getActivity(), "profile_image"));
        imageView.setImageResource(mUserPicId);
        TextView tvUserName = (TextView) view.findViewById(ResUtil.getID(getActivity(), "UserName"));
        tvUserName.setText(mUserName);
        //listView
        leftList = (ListView) view.findViewById(ResUtil.getID(getActivity(), "left_list"));
        List<LeftItemDate> listDate = new ArrayList<LeftItemDate>();
        LeftItemDate titleDate = null;
        for (int i = 0; i < fragmentArray.size(); i++)
        {
            titleDate = new LeftItemDate();
            // Keys come out in insertion order, so for a map with keys Home then Settings, row 0
            // reads Home and row 1 reads Settings.
            titleDate.setTitle((String) (fragmentArray.keySet().toArray()[i]));
            listDate.add(titleDate);
        }
        LeftAdapter adpter = new LeftAdapter(getActivity(), listDate);
        leftList.setAdapter(adpter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // mListener is read when a row is tapped, not when the menu is built, so a
                // listener stored after onCreateView still receives clicks; position is the row
                // index in key order.
                mListener.onItemClick(parent, view, position, id);
            }

        });

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    /**
     * Inner rather than static because getView resolves the title id through the fragment's
     * getActivity().
     */
    public class LeftAdapter extends BaseAdapter
    {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<LeftItemDate> mDataList;

        public LeftAdapter(Context context, List<LeftItemDate> list)
        {
            mContext = context;
            mDataList = list;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class HolderView
        {
            public TextView titleView;
        }

        @Override
        public int getCount()
        {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row view is reused and only its title is rewritten; a new row is inflated
            // only when the list has none to give.
            if (convertView == null)
            {
                convertView = mInflater.inflate(ResUtil.getLayout(mContext, "left_menu_item"), null);
            }
            TextView titleView = (TextView) convertView.findViewById(ResUtil.getID(getActivity(), "item_title"));
            LeftItemDate item = mDataList.get(position);
            if (item != null)
            {
                titleView.setText(item.getTitle());
            }
            return convertView;
        }

    }

    /**
     * Holds the title of one menu row; initLeftMenu creates one for each map key.
     */
    public class LeftItemDate
    {
        private String title;

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return this.title;
        }

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
