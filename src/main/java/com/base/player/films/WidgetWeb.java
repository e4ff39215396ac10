/*
 * Wraps an Android WebView in an inflated layout as a NestView that loads a page, intercepts
 * special navigations and passes the host activity's lifecycle, back-key and result events on to
 * the page. The constructor inflates the layout and calls loadUrl, which configures the WebView
 * once, on the first non-empty URL. MyWebViewClient handles marker URLs: login markers record a
 * return query and the back marker calls BackListener. xWebChromeClient handles fullscreen video,
 * JS dialogs and file-chooser requests. The host must forward onActivityResult with the
 * REQUESTCODE values so pending upload callbacks are answered and cookies are synced after login.
 * mFullScreenCustomView is shared by the chrome client and onKeyDown so the back key leaves
 * fullscreen first.
 */
package com.base.player.films;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.widget.DialogPromptWhite;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

public class WidgetWeb extends NestView {

    private static final String TAG = "WidgetWeb";

    /**
     * Request codes the host activity must use when starting these screens and then pass back into
     * onActivityResult; they differ so the switch there can tell the results apart.
     */
    public static final int REQUESTCODE_LOGIN = 8291;
    public static final int REQUESTCODE_FILE_CHOOSE = 8292;
    public static final int REQUESTCODE_PLAY_WEILIVE = 8293;

    /**
     * Markers matched with contains against navigated URLs in the order of the if-chain in
     * shouldOverrideUrlLoading, so a URL holding both a login marker and the back marker is
     * handled as login only.
     */
    private static final String NEED_LOGIN = "/a/l/";
    private static final String NEED_LOGIN_DETAIL = "loginActivity";
    private static final String NEED_BACK_TO_APP = "/backtoapp";
    private static final String NEED_SHARE_TO_APP = "/sharetoapp";
    private static final String NEED_PLAY_WEILIVE = "my_vod_play.html";
    private static final String NEED_HIDE_LANGCHAO = "LangChao.ECGAP.outPortal/channel/wechat/";
    private static final String NEED_HIDE_LANGCHAO2 = "BMWechat/Channel/WeChat/";


    /**
     * Only cleared, in onDestroy; it is public so callers can check it.
     */
    public boolean mRunning = true;
    /**
     * Last non-empty URL given to loadUrl; after login it is the URL the user cookie is set for.
     */
    private String mUrl = null;
    /**
     * Chooses the script called after a successful login: redirectTo with the saved return query
     * when true, getCookies with the nickname otherwise.
     */
    private boolean mMarket = false;

    private WebView mWebView;


    /**
     * Guards initWebView so clients and settings are applied only once.
     */
    public boolean mInited = false;
    private String mLoginReturnUrl = null;


    private String mMpno = null;
    private String mWeiLiveId = null;

    private BackListener mBackListener = null;
    private FinishedListener mFinishedListener = null;
    private FullScreenListener mFullScreenListener = null;

