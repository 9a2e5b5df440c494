/*
 * Builds a StateListDrawable from three drawable resource ids, so a view's background changes when
 * it is pressed or focused.
 */
package cn.pelvirio.api.button;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

/**
 * 按钮背景：按普通、按下、获得焦点三种状态切换图片
 */
public class CmButton {

	private Context context;

	public CmButton(Context context) {
		this.context = context;
	}

	/**
	 * @param mImageIds 图片资源 {普通, 按下, 获得焦点}
	 */
	public StateListDrawable setbg(Integer[] mImageIds) {
		StateListDrawable bg = new StateListDrawable();
		// The array needs at least three entries; indexes 1 and 2 are read here before index 0.
		bg.addState(new int[] { android.R.attr.state_pressed },
				context.getResources().getDrawable(mImageIds[1]));
		bg.addState(new int[] { android.R.attr.state_focused },
				context.getResources().getDrawable(mImageIds[2]));
		// An empty state set matches every state, and the first matching entry wins, so the plain
		// image must come last or it would hide the pressed and focused images.
		bg.addState(new int[] {}, context.getResources().getDrawable(mImageIds[0]));
		return bg;
	}
}
