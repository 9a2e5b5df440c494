/*
 * Adds camera actions to BaseJSInterface. Both calls pass the stored activity and the fixed code 1
 * to PhotoManager: one takes a photo, the other saves an image file with the given path and name.
 */
package cn.pelvirio.api.webview.jsinterface;

import android.webkit.JavascriptInterface;

import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.photo.PhotoManager;
import cn.pelvirio.api.webview.FDWebView;

public class JSInterface_Photo extends BaseJSInterface {

    private ActivitySupport mActivity;

    public JSInterface_Photo(ActivitySupport activity, FDWebView fdWebView) {
        mActivity = activity;
    }

    /**
     * 拍照功能
     * 
     */
    @JavascriptInterface
    public void photoGraph() {
        PhotoManager.photoGraph(mActivity, 1);
    }

    /**
     * 保存照片功能
     * 
     */
    @JavascriptInterface
    public void photoSave(String imageFilePath, String imageFileName) {
        PhotoManager.photoSave(mActivity, 1, imageFilePath, imageFileName);
    }
}
