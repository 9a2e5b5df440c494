/*
 * Custom View that draws one line of text centred over a transparent rectangle. The constructor
 * reads the text, colour and size from the CustomTitleView styleable, found by name through
 * ResUtil, and measures the text once. onMeasure ignores the parent's specs and always uses the
 * static Wid and Hig. Because those are shared by every instance, setWid and setHig must run
 * before layout.
 */
package cn.pelvirio.api.bottompopupwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.pelvirio.api.file.ResUtil;

/**
 * 创建一个自定义的TitleView，继承View
 * 
 */
public class PopwindowView extends View
{

	private String mTitleText = "";
	private int mTitleTextColor;
	private int mTitleTextSize;
	
	private Paint mPaint;
	private Rect mBound;
	public static int Hig ;
	public static int Wid ;
	public static void setHig (int hig){
		Hig = hig;
	}
	public static void setWid (int wid){
		Wid = wid;
	}
	public PopwindowView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PopwindowView(Context context)
	{
		this(context, null);
	}

	/**
	 * 获得我自己定义的样式属性
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PopwindowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		/**
		 * 获得我们所定义的自定义样式属性
		 */
		TypedArray customtext = context.getTheme().obtainStyledAttributes(attrs,
				ResUtil.getResourceDeclareStyleableIntArray(context, "CustomTitleView"), defStyle, 0);
		int n = customtext.getIndexCount();
		for (int i = 0; i < n; i++)
		{
			int attr = customtext.getIndex(i);
			// attr is an index into the styleable array, so 0, 1 and 2 are its first three
			// entries; attributes absent from the XML are skipped, leaving the text empty and the
			// colour and size at 0.
			if(attr == 0){
				mTitleText = customtext.getString(attr);
			}else if(1==attr){
				mTitleTextColor = customtext.getColor(attr,Color.BLACK);
			}else if(2 == attr){
				mTitleTextSize = customtext.getDimensionPixelSize(attr,
	                       (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
	                        		16,getResources().getDisplayMetrics()));
			}
				
		}
		
		
		customtext.recycle();//回收
	
		mPaint = new Paint();
		mPaint.setTextSize(mTitleTextSize);
		mBound = new Rect();
		// These bounds, computed once with the size read above, drive the centring in onDraw.
		mPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mBound);
	}

	/**
	 * 设置宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(Wid, Hig);
	}

	/**
	 * 绘制背景和标题
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawing with a transparent colour leaves whatever is behind the view visible.
		mPaint.setColor(Color.TRANSPARENT);
		//绘制一个背景色
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
		//绘制标题
		mPaint.setColor(mTitleTextColor);
		// In a 200x100 view with text bounds 60 wide and 20 high, drawing starts at x 70 with the
		// baseline at y 60.
		canvas.drawText(mTitleText, getWidth()/2 - mBound.width()/2, getHeight()/2 + mBound.height()/2, mPaint);
	}
}
