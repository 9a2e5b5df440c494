/*
 * Extends ActivitySupport, so the page is registered with the application. It shows a WebView that
 * loads ServiceCaller.getServiceUrl(""), and the back key moves through the page history before it
 * leaves.
 */
package cn.pelvirio.fadp.view.test;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.service.ServiceCaller;

/**
 * 浏览器测试：在页面内打开配置的服务器地址
 */
public class WebViewActivity extends ActivitySupport {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// WebView has JavaScript switched off by default, so script-driven pages need this.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(ServiceCaller.getServiceUrl(""));
	}

	@Override
	public void onBackPressed() {
		// Back returns to the previous page in the history; the activity closes only from the
		// first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
