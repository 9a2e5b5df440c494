/*
 * Base activity for a screen with a main content area and a left slide-out menu. onCreate sets the
 * layout and builds a scaling animation for the menu. It then puts the content fragment and a
 * LeftFragment into their frames and configures the SlidingMenu. The menu map, user info and item
 * click listener are copied into the LeftFragment during onCreate, so a subclass has to set them
 * before that point; later calls to the setters do not reach the menu. switchConent swaps the
 * content fragment, closes the menu and updates the top title.
 */
package cn.pelvirio.fsdp.view.themes.slidingmenu;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pelvirio.api.file.ResUtil;
import cn.pelvirio.api.slidingmenu.lib.SlidingMenu;
import cn.pelvirio.fsdp.view.test.SlidingMenuIndex;

import java.util.LinkedHashMap;

public abstract class SlidingMenuIndexActivity extends SlidingFragmentActivity
{
    private Fragment mContent;
    private TextView topTextView;
    private LinkedHashMap<String, Fragment> fragmentArray;
    private Integer mUserPicId;
    private String mUserName;

    private SlidingMenu.CanvasTransformer mTransformer;
    private AdapterView.OnItemClickListener mListener;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "activity_testslidingmenu"));
        // Must run before initSlidingMenu, which hands mTransformer to the menu; in the other
        // order the menu would get null.
        initAnimation();
        initSlidingMenu(savedInstanceState);
        topTextView = (TextView) findViewById(ResUtil.getID(this, "topTv"));
    }
    /*
     * 设置页面信息
    */
    public void setFragments(LinkedHashMap<String, Fragment> aFragments)
    {
        this.fragmentArray = aFragments;
    }
    //设置用户信息
    public void setUserInfo(Integer userPicId, String userName)
    {
        this.mUserPicId = userPicId;
        this.mUserName = userName;
    }

    /**
     * 初始化侧滑导航
     *
     * @param savedInstanceState
     */
    public void initSlidingMenu(Bundle savedInstanceState)
    {
        // 如果保存的状态不为空则得到之前保存的Fragment，否则实例化SlidingMenuIndex
        if (savedInstanceState != null)
        {
            // Reads back the content fragment saved under the key mContent; if there is no saved
            // state or nothing under that key, a new SlidingMenuIndex is used.
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        if (mContent == null)
        {
            mContent = new SlidingMenuIndex();
        }
        // 设置主内容页
        getSupportFragmentManager().beginTransaction().replace(ResUtil.getID(this, "content_frame"), mContent).commit();

        // 设置左侧滑菜单
        setBehindContentView(ResUtil.getLayout(this, "menu_frame_left"));
        // The map, picture id, name and listener are taken from the fields as they stand at this
        // moment.
        LeftFragment leftFragment = new LeftFragment(fragmentArray);
        leftFragment.setOnItemClickListener(mListener);
        leftFragment.setUserInfo(mUserPicId, mUserName);
        this.getSupportFragmentManager().beginTransaction().replace(ResUtil.getID(this, "menu_frame"), leftFragment).commit();

        // 实例化滑动菜单对象
        SlidingMenu sm = getSlidingMenu();

        // 设置左侧菜单模式
        sm.setMode(SlidingMenu.LEFT);

        //设置slding menu的阴影宽度
        sm.setShadowWidthRes(ResUtil.getDimen(context, "shadow_width"));
        //设置slding menu的阴影图片
        sm.setShadowDrawable(null);
        //设置slding menu的偏移量
        sm.setBehindOffsetRes(ResUtil.getDimen(context, "slidingmenu_offset"));
        //设置渐入渐出效果的值
        sm.setFadeDegree(0.35f);
        //全屏手势模式
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setBehindScrollScale(0.0f);
        //设置菜单动画
        sm.setBehindCanvasTransformer(mTransformer);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        this.mListener = listener;

    }

    private void initAnimation()
    {

        this.mTransformer = new SlidingMenu.CanvasTransformer()
        {

            @Override
            public void transformCanvas(Canvas canvas, float percentOpen)
            {
                //逐渐缩变效果
                float scale = (float) (percentOpen * 0.25 + 0.75);
                // Scale runs from 0.75 when closed to 1.0 when fully open, about the canvas
                // center; at percentOpen 0.5 it is 0.5*0.25+0.75 = 0.875.
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        };
    }

    /**
     * Records the new fragment, replaces the content frame with it, slides the menu shut and shows
     * title in the top bar; topTextView is only set at the end of onCreate, so this needs onCreate
     * to have finished.
     */
    public void switchConent(Fragment aFragment, String title)
    {
        this.mContent = aFragment;
        getSupportFragmentManager().beginTransaction().replace(ResUtil.getID(context, "content_frame"), aFragment).commit();
        getSlidingMenu().showContent();
        topTextView.setText(title);
    }
}
