/*
 * Methods exposed to web pages for going back in history, opening the dialer with a number, or
 * closing the app; subclasses inherit them.
 */
package cn.pelvirio.api.webview.jsinterface;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import cn.pelvirio.adcore.common.AndroidApplication;
import cn.pelvirio.adcore.common.Constant;
import cn.pelvirio.api.webview.FDWebView;
import cn.pelvirio.common.non.NonUtil;

public class BaseJSInterface {

    /**
     * 返回上一张页面
     * 
     */
    @JavascriptInterface
    public void goBack(FDWebView fdWebView) {
        if (fdWebView.canGoBack()) {
            fdWebView.goBack();
        }
    }

    /**
     * 调用通话拨号功能
     * 
     * @param strPhoneNumber 电话号码
     */
    @JavascriptInterface
    public void phoneCall(FDWebView fdWebView, String strPhoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
        // NEW_TASK lets the activity start from the web view's context.
        Uri myUri = Uri.parse("tel:" + strPhoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, myUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fdWebView.getContext().startActivity(intent);
    }

    /**
     * 退出应用程序
     */
    @JavascriptInterface
    public void exitAPP(FDWebView fdWebView) {
        exit(fdWebView);
    }

    @JavascriptInterface
    private void exit(FDWebView fdWebView) {
        // With no logged-in user the app exits directly; otherwise an exit command is first
        // broadcast locally on cn.pelvirio.fsdp.receiver, and then AndroidApplication exits.
        if (NonUtil.isNon(Constant.LOGIN_USER)) {
            AndroidApplication.getInstance().exit();
        } else {
            Intent intent = new Intent();
            intent.putExtra("command", "exit");
            intent.setAction("cn.pelvirio.fsdp.receiver");
            LocalBroadcastManager.getInstance(fdWebView.getContext()).sendBroadcast(intent);
            AndroidApplication.getInstance().exit();
        }
    }
}
