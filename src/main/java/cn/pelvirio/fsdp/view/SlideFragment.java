/*
 * Fragment that shows a ViewPager of web views, one page per address in a growing history list.
 * addHistoryURL appends an address, and invalidateUI inflates one web view per entry and puts them
 * in a new adapter. The adapter loads history[position] into each page and selects the last page.
 * When a page follows a link, its client appends the target address to the history and rebuilds
 * every page.
 */
package cn.pelvirio.fsdp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelvirio.api.file.ResUtil;
import cn.pelvirio.fsdp.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SlideFragment extends Fragment {

	// 声明变量
	private Context mContext;
	private ViewPager vpArticle;
	private ViewPagerAdapter mViewPagerAdapter;
	private ArrayList<SlideWebView> mPageViews;
	/**
	 * Appended to by addHistoryURL and by every link followed; nothing removes entries, so the
	 * number of pages only grows.
	 */
	private ArrayList<String> mURLHistory = new ArrayList<String>();
	private SlideWebView mWebView;
	private LayoutInflater mInflater;
	private View view;

	public SlideFragment() {
       super();
    }  
	
	public SlideFragment(Context context) {
		mContext = context;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		view = inflater.inflate(ResUtil.getLayout(getActivity(),
				"fragment_slidepage"), container, false);
		vpArticle = (ViewPager) view.findViewById(R.id.vp_article);
		return view;
	}

	public void addHistoryURL(String url) {
		mURLHistory.add(url);
	}

	public void invalidateUI() {
		mPageViews = new ArrayList<SlideWebView>();
		// 创建页卡List，每个页面
		for (int i = 0; i < mURLHistory.size(); i++) {
			SlideWebView webView = (SlideWebView) mInflater.inflate(ResUtil
					.getLayout(getActivity(), "page_webview"), null);
			setting(webView);
			mPageViews.add(webView);
		}
		mViewPagerAdapter = new ViewPagerAdapter(mPageViews);

		vpArticle.setAdapter(mViewPagerAdapter);
		// The last position shows the newest address. For example, with history [A, B] position 1
		// loads B and is selected.
		vpArticle.setCurrentItem(mPageViews.size() - 1);
		mViewPagerAdapter.notifyDataSetChanged();
	}

	// 定义适配器
	public class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<SlideWebView> mPageViews = new ArrayList<SlideWebView>();

		/**
		 * The adapter keeps its own reversed copy of the views, but instantiateItem picks each URL
		 * by position in the history, in history order.
		 */
		public ViewPagerAdapter(ArrayList<SlideWebView> pageViews) {
			mPageViews.clear();
			for (int i = pageViews.size() - 1; i >= 0; i--) {
				mPageViews.add(pageViews.get(i));
			}
		}

		@Override
		public int getCount() {// 获取页卡数
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (view == object) {
				return true;
			}
			return false;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the view at the same position that instantiateItem added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each page is initialised, given the link-handling client, loaded with
			// history[position], and then added to the pager.
			SlideWebView webview = mPageViews.get(position);
			webview.init();
			
			webview.setWebViewClient(new MyWebViewClient());
			// 加载页面
			webview.loadUrl(mURLHistory.get(position));
			// 添加页卡
			((ViewPager) container).addView(webview);

			return webview;
		}

		/**
		 * Nothing is saved or restored, so the pages are rebuilt only by invalidateUI.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	private void setting(SlideWebView webview) {
		final WebSettings webSettings = webview.getSettings();
		// Multiple-window support is the only setting changed on each page.
		webSettings.setSupportMultipleWindows(true);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 新页面加入历史并重建页卡
			mURLHistory.add(url);
			// The whole pager is rebuilt with the new address as the last selected page. The super
			// call's result is then returned as the override decision.
			invalidateUI();
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

	class jsSystemExit {
		@JavascriptInterface
		public void exit() {
		}
	}
}
