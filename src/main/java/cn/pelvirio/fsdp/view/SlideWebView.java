/*
 * A WebView that can be inflated from layout XML; a caller must run init to turn on JavaScript,
 * because the constructor leaves the settings alone.
 */
package cn.pelvirio.fsdp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滑动浏览的页面
 */
public class SlideWebView extends WebView {

	public SlideWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The constructor does not call this, so JavaScript stays off until a caller does.
	 */
	public void init() {
		getSettings().setJavaScriptEnabled(true);
	}
}
