/*
 * A popup menu that lists ActionItem entries in a ListView and opens just below an anchor view,
 * near the screen's right edge. addAction and cleanAction only change mActionItems and mark the
 * list dirty; show rebuilds the adapter from it when dirty, then places the popup. Style picks the
 * row look and the click behaviour: 1 shows a left icon, 2 a left icon plus a check icon, 3 only a
 * check icon, and other values plain text. Styles 2 and 3 toggle a check mark and keep the popup
 * open, while the rest dismiss on click. Each row's check state lives in its contentDescription,
 * written by getView and read by the click listener.
 */
package cn.pelvirio.api.dropdownwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelvirio.api.device.DeviceUtil;
import cn.pelvirio.api.file.ResUtil;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DropDownWindow extends PopupWindow{
    /**
     * A pixel offset, not dp, so the gap is narrower on denser screens.
     */
    protected final int LIST_PADDING 		= 10;
    
    private Rect 		mRect 				= new Rect();
    private final int[] mLocation 			= new int[2];
    private int 		mScreenWidth;
    /**
     * Set by addAction and cleanAction and cleared by populateActions; it starts false, so the
     * adapter is first built only after an item is added.
     */
    private boolean 	mIsDirty;
    private int 		popupGravity 		= Gravity.TOP | Gravity.RIGHT;
    
    private OnItemOnClickListener 	mItemOnClickListener;
    
    private Context 				mContext;
    private ListView 				mListView;
    private ArrayList<ActionItem> 	mActionItems 	= new ArrayList<ActionItem>();
    
    private View mView = null;
    /**
     * Read on every bind and click, so it must match the style the rows were bound with: a row
     * bound under style 2 carries "11"/"22", which the style 3 branch does not match.
     */
    public int Style;
    /**
     * These hold only the most recently bound row's drawables, since getView overwrites them each
     * time; the click listener reads each item's own drawables instead.
     */
    Drawable leftDrawable;
    Drawable uncheckDrawable;
    Drawable checkDrawble;
    public DropDownWindow(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
	}

	public DropDownWindow(Context context,int width, int height,int style) {
        mContext 	= context;
        Style		=style;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        
        mScreenWidth = DeviceUtil.getScreenWidth(mContext);
        setWidth(width);
        setHeight(height);
        
        // PopupWindow dismisses on outside touches and the back key only when it has a background,
        // and an empty BitmapDrawable provides one that draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        
        // The "title_popup" layout is found by name and must contain a ListView with the id
        // "title_list" for initUI to find.
        mView = LayoutInflater.from(mContext).inflate(ResUtil.getLayout(mContext,"title_popup"), null);
        setContentView(mView);
        
        // Must run after setContentView, because initUI searches the content view.
        initUI();
    }
    //设置背景图片
    public void setBackGround(int BackgroundId)
    {
    	// This changes the inflated layout's background, not the popup's own empty background set
    	// in the constructor.
    	mView.setBackgroundResource(BackgroundId);
    }
   
    public void initUI() 
    {

        mListView 	= (ListView)getContentView().findViewById(ResUtil.getID(mContext,"title_list"));
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// contentDescription holds the check state: "11"/"33" unchecked, "22"/"44" checked
				TextView set=(TextView)view.findViewById(100);
				// each row toggles with its own item's icons, sized when the row was bound
				ActionItem item = mActionItems.get(position);
				// Going from unchecked to checked only swaps the icon, while going from checked to
				// unchecked swaps it back and notifies the listener, so in styles 2 and 3 every
				// second tap reports the item.
				if(Style==3)
				{
					if(set.getContentDescription().equals("33"))
    				{
						
    					set.setCompoundDrawables(null, null, item.chDrawable, null);
						set.setContentDescription("44");
    				}
    				else if(set.getContentDescription().equals("44"))
    				{
    					set.setCompoundDrawables(null, null, item.cDrawable, null);
    					set.setContentDescription("33");
    					if(mItemOnClickListener!=null){
    						mItemOnClickListener.onItemClick(mActionItems.get(position),position);
    					}
    				}
				}
				else if(Style==2)
				{
    				if(set.getContentDescription().equals("11"))
    				{
    					set.setCompoundDrawables(item.mDrawable, null, item.chDrawable, null);
						set.setContentDescription("22");
    				}
    				else if(set.getContentDescription().equals("22"))
    				{
    					set.setCompoundDrawables(item.mDrawable, null, item.cDrawable, null);
    					set.setContentDescription("11");
    					if(mItemOnClickListener!=null){
    						mItemOnClickListener.onItemClick(mActionItems.get(position),position);
    					}
    				}
				}
				else 
				{
					// Dismisses first, so the popup is already closed when the listener runs.
					dismiss();
					if(mItemOnClickListener!=null){
						mItemOnClickListener.onItemClick(mActionItems.get(position),position);
					}
				}
			}
		});
        
    }
    
    /**
     * 显示菜单
     * @param view 目标视图.该视图就是界面上面对应的按钮.
     */
    public void show (View view)
    {

    	view.getLocationOnScreen(mLocation);
        
        mRect.set(mLocation[0],mLocation[1],mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());

        // Items added after a show appear at the next show, when the dirty list is rebuilt; if no
        // item was ever added, the list has no adapter and shows empty.
        if(mIsDirty)
        {
            populateActions(mListView);
        }

        // The popup's right edge stays LIST_PADDING from the screen's, whatever its width, wrap
        // content included. y is the anchor's bottom edge, so the popup opens just below it.
        showAtLocation(view, popupGravity, LIST_PADDING, mRect.bottom);
    }
    /**
     * 给listview设定adapter
     * @param list 要设定适配器的listview
     */
    public void populateActions ( ListView list)
    {
        // Each call creates a new adapter over mActionItems, so every row binds again and every
        // check mark resets.
        mIsDirty = false;

        list.setAdapter(new BaseAdapter()
        {
            @Override
            public View getView (int position, View convertView, ViewGroup parent)
            {
            	TextView textView 	= null;
                // A new row is styled once here; a recycled convertView keeps that styling and
                // only gets new text and icons below.
                if (convertView == null) {
                	textView = new TextView(mContext);
                	// The click listener finds the row by this id, so it must stay equal to the
                	// 100 used there.
                	textView.setId(100);
                textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                textView.setTextSize(14);
                // Style 3 text is left-aligned, styles 1, 2 and 4 are centered, and any other
                // style keeps TextView's default gravity.
                if(Style==1||Style==2||Style==4)
                {
                	textView.setGravity(Gravity.CENTER);
                }
                else if(Style==3)
                {
                	textView.setGravity(Gravity.LEFT);
                }
                textView.setPadding(0,10,0, 10);
                textView.setSingleLine(true);
                } else {
                	textView 	= (TextView) convertView;
                }

                final ActionItem item = mActionItems.get(position);

                CharSequence text 	= item.mTitle;
                
                textView.setText(text);
                textView.setCompoundDrawablePadding(10);
                if(Style==1)
                {
                	textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null,null);
                }
                else if(Style==2)
                {
                	leftDrawable=item.mDrawable;
                	// setCompoundDrawables draws with whatever bounds the drawable already has, so
                	// each icon is given fixed 50x50 pixel bounds; the click listener later reuses
                	// these same item drawables.
                	leftDrawable.setBounds(0, 0, 50, 50);
                	uncheckDrawable=item.cDrawable;
                	uncheckDrawable.setBounds(0, 0, 50, 50);
                	checkDrawble=item.chDrawable;
                	checkDrawble.setBounds(0, 0, 50, 50);
                	textView.setCompoundDrawables(leftDrawable, null, uncheckDrawable, null);
                	// Every bind starts the row unchecked, with "11" for style 2 and "33" for
                	// style 3, whatever the row showed before it was recycled.
                	textView.setContentDescription("11");
                }
                else if(Style==3)
                {
                	uncheckDrawable=item.cDrawable;
                	uncheckDrawable.setBounds(0, 0, 50, 50);
                	checkDrawble=item.chDrawable;
                	checkDrawble.setBounds(0, 0, 50, 50);
                	textView.setCompoundDrawablesWithIntrinsicBounds(null,null, uncheckDrawable,null);
                	textView.setContentDescription("33");
                }
                return textView;
            }
            
            @Override
            public long getItemId (int position)
            {
                // Ids are positions, so they shift when items are cleared or added.
                return position;
            }
            
            @Override
            public Object getItem (int position)
            {
                return mActionItems.get(position);
            }
            
            @Override
            public int getCount ()
            {
                return mActionItems.size();
            }
        });
    }
    /**
     * 添加菜单项目.内容来自ActionItem类.
     * @param action 被添加的项目
     */
    public void addAction ( ActionItem action)
    {
        // Null is ignored; duplicates are kept and show as separate rows.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty 	= true;
        }
    }
    /**
     * 清除所有的菜单项目
     */
    public void cleanAction ()
    {
        // Clearing an empty list leaves the dirty flag alone, so no rebuild is forced.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty 	= true;
        }
    }
    /**
     * 获得某个菜单项目
     * @param position 菜单项目的位置
     * @return 获得到的菜单项目内容
     */
    public ActionItem getAction (int position)
    {
        // An out-of-range position gives null rather than an exception.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }
    
    /**
     * 设置菜单中条目监听事件
     * @param onItemOnClickListener 该监听器被激活后将会返回被点到的条目现实在列表中的位置
     */
    public void setItemOnClickListener(	OnItemOnClickListener onItemOnClickListener)
    {
        mItemOnClickListener = onItemOnClickListener;
    }
    public  interface OnItemOnClickListener {
    	/**
    	 * position is the row's index in mActionItems.
    	 */
    	void onItemClick(ActionItem item, int position);
    }
}