    /**
     * At most one of these two callbacks is set at a time, and mUploadOnly1 tells onActivityResult
     * which one to answer.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    private ValueCallback<Uri[]> mUploadMessageMore = null;
    private boolean mUploadOnly1 = true;


    public WidgetWeb(Context context, String url, boolean market) {
        Log.i(TAG, "WidgetWeb, init, url = " + url);

        // Inflated with no parent, so the caller must attach the view returned by getMainView.
        mMainView = LayoutInflater.from(context).inflate(R.layout.nestweb, null);
        mWebView = (WebView) mMainView.findViewById(R.id.webview);
        this.mMarket = market;

        // Downloads are not handled by the WebView but passed to an ACTION_VIEW intent; this needs
        // the view's context to be an Activity, and a null url becomes an empty Uri.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.i(TAG, "onDownloadStart, url = " + url);
                //交给外部打开下载链接
                Activity activity = (Activity) mMainView.getContext();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url)));
            }
        });

        loadUrl(url);
    }

    /**
     * Null or empty URLs are ignored entirely, so mUrl keeps its old value and initialization is
     * not triggered.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {

            mUrl = url;

            // Setup runs before the first load so the clients and JavaScript are in place for the
            // first page.
            if (!mInited) initWebView();

            Log.i(TAG, "loadUrl = " + mUrl);

            mWebView.loadUrl(mUrl);
        }
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        // Also requires mUrl, so this only runs after loadUrl has stored a URL.
        if (!mInited && !TextUtils.isEmpty(mUrl)) {
            mInited = true;

            mWebView.setBackgroundResource(R.color.transparent);
            // The client is kept in a field so onKeyDown can call onHideCustomView on it directly.
            mXwebchromeclient = new xWebChromeClient();

            mWebView.setWebChromeClient(mXwebchromeclient);

            mWebView.setWebViewClient(new MyWebViewClient());
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setVerticalScrollbarOverlay(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setHorizontalScrollbarOverlay(false);

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true); //支持js

            webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。
            webSettings.setAppCacheEnabled(true); //设置是否启用应用缓存
            webSettings.setDomStorageEnabled(true);// 打开本地缓存提供JS调用
            webSettings.setAllowFileAccess(true); //设置可以访问文件

            // Every load goes to the network and ignores cached copies.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //控制加载模式，重写加载
            webSettings.setDisplayZoomControls(false); //隐藏缩放控件的显示

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()，默认为false
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            webSettings.setSupportZoom(true); //支持缩放
        }
    }

    /**
     * 同步会话到webview
     *
     * @param context 上下文context
     * @param url     需要同步会话的url
     * @param cookie  同步的cookie，为空时清除全部cookie
     */
    public static void synCookies(Context context, String url, String cookie) {
        // The sync manager must exist before getInstance().sync() below. Session cookies are
        // dropped on every call, whatever the cookie argument is.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        if(TextUtils.isEmpty(cookie)) {
            cookieManager.removeAllCookie();
        }
        else {
            cookieManager.setCookie(url, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 外部选择文件（此处为空实现）
     */
    public void chooseFile() {
    }


    // 全屏播放视频时的自定义视图
    private View mFullScreenCustomView;
    /**
     * Kept so onHideCustomView can tell the WebView the fullscreen view is gone.
     */
    private WebChromeClient.CustomViewCallback mFullScreenCustomViewCallback;
    private xWebChromeClient mXwebchromeclient;

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The listener, fullscreen flag and landscape orientation are applied before the check
            // for an existing custom view.
            if (mFullScreenListener != null) mFullScreenListener.fullscreen();

            //全屏
            ((Activity) mMainView.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //横屏
            ((Activity) mMainView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            //如果已有全屏视图,立刻结束这次请求
            mWebView.setVisibility(View.GONE);
            if (mFullScreenCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The video view takes the WebView's place in its parent. When the WebView has no
            // parent, the WebView itself is used as the group.
            ViewGroup group = (ViewGroup) mWebView.getParent();
            if (group == null) group = mWebView;
            group.removeView(mWebView);
            group.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            group.setBackgroundColor(Color.BLACK);

            // Storing the view marks fullscreen as active for onHideCustomView and onKeyDown.
            mFullScreenCustomView = view;
            mFullScreenCustomViewCallback = callback;
            mWebView.setVisibility(View.VISIBLE);

            return;
        }

        @Override
        public void onHideCustomView() {
            if (mFullScreenListener != null) mFullScreenListener.smallscreen();

            //退出全屏
            ((Activity) mMainView.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //竖屏
            ((Activity) mMainView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Window flags and orientation are already restored even when no custom view is shown.
            if (mFullScreenCustomView == null)
                return;

            mFullScreenCustomView.setVisibility(View.GONE);
            // Reverses the swap in onShowCustomView: the WebView goes back into the group that
            // held the video view, and the background turns grey.
            ViewGroup group = (ViewGroup) mFullScreenCustomView.getParent();
            if (group == null) group = mWebView;
            group.removeView(mFullScreenCustomView);
            group.addView(mWebView);

            group.setBackgroundColor(mMainView.getResources().getColor(R.color.fushi_bg_grayf5));

            // The field is cleared before the callback so a new onShowCustomView triggered by it
            // is not rejected as a duplicate.
            mFullScreenCustomView = null;
            mWebView.setVisibility(View.GONE);
            mFullScreenCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Creates a 1x1 transparent view once and reuses it, so no loading indicator is
            // visible while video buffers.
            if (xprogressvideo == null) {
                xprogressvideo = new View(mMainView.getContext());
                ((View) xprogressvideo).setBackgroundColor(0x00000000);


                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
                xprogressvideo.setLayoutParams(params);
            }


            return xprogressvideo;
        }

        //重写alert消息框的显示
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The message is shown in the app's own dialog, and the result is cancelled at once so
            // the script resumes without waiting for the user; returning true stops the WebView
            // from showing its default dialog.
            DialogPromptWhite
                    .create(mWebView.getContext(), null, message, null, true)
                    .show();
            result.cancel();

            return true;//即禁用掉这个方法
        }

        //重写confirm消息框的显示
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            DialogPromptWhite
                    .create(mWebView.getContext(), null, message, null, true)
                    .show();
            // Because the result is cancelled, window.confirm returns false to the page whatever
            // the user does in the dialog.
            result.cancel();

            return true;//即禁用掉这个方法
        }

        //重写prompt消息框的显示
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            DialogPromptWhite
                    .create(mWebView.getContext(), null, message, null, true)
                    .show();
            // Cancelling means window.prompt returns null to the page, and the dialog takes no
            // input.
            result.cancel();

            return true;//即禁用掉这个方法
        }





        /////////////////////////////////////////////////////////////////////
        // 文件传输
        ////////////////////////////////////////////////////////////////////

        // 提交单个文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // A new request is ignored while an earlier callback is still pending; pending
            // callbacks are only cleared in onActivityResult under REQUESTCODE_FILE_CHOOSE.
            if(mUploadMessage != null || mUploadMessageMore != null) return;

            mUploadOnly1 = true;
            mUploadMessage = uploadMsg;
            mUploadMessageMore = null;

            // The callback stays pending until the host forwards the picker result to
            // onActivityResult.
            chooseFile();
        }

        /**
         * The older one- and three-argument forms both go through the two-argument version, and
         * the capture hint is dropped.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        // 提交多个文件的ValueCallback
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the app will answer filePathCallback itself.
            if(mUploadMessage != null || mUploadMessageMore != null) return true;

            mUploadOnly1 = false;
            mUploadMessage = null;
            mUploadMessageMore = filePathCallback;

            chooseFile();

            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading, url = " + url);

            // Starts as true, so a null URL and every marker branch below keep the page from
            // loading the URL; only the last else defers to the default.
            boolean ret = true;

            if(url != null) {
                //获取登录链接的返回地址
                if (url.contains(NEED_LOGIN)) {
                    try {
                        URL tempUrl = new URL(url);
                        mLoginReturnUrl = tempUrl.getQuery();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else if (url.contains(NEED_LOGIN_DETAIL)) {
                    try {
                        URL tempUrl = new URL(url);
                        mLoginReturnUrl = tempUrl.getQuery();
                    } catch (MalformedURLException e) {
                        mLoginReturnUrl = null;
                        e.printStackTrace();
                    }
                }
                //回退
                else if (url.contains(NEED_BACK_TO_APP)) {
                    // Only the listener is told; the marker URL itself is never loaded.
                    if (mBackListener != null) mBackListener.back();
                }
                //分享
                else if (url.contains(NEED_SHARE_TO_APP)) {
                    try {
                        URL tempUrl = new URL(url);
                        String query = tempUrl.getQuery(); //share_detailurl=URL&productName=NAME&productImg=URL&productDesc=DESC

                        //解析url中的参数
                        String detailUrl = "";
                        String productName = "";
                        String imgUrl = "";
                        String productDesc = "";

                        try {
                            // If decoding fails, the raw query is used; getQuery can return null,
                            // which the split line handles by giving an empty array.
                            query = URLDecoder.decode(query, "UTF-8");
                        } catch (Exception e) {
                        }
                        String[] params = query == null ? new String[0] : query.split("&");

                        if (params != null) {
                            for (String param : params) {
                                if (param.startsWith("share_detailurl")) {
                                    // The substring skips the key plus one character for "=", so
                                    // "share_detailurl=A" gives "A".
                                    detailUrl = param.substring("share_detailurl".length() + 1);
                                } else if (param.startsWith("productName")) {
                                    productName = param.substring("productName".length() + 1);
                                } else if (param.startsWith("productImg")) {
                                    imgUrl = param.substring("productImg".length() + 1);
                                } else if (param.startsWith("productDesc")) {
                                    productDesc = param.substring("productDesc".length() + 1);
                                }
                            }
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                //电话，不在页面中加载
                else if (url.startsWith("tel:") && url.length() > "tel:".length()) {
                } else if (url.contains(NEED_PLAY_WEILIVE)) {
                    //播放页面，不在页面中加载
                } else {
                    // The default WebViewClient returns false here, so all other URLs load in this
                    // WebView.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
            }

            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript and zoom are set again at the start and end of every page.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。

            super.onPageFinished(view, url);

            // Shown after every finished page.
            mWebView.setVisibility(View.VISIBLE);

            //隐藏浪潮 ,显示二次 WEBVIEW
            if (url != null && (url.contains(NEED_HIDE_LANGCHAO) || url.contains(NEED_HIDE_LANGCHAO2))) {
                // For URLs holding either hide marker, runs a script that hides the .bottom and
                // #ui-header elements through the page's own $ function, so it only works on pages
                // that define $.
                mWebView.loadUrl("javascript:(function(){" +
                        "$(\".bottom\").hide(); " + //加载完后隐藏顶部与底部
                        "$(\"#ui-header\").hide()" +
                        "})()");
            }

            // Called once per finished page, after the visibility change and any injected script.
            if (mFinishedListener != null) mFinishedListener.finished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }




    @Override
    public void onDestroy() {
        // The WebView is destroyed here and must not be used afterwards.
        mRunning = false;

        if (mWebView != null) mWebView.destroy();
    }

    public boolean canBack() {
        return mWebView != null ? mWebView.canGoBack() : false;
    }

    /**
     * Returns true only when a history step was taken, so the caller can close the screen when
     * this returns false.
     */
    public boolean back() {
        boolean ret = false;
        if (canBack()) {
            mWebView.goBack();
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mFullScreenCustomView != null) {
                mXwebchromeclient.onHideCustomView();
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public void onResume() {
        if(mWebView != null) mWebView.onResume();
    }

    @Override
    public void onPause() {
        if(mWebView != null) mWebView.onPause();
    }

    @Override
    public void onStop() {
    }


    public void reload() {
        mWebView.reload();
    }

    ////////////////////////////////
    // 需要注意的回调处理

    public View getMainView() {
        return mMainView;
    }

    // 转义后放入js单引号字符串中
    private static String escapeJsString(String value) {
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * 必须调用的转发
     * 登陆授权界面返回
     *
     * @param requestCode
     * @param resultCode
     * @param reason
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent reason) {
        // Login and play results are handled only on RESULT_OK; any other result only answers a
        // pending file callback with null so the page is not left waiting.
        if(resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUESTCODE_LOGIN: {

                    // When there is no user or no cookie, nothing is synced and no script runs.
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    if(userInfo != null && userInfo.cookie != null) {
                        String cookie = userInfo.cookie;
                        WidgetWeb.synCookies(mMainView.getContext(), mUrl, cookie);
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        mWebView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。

                        // 登陆后告诉js字符串
                        if (mMarket) {
                            // A null return query reaches the script as the text 'null' because of
                            // escapeJsString.
                            String param = escapeJsString(mLoginReturnUrl);
                            String url = "javascript:redirectTo('" + param + "')";
                            mWebView.loadUrl(url);
                        } else {

                            String url = "javascript:getCookies('" + escapeJsString(userInfo.nickname) + "')";
                            mWebView.loadUrl(url);
                        }
                        break;
                    }
                } break;
                case REQUESTCODE_FILE_CHOOSE: {
                    if(mUploadOnly1) {
                        if (mUploadMessage != null) {
                            Uri uri = null;
                            if(reason != null) {
                                ArrayList<String> pathList = reason.getStringArrayListExtra("files");
                                if(pathList != null && pathList.size() > 0) uri = Uri.fromFile(new File(pathList.get(0)));
                            }

                            mUploadMessage.onReceiveValue(uri);
                            // Clearing the callback lets the next openFileChooser or
                            // onShowFileChooser request through.
                            mUploadMessage = null;
                        }
                    } else {
                        if (mUploadMessageMore != null) {
                            Uri[] uris = null;
                            if(reason != null) {
                                ArrayList<String> pathList = reason.getStringArrayListExtra("files");
                                if(pathList != null && pathList.size() > 0) {
                                    uris = new Uri[pathList.size()];
                                    for(int i = 0; i < pathList.size(); i += 1) {
                                        uris[i] = Uri.fromFile(new File(pathList.get(i)));
                                    }
                                }
                            }

                            mUploadMessageMore.onReceiveValue(uris);
                            mUploadMessageMore = null;
                        }
                    }
                } break;
                case REQUESTCODE_PLAY_WEILIVE: {

                    staartPlayWeiLive();

                } break;

            }
        } else {
            // Only file-chooser requests need an answer on cancel or failure; the WebView expects
            // onReceiveValue(null) then.
            switch (requestCode) {
                case REQUESTCODE_FILE_CHOOSE: {
                    if(mUploadOnly1) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    } else {
                        if (mUploadMessageMore != null) {
                            mUploadMessageMore.onReceiveValue(null);
                            mUploadMessageMore = null;
                        }
                    }
                 } break;
            }
        }
    }

    private void staartPlayWeiLive() {
        TextUtils.isEmpty(mWeiLiveId);
    }




    ///////////////////////////
    // 监听


    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        // Called with fullscreen when a video view is shown and with smallscreen when it is
        // hidden; passing null stops these calls.
        mFullScreenListener = fullScreenListener;
    }

    public interface FullScreenListener {
        public void fullscreen();
        public void smallscreen();
    }


    public void setBackListener(BackListener backListener) {
        // Called when the page navigates to a back-marker URL.
        mBackListener = backListener;
    }
    public interface BackListener {
        public void back();
    }

    public void setFinishedListener(FinishedListener finishedListener) {
        // Called at the end of every onPageFinished.
        mFinishedListener = finishedListener;
    }
    public interface FinishedListener {
        public void finished();
    }

}
