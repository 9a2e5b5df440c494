/*
 * Shows a swipeable series of full-screen guide images with a row of dots marking the current
 * page, then opens a target activity. onCreate records that the guide was shown, stores the images
 * and target, builds the dots, and attaches the adapter. Page changes move the focused dot, and
 * the button starts the target and closes the guide. Image data and target are static, shared by
 * every instance.
 */
package cn.pelvirio.fsdp.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.file.ResUtil;
import cn.pelvirio.fsdp.view.test.NineGridIndexActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends ActivitySupport implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;//小圆点
	private Button mButton;
	/**
	 * Index of the dot currently drawn as focused, so the next selection can reset it.
	 */
	private int oldPosition=0;//记录上一次的位置
	@SuppressWarnings("unused")
	private int currt = 0;
    /**
     * Number of images, and so of dots; setandaddView() loops over it.
     */
    private static int length;
	private List<View> mViewList=new ArrayList<View>();
	private MyPagerAdapter adapter;
	/**
	 * A copy of the caller's array, so later edits to that array don't change the pages.
	 */
	private static int[] imgs;//图片
	private static Class<?> mobject;//需要跳转的页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayout(GuideActivity.this, "activity_guide"));
        
        mViewPager = (ViewPager)findViewById(ResUtil.getID(this, "viewPager"));
        mLinearLayout = (LinearLayout) findViewById(ResUtil.getID(this, "bot_linearlayout"));
		// Writes the flag each time the guide opens, before any page is shown.
		save();
        //默认图片
		int[] mimgs = { ResUtil.getDrawable(this, "guide_background_1"),
				ResUtil.getDrawable(this, "guide_background_2"),
				ResUtil.getDrawable(this, "guide_background_3"),
				ResUtil.getDrawable(this, "guide_background_4"),
				ResUtil.getDrawable(this, "guide_background_5"),
				ResUtil.getDrawable(this, "guide_background_6"), };
		//设置图片
		setImgs(mimgs);
		//设置跳转的页面
		setreturnActivity(NineGridIndexActivity.class); 
        // Needed here because setImgs() skips building the dots while adapter is still null. It
        // also finds mButton, so it must run before setOnClickListener.
        setandaddView();
        adapter=new MyPagerAdapter(); 
        mViewPager.setAdapter(adapter); 
        mViewPager.setOnPageChangeListener(this);      
        // Called by hand to focus the first dot, since setting the adapter doesn't fire the
        // listener for page 0. Both steps then touch dot 0, and it ends focused.
        onPageSelected(0);
        mButton.setOnClickListener(this);
	}

	/**
	 * Rebuilds dots and refreshes the pager only after an adapter exists; the first call just
	 * stores data and clears the views.
	 */
	public void setImgs(int[] images){	   
		length = images.length;
		imgs = new int[length];
		for (int i = 0; i < length; i++) {
			imgs[i] = images[i];
		}
		
		mViewList.clear(); 
		mLinearLayout.removeAllViews();
		if(adapter!=null){
			setandaddView();
			adapter.notifyDataSetChanged();
		}	
	}

	public void setreturnActivity(Class<?> activityClass){
		mobject = activityClass;
	}
	/**
	 * 动态添加小圆点
	 */
	private void setandaddView(){		
		// Each dot is 25×25 pixels with 10-pixel margins, so it takes 45 pixels across; six images
		// make a 270-pixel row.
		for (int i = 0; i < length; i++) {		    
			//动态的添加view
			View botView=new View(GuideActivity.this);
			LinearLayout.LayoutParams mLayoutparams = new LinearLayout.LayoutParams(25, 25);
			mLayoutparams.setMargins(10, 10, 10, 10);
			botView.setLayoutParams(mLayoutparams);
			botView.setBackgroundResource(ResUtil.getDrawable(this, "dot_normal"));
			mViewList.add(botView);
			mLinearLayout.addView(botView);			
		}
		// The button lookup sits here, so it runs on every dot rebuild.
		mButton = (Button)findViewById(ResUtil.getID(this, "btn"));
	}

	/**
	 * 引导页图片适配器
	 *
	 */
	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Matches length, since both come from the same setImgs() call.
			return imgs.length;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the ImageView that instantiateItem() returns.
			if(view == object){
				return true;
			}else{
				return false;
			}
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view per page, scaled with FIT_XY to fill the pager whatever the image's
			// aspect ratio.
			ImageView img = new ImageView(getApplicationContext());
			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(lp);
			img.setScaleType(ImageView.ScaleType.FIT_XY) ;
			img.setImageResource(imgs[position]);		
			container.addView(img);
			return img;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem() added, as a page leaves the pager's
			// kept range.
			ImageView img = (ImageView)object;
			container.removeView(img);
		}
		
	}
	/**
	 * 在滑动过程中不断调用
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {		
		// Normal first, then focused, so when position equals oldPosition the dot still ends up
		// focused.
		mViewList.get(oldPosition).setBackgroundResource(ResUtil.getDrawable(this, "dot_normal"));
		mViewList.get(position).setBackgroundResource(ResUtil.getDrawable(this, "dot_focused"));
		oldPosition = position;
		currt = position;
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {		
        Intent skipintent=new Intent();          
        // Uses the class set by setreturnActivity(); the guide is finished so back doesn't return
        // to it.
        skipintent.setClass(this, mobject);
        startActivity(skipintent);
        finish();
	}
	
	private void save() {
		SharedPreferences sp = getSharedPreferences("guide", MODE_PRIVATE);
		// commit() writes synchronously, so "IsExit" is stored before the images appear.
		sp.edit().putBoolean("IsExit", true).commit();
	}
}
