/*
 * Wraps one WebView from layout_web and links its pages to native screens. The first non-empty
 * loadUrl configures the view; after that, MyWebViewClient checks each navigation against fixed
 * substrings and turns matches into native actions such as sharing, opening screens, order
 * requests or purchases. xWebChromeClient swaps the WebView for a fullscreen video view, drives
 * the progress bar, silences script dialogs and stores pending file-chooser callbacks, which
 * onActivityResult later completes. A pay link stores its order fields; an EventBus
 * payment-success event reads them back to finish the purchase. The host Activity must forward
 * onKeyDown, onActivityResult and its lifecycle calls, and must call onDestroy to unregister from
 * EventBus.
 */
package com.telnozo.starfactory.chip.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.base.live.data.RoomBean;
import com.base.live.vertical.ActivityLiveRoom;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.listener.WebCallBackListener;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.pay.PayLogic;
import com.telnozo.starfactory.pay.WXPackage;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.user.model.ChargeResultEntry;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserResult;
import com.telnozo.starfactory.user.ui.ActivityMyTask;
import com.telnozo.starfactory.user.ui.ActivityRecharge;
import com.telnozo.starfactory.user.ui.ActivityTradingHall;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Implements WebCallBackListener, so onKeyDown and onActivityResult are the hooks the host screen
 * forwards its key presses and child results into.
 */
public class WidgetWeb implements WebCallBackListener {
	
	private static final String TAG = "WidgetWeb";
	
	/**
	 * Request codes the host must use when starting child screens, so that onActivityResult can
	 * tell login, video and file-choice results apart.
	 */
	public static final int REQUESTCODE_LOGIN = 8291;
	public static final int REQUESTCODE_FILE_CHOOSE = 8292;
	public static final int REQUESTCODE_PLAY_WEILIVE = 8293;

	/**
	 * URL markers matched with String.contains in shouldOverrideUrlLoading, where the first
	 * matching branch wins; for example a URL containing both "/ali_pay" and "/capital_pay?" takes
	 * the "/ali_pay" branch because it is tested earlier.
	 */
	private static final String NEED_JUMP_ACTIVITY_DETAIL = "jump_activity.html";
	private static final String NEED_JUMP_TRANSFLOOR = "tradingfloor";
	private static final String NEED_JUMP_APP_RECHARGE = "/apprecharge";
	private static final String NEED_JUMP_PLAY_VIDEO = "play_live_video";
	private static final String NEED_JUMP_MYTAST = "/goToTask";
	private static final String NEED_JUMP_PAY = "/capital_pay?";
	private static final String NEED_JUMP_LIVE = "/capital_live?";
	private static final String NEED_JUMP_YUE_PAY = "/yue_pay";
	private static final String NEED_JUMP_ALIPAY = "/ali_pay";
	private static final String NEED_JUMP_BEIKE_PAY = "/beike_pay";
	private static final String NEED_JUMP_HOMEPAGE = "/gotohomepage";
	private static final String NEED_PLAY_WEILIVE = "my_vod_play.html";
	private static final String NEED_LOGIN = "/a/l/";
	private static final String NEED_LOGIN_DETAIL = "loginActivity";
	private static final String NEED_DOWNLOAD_IMAGE = "/download_image";
	private static final String NEED_BACK_TO_APP = "/backtoapp";
	private static final String NEED_SHARE_TO_APP = "/sharetoapp";
	/**
	 * When a finished page URL contains either of these markers, onPageFinished injects a script
	 * that hides the page's bottom bar and header.
	 */
	private static final String NEED_HIDE_LANGCHAO = "LangChao.ECGAP.outPortal/channel/wechat/";
	private static final String NEED_HIDE_LANGCHAO2 = "BMWechat/Channel/WeChat/";
	
	/**
	 * Set to false by onDestroy.
	 */
	public boolean mRunning = true;
	private Context mContext;
	public View mMainView;
	private WebView mWebView;
	/**
	 * The last non-empty URL given to loadUrl; login cookie sync uses it as the cookie host, and a
	 * successful purchase reloads it.
	 */
	private String mUrl = null;
	/**
	 * Chooses which page function onActivityResult calls after a login: redirectTo when true,
	 * getCookies when false.
	 */
	private boolean mMarket = false;
	/**
	 * Set once by initWebView so the clients and settings are installed a single time, before the
	 * first page loads.
	 */
	public boolean mInited = false;
	/**
	 * Passed into the page's redirectTo call after a login in market mode.
	 */
	private String mLoginReturnUrl = null;
	
	private String mMpno = null;
	private String mWeiLiveId = null;

	private ProgressBar pb;

	//处理全屏播放的那个VIEW
	private View mFullScreenCustomView;
	/**
	 * Kept so onKeyDown can close fullscreen video through the same client that opened it.
	 */
	private xWebChromeClient mXwebchromeclient;
	/**
	 * Handed over by onShowCustomView and invoked at the end of onHideCustomView to tell the
	 * WebView that fullscreen has ended.
	 */
	private WebChromeClient.CustomViewCallback mFullScreenCustomViewCallback;

	private FullScreenListener mFullScreenListener;
	private BackListener mBackListener = null;
	private FinishedListener mFinishedListener = null;
	
	/**
	 * At most one chooser request is pending at a time: mUploadMessage serves the older
	 * single-file overloads and mUploadMessageMore serves onShowFileChooser, while mUploadOnly1
	 * tells onActivityResult which of the two to complete.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	private ValueCallback<Uri[]> mUploadMessageMore = null;
	private boolean mUploadOnly1 = true;
	
	/**
	 * Inflates the layout but does not configure the WebView; that waits for the first loadUrl.
	 * The context must be an Activity, because the download listener casts the view's context to
	 * one.
	 */
	public WidgetWeb(Context context, String url, boolean market) {
		Log.i(TAG, "WidgetWeb, init, url = " + url);
		this.mContext = context;
		this.mMainView = LayoutInflater.from(context).inflate(R.layout.layout_web, null);
		
		this.mWebView = (WebView) this.mMainView.findViewById(R.id.webview);
		this.mMarket = market;
		
		mWebView.setDownloadListener(new DownloadListener() {  
            @Override  
            public void onDownloadStart(String url, String userAgent,  
                    String contentDisposition, String mimetype,  
                    long contentLength) {  
            	Log.i(TAG, "onDownloadStart, url = " + url);
                // The inflated view's context is the constructor's context, so this cast holds
                // only when an Activity was passed in.
                Activity activity = (Activity) mMainView.getContext();
                activity.startActivity(
                		new Intent("android.intent.action.VIEW", Uri.parse(url == null ? "" : url)));  
            }  
        });
		
		pb = (ProgressBar)this.mMainView.findViewById(R.id.pb);
		// WebChromeClient reports progress on a 0 to 100 scale, so the bar's maximum matches it
		// directly.
		pb.setMax(100);
		// Registration routes payment events to onEventMainThread; it stays active until onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Null or empty URLs are ignored and the previous mUrl is kept. On the first real URL,
	 * initWebView runs before loadUrl, so the clients and settings apply from the first page.
	 */
	public void loadUrl(String url) {
		if(!TextUtils.isEmpty(url)) {
			mUrl = url;
			if(!mInited) {
				initWebView();
			}
			Log.i(TAG, "loadUrl = " + mUrl);
			mWebView.loadUrl(mUrl);
		}
	}
	
	private void checkAndSetCookie() {
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initWebView() {
		// Returns early when already set up, or when no URL has been stored yet.
		if(mInited || TextUtils.isEmpty(mUrl)) {
			return ;
		}
		
		// Set before configuring, so a nested call cannot set up the view twice.
		mInited = true;
		checkAndSetCookie();
		mWebView.setBackgroundResource(R.color.transparent);
		
		mXwebchromeclient = new xWebChromeClient();
		mWebView.setWebChromeClient(mXwebchromeclient);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		
		WebSettings setting = mWebView.getSettings();

		// Script is required because pages talk back through link navigation and through the
		// redirectTo and getCookies calls.
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true); 
		setting.setAppCacheEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAllowFileAccess(true);
		// Every load goes to the network, so reloads after a login or purchase show fresh server
		// state.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Pinch zoom stays available through the built-in controls, but the on-screen zoom buttons
		// are hidden.
		setting.setDisplayZoomControls(false);
		setting.setJavaScriptCanOpenWindowsAutomatically(true); 
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); 
		// Together with overview mode, the page is laid out at its declared viewport width and
		// zoomed out to fit the screen.
		setting.setUseWideViewPort(true); 
		setting.setLoadWithOverviewMode(true); 
		setting.setSupportZoom(true); 
		
	}
	
	/**
	 * Always accepts cookies and clears session cookies first. A null or empty cookie string then
	 * wipes every cookie, while a non-empty one is set for uri; the final sync flushes the store
	 * to disk.
	 */
	public static void synCookies(Context context, String uri, String cookies) {
		CookieSyncManager.createInstance(context);
		CookieManager cookiemanager = CookieManager.getInstance();
		cookiemanager.setAcceptCookie(true);
		cookiemanager.removeSessionCookie();
		if(TextUtils.isEmpty(cookies)) {
			cookiemanager.removeAllCookie();
		} else {
			cookiemanager.setCookie(uri, cookies);
		}
        CookieSyncManager.getInstance().sync();
	}

	private String getContent(String urlStr) {
		String text = null;
		try {
			URL url = new URL(urlStr);
			String query = url.getQuery();
			if(query != null) {
				text = URLDecoder.decode(query, "UTF-8");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return text;
	}
	
	/**
	 * Turns navigations whose URLs match the marker constants into native actions instead of page
	 * loads.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "shouldOverrideUrlLoading, url = " + url);
			boolean intercepted = false;
			if(url != null) {
				// Login links are swallowed here and never load in the page.
				if(url.contains(NEED_LOGIN)) {
					intercepted = true;
				} else if(url.contains(NEED_LOGIN_DETAIL)) {
					intercepted = true;
				} else if(url.contains(NEED_BACK_TO_APP)) {
					// Lets the host leave the web screen; without a listener the link is still
					// swallowed.
					if(mBackListener != null) {
						mBackListener.back();
					}
					intercepted = true;
				} else if(url.contains(NEED_SHARE_TO_APP)) {
					// The query is decoded as a whole, split on "&", and each value is read by
					// skipping its key and the "=" that follows; for example "productName=Cup"
					// gives "Cup". Keys that are missing stay null, and with no query no share
					// starts.
					String shareURL = null, productName = null, productImg = null, productDesc = null;
					try {
						URL ur = new URL(url);
						String query = ur.getQuery();
						try {
							query = URLDecoder.decode(query, "UTF-8");
						} catch (Exception e) {
						}
						
						final String SHARE_DETAILURL = "share_detailurl";
						final String PRODUCT_NAME = "productName";
						final String PRODUCT_IMG = "productImg";
						final String PRODUCT_DESC = "productDesc";
						
						String[] strs = query == null ? null : query.split("&");
						if(strs != null) {
							for(String str : strs) {
								if(str.startsWith(SHARE_DETAILURL)) {
									shareURL = str.substring(SHARE_DETAILURL.length() + 1);
								} else if(str.startsWith(PRODUCT_NAME)) {
									productName = str.substring(PRODUCT_NAME.length() + 1);
								} else if(str.startsWith(PRODUCT_IMG)) {
									productImg = str.substring(PRODUCT_IMG.length() + 1);
								} else if(str.startsWith(PRODUCT_DESC)) {
									productDesc = str.substring(PRODUCT_DESC.length() + 1);
								}
							}
							ShareLogic shareLogic = new ShareLogic(mContext, productName, productDesc, productImg, shareURL);
							shareLogic.startShare();
						}
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					
					intercepted = true;
				} else if(url.startsWith("tel:") && url.length() > "tel:".length()) {
					intercepted = true;
				} else if(url.contains(NEED_DOWNLOAD_IMAGE)) {
					try {
						URL mURL = new URL(url);
						String q = mURL.getQuery();
						// The whole decoded query is handed to the background task as its single
						// argument.
						q = URLDecoder.decode(q, "UTF-8");
						new SaveImageToImageGalleryTask().execute(q);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_ACTIVITY_DETAIL)) {
					try {
						URL mURL = new URL(url);
						final String s = URLDecoder.decode(mURL.getQuery(), "UTF-8");
						enterActivityDetail(s);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_TRANSFLOOR)) {
					try {
						// The context is cast to Activity for the slide transition; any failure is
						// only logged, and the link is still consumed.
						Intent intent = new Intent(mContext, ActivityTradingHall.class);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_APP_RECHARGE)) {
					try {
						Intent intent = new Intent(mContext, ActivityRecharge.class);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_PLAY_VIDEO)) {
					try {
						// The decoded query is read as "uid&status"; for example "42&1" opens uid
						// "42" with status 1. A status that is not a number stays 0, and a query
						// with fewer than two parts opens nothing.
						URL mURL = new URL(url);
						String s = URLDecoder.decode(mURL.getQuery(), "UTF-8");
						String[] arr = s.split("&");
						if(arr != null && arr.length >= 2) {
							String uid = arr[0];
							int statu = 0;
							try {
								statu = Integer.parseInt(arr[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							JumpMethod.jumpToShowDetai1(mContext, statu, uid);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_MYTAST)) {
					// The user record is loaded off the main thread before the task screen opens.
					new GoToTaskTask().execute();
					intercepted = true;
				} else if(url.contains(NEED_JUMP_ALIPAY)) {
					try {
						URL mURL = new URL(url);
						final String s = URLDecoder.decode(mURL.getQuery(), "UTF-8");
						// The decoded query goes to LoadOrderTask with pay type 1 and channel
						// "10", the same call the pay link makes for its type "1".
						new LoadOrderTask(1).execute(s, "10");
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_BEIKE_PAY)) {
					try {
						URL mURL = new URL(url);
						final String s = URLDecoder.decode(mURL.getQuery(), "UTF-8");
						// The beike and balance pay links only show a "not supported" toast.
						Toast.makeText(mContext, "暂不支持", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_YUE_PAY)) {
					try {
						URL mURL = new URL(url);
						final String s = URLDecoder.decode(mURL.getQuery(), "UTF-8");
						Toast.makeText(mContext, "暂不支持", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_PAY)) {
					try {
						URL mURL = new URL(url);
						final String s = URLDecoder.decode(mURL.getQuery(), "UTF-8");
						// The decoded query is read as "id&number&price&type"; for example
						// "7&2&9.9&1" orders price "9.9" through LoadOrderTask(1) on channel "10".
						// Type "0" buys at once, type "3" uses LoadOrderTask(0) on channel "11",
						// and any other type does nothing.
						String[] arrays = s.split("&");
						if(arrays.length >= 4) {
							// These fields persist on the instance, so onEventMainThread can
							// finish the purchase after the external payment reports success.
							ac_id = arrays[0];
							ac_number = arrays[1];
							ac_price = arrays[2];
							pay_type = arrays[3];
							if("0".equals(pay_type)) {
								new RequestBuyInvistTask().execute(ac_id, ac_number);
							} else if("1".equals(pay_type)) {
								new LoadOrderTask(1).execute(ac_price, "10");
							} else if("3".equals(pay_type)) {
								new LoadOrderTask(0).execute(ac_price, "11");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_LIVE)) {
					try {
						URL mURL = new URL(url);
						final String s = URLDecoder.decode(mURL.getQuery(), "UTF-8");
						enterLiveAcitvity(s);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intercepted = true;
				} else if(url.contains(NEED_JUMP_HOMEPAGE)) {
					// The whole query is taken as the customer id, and both an empty value and the
					// literal text "null" are skipped.
					String customerid = getContent(url);
					if(!TextUtils.isEmpty(customerid) && !"null".equals(customerid)) {
						JumpMethod.jumpToPersonalHomepage(mContext, customerid);
					}
					intercepted = true;
				} else if(url.contains(NEED_PLAY_WEILIVE)) {
					intercepted = true;
				} else {
					// URLs with no marker get the default handling, which lets the WebView load
					// them.
					intercepted = super.shouldOverrideUrlLoading(view, url);
				}
			} else {
				intercepted = true;
			}
			return intercepted;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mWebView.getSettings().setJavaScriptEnabled(true);// 设置js可用
			mWebView.getSettings().setBuiltInZoomControls(true);
			super.onPageFinished(view, url);
			mWebView.setVisibility(View.VISIBLE);
			
			if(url != null && (url.contains(NEED_HIDE_LANGCHAO) 
					|| url.contains(NEED_HIDE_LANGCHAO2))) {
				mWebView.loadUrl("javascript:(function(){" 
						+"$(\".bottom\").hide(); " +" $(\"#ui-header\").hide()})()"); 
			}
			
			if(mFinishedListener != null) {
				mFinishedListener.finished();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mWebView.getSettings().setJavaScriptEnabled(true);// 设置js可用
			mWebView.getSettings().setBuiltInZoomControls(true); 
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	}

	/**
	 * The live-room id is parsed from the decoded query as a long. If it is not a number, the
	 * exception is logged and the bean is still sent, with neither id nor url set here.
	 */
	public void enterLiveAcitvity(String s) {
		Intent intent = new Intent(mContext, ActivityLiveRoom.class);
		RoomBean roombean = new RoomBean();
		try {
			roombean.id = Long.parseLong(s);
			roombean.url = "";
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		intent.putExtra("roombean", roombean);
		mContext.startActivity(intent);
	}

	public void enterActivityDetail(String s) {
	}

	/**
	 * Handles fullscreen video, the load progress bar, script dialogs and file-chooser requests.
	 */
	public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        	if(mFullScreenListener != null) {
        		mFullScreenListener.fullscreen();
        	}
        	Activity ac = (Activity)mMainView.getContext();
            ac.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.GONE);
            // 如果一个视图已经存在，那么立刻终止
            if (mFullScreenCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent == null) {
            	// When the WebView has no parent, the WebView itself serves as the container.
            	parent = mWebView;
            }
            parent.removeView(mWebView);
            parent.addView(view);
            parent.setBackgroundColor(Color.BLACK);
            // Stored so onHideCustomView can reverse the swap, and so onKeyDown knows a video is
            // fullscreen.
            mFullScreenCustomView = view;
            mFullScreenCustomViewCallback = callback;
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
        	if(mFullScreenListener != null) {
        		mFullScreenListener.smallscreen();
        	}
        	Activity ac = (Activity)mMainView.getContext();
        	ac.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	ac.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	if (mFullScreenCustomView == null)
                return;
            // Hide the custom view.
        	mFullScreenCustomView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) mFullScreenCustomView.getParent();
            
            if (parent == null) {
            	parent = mWebView;
            }
            
            // Remove the custom view from its container.
            parent.removeView(mFullScreenCustomView);
            parent.addView(mWebView);
            // Clearing this lets a later video go fullscreen again and stops onKeyDown from
            // treating the back key as a fullscreen exit.
            mFullScreenCustomView = null;
            mWebView.setVisibility(View.GONE);
            // Show the content view.
            mFullScreenCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The launcher icon is decoded once and then reused as the poster for every video
            // without one.
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(mMainView.getContext().getResources(), R.drawable.ic_launcher);
            }
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // A 1x1 transparent view, so no visible spinner is shown while a video loads.
            if (xprogressvideo == null) {
                xprogressvideo = new View(mMainView.getContext());
                xprogressvideo.setBackgroundColor(Color.TRANSPARENT);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1,1);
                xprogressvideo.setLayoutParams(params);
            }
            return xprogressvideo;
        }
        
        @Override
		public void onProgressChanged(WebView view, int newProgress) {
			// For example, progress 40 shows the bar at 40 percent, and 100 hides it until the
			// next load starts.
			pb.setProgress(newProgress);
			if(newProgress == 100) {
				pb.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true after cancel means no dialog is ever shown: an alert simply returns,
            // a confirm reads as false and a prompt as null.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }
        
		/**
		 * Used by the older single-file chooser. A request that arrives while another is pending
		 * is ignored.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if(mUploadMessage == null && mUploadMessageMore == null) {
				mUploadOnly1 = true;
				mUploadMessage = uploadMsg;
				mUploadMessageMore = null;
				chooseFile();
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, null);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
				String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
		
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Multi-file chooser path. It always returns true, even when it ignores a request
			// because another is already pending.
			if(mUploadMessage == null && mUploadMessageMore == null) {
				mUploadOnly1 = false;
				mUploadMessage = null;
				mUploadMessageMore = filePathCallback;
				chooseFile();
			}
			return true;
		}
    }

	public void chooseFile() {
	}
	
	public void setFullScreenListener(FullScreenListener mFullScreenListener) {
		this.mFullScreenListener = mFullScreenListener;
	}

	/**
	 * fullscreen and smallscreen are called at the start of showing and hiding the fullscreen
	 * video view.
	 */
	public interface FullScreenListener {
		public void fullscreen();
		public void smallscreen();
	}
	
	public void setBackListener(BackListener l) {
		this.mBackListener = l;
	}
	
	public void setFinishedListener(FinishedListener l) {
		this.mFinishedListener = l;
	}
	
	public interface BackListener {
		public void back();
	}
	
	public interface FinishedListener {
		public void finished();
	}
	
	public boolean canBack() {
		if(mWebView != null) {
			return mWebView.canGoBack();
		}
		return false;
	}

	/**
	 * Returns false when there is no page history left, so the host can handle the back press
	 * itself, for example by closing the screen.
	 */
	public boolean back() {
		if(canBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFullScreenCustomView != null) {
            	mXwebchromeclient.onHideCustomView();
                return true;
            }
        }
		return false;
	}

	public void onResume() {
		if(mWebView != null) {
			mWebView.onResume();
		}
		checkAndSetCookie();
	}

	public void onPause() {
		if(mWebView != null) {
			mWebView.onPause();
		}
	}

	/**
	 * Reloads the current page whenever the host stops.
	 */
	public void onStop() {
		if(mWebView != null) {
			mWebView.reload();
		}
	}
	
	public void reload() {
		mWebView.reload();
	}
	
	public View getMainView() {
		return mMainView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_FILE_CHOOSE:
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
				break;
			default:
				break;
			}
			return;
		}
		switch(requestCode) {
		case REQUESTCODE_LOGIN:
			// After a login, the user's cookie string is synced for mUrl and the page is told
			// through redirectTo or getCookies; with no user info or no cookie, nothing happens.
			UserInfo info = UserManager.getInstance().getUserInfo();
			if(info != null) {
				String cookies = info.cookie;
				if(cookies != null) {
					synCookies(mMainView.getContext(), mUrl, cookies);
					mWebView.getSettings().setJavaScriptEnabled(true);// 设置js可用
					mWebView.getSettings().setBuiltInZoomControls(true); 
					if(mMarket) {
						mWebView.loadUrl("javascript:" + "redirectTo('" + mLoginReturnUrl + "')");
					} else {
						mWebView.loadUrl("javascript:" + "getCookies('" + info.nickname + "')");
					}
				}
			}
			break;
		case REQUESTCODE_PLAY_WEILIVE:
			staartPlayWeiLive();
			break;
		case REQUESTCODE_FILE_CHOOSE:
			if(mUploadOnly1) {
				if (mUploadMessage != null) {   
					Uri result = null;
					if(data != null) {
						// The result must carry the chosen paths as the "files" string list.
						// Single mode uses only the first path, while multi mode turns every path
						// into a file Uri; for example ["/a.jpg", "/b.jpg"] gives two Uris. A
						// missing or empty list gives null.
						ArrayList<String> c = data.getStringArrayListExtra("files");  
						if(c != null && c.size() > 0) {
							result = Uri.fromFile(new File(c.get(0)));
						}
					}
					mUploadMessage.onReceiveValue(result);   
					mUploadMessage = null;
				}
			} else {
				if (mUploadMessageMore != null) {   
					Uri[] results = null;
					if(data != null) {
						ArrayList<String> c = data.getStringArrayListExtra("files");  
						if(c != null && c.size() > 0) {
							results = new Uri[c.size()];
							for(int i = 0; i < c.size(); ++i) {
								results[i] = Uri.fromFile(new File(c.get(i)));
							}
						}
					}
					mUploadMessageMore.onReceiveValue(results);
					mUploadMessageMore = null;
				}
			}
			break;
		default:
			break;
		}
	}

	private void staartPlayWeiLive() {
	}
	
	/**
	 * Unregisters from EventBus and destroys the WebView, so the widget cannot be used after this
	 * call.
	 */
	public void onDestroy() {
		mRunning  = false;
		EventBus.getDefault().unregister(this);
		if(mWebView != null) {
			mWebView.destroy();
		}
	}
	/**
	 * Order fields filled by the pay link and read again when a payment-success event arrives.
	 */
	private String ac_id;
	private String ac_number;
	private String ac_price;
	private String pay_type;
	
	/**
	 * EventBus calls this on the main thread. Success tags, matched without regard to case, show a
	 * toast and buy with the stored id and number; error tags do nothing.
	 */
	public void onEventMainThread(EventAction actiontag) { 
		if("pay_alipay_success".equalsIgnoreCase(actiontag.getMessageTag())) {
			Toast.makeText(mContext, mContext.getString(R.string.st_hmm_text60_1), Toast.LENGTH_SHORT).show();
			new RequestBuyInvistTask().execute(ac_id,ac_number);
		} else if("pay_alipay_error".equalsIgnoreCase(actiontag.getMessageTag())) {
		} else if("pay_wx_success".equalsIgnoreCase(actiontag.getMessageTag())) {
			Toast.makeText(mContext, mContext.getString(R.string.st_hmm_text60_2), Toast.LENGTH_SHORT).show();
			new RequestBuyInvistTask().execute(ac_id,ac_number);
		} else if("pay_wx_error".equalsIgnoreCase(actiontag.getMessageTag())) {
		}
	}

	/**
	 * Takes the item id and quantity as params[0] and params[1], and reads the buyer's id and
	 * nickname from UserManager on the background thread.
	 */
	private class RequestBuyInvistTask extends AsyncTask<String, Void, BaseResultEntry> {
		private ProgressHUD _pdPUD;
		@Override
		protected BaseResultEntry doInBackground(String... params) {
			String ac_id = params[0];
			String ac_buy_uid = UserManager.getInstance().getUserInfo().id;
			String act_buy_nickname = UserManager.getInstance().getUserInfo().nickname;
			String ac_buy_num = params[1];
			return UserUtil.requestBuyZhuzi(ac_id, ac_buy_num, ac_buy_uid,act_buy_nickname);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		@Override
		protected void onPostExecute(BaseResultEntry result) {
			super.onPostExecute(result);
			if(_pdPUD != null){
				_pdPUD.dismiss();
			}
			// Code 200 reloads mUrl and clears history so back does not return to the pre-purchase
			// page. Either code shows the server message, and a null result shows nothing.
			if(result != null) {
				switch(result.code) {
				case 200:
					loadUrl(mUrl);
					mWebView.clearHistory();
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
	/**
	 * Requests an order for params[0] on the payment channel in params[1], then starts the payment
	 * SDK chosen by payType.
	 */
	private class LoadOrderTask extends AsyncTask<String, Void, ChargeResultEntry> {
		private ProgressHUD _pdPUD;
		private int payType;
		
		public LoadOrderTask(int payType) { 
			this.payType = payType;
		}
		
		@Override
		protected ChargeResultEntry doInBackground(String... params) {
			String g_id = params[0];
			String o_paymethod = params[1]; //付款通道
			String	o_uid = UserManager.getInstance().getUserInfo().id;
			String o_sellerid = "seller@shop.example";
			return UserUtil.loadAlipayOrderResult(g_id, o_paymethod, o_uid, o_sellerid);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		
		@Override
		protected void onPostExecute(ChargeResultEntry result) {
			super.onPostExecute(result);
			if(_pdPUD != null){
				_pdPUD.dismiss();
			}
			// The order is used only when the code is 200, data exists and its order number is not
			// an empty string. Type 0 uses the weixin fields with callWXPay, type 1 uses the
			// amount, notify URL and order number with callAlipay, and any other type does
			// nothing.
			if(result != null && result.code == 200 && result.data != null && !"".equals(result.data.no)) {
				switch(payType) {
				case 0: {
					WXPackage p = new WXPackage();
					p.appid = result.data.weixin.appid;
					p.partnerid = result.data.weixin.mch_id;
					p.prepayid = result.data.weixin.prepay_id;
					p.noncestr = result.data.weixin.nonce_str;
					p.timestamp = result.data.weixin.timeStamp;
					p.p_package = result.data.weixin.wpackage;
					p.sign = result.data.weixin.sign;
					PayLogic payLogic = new PayLogic(mContext);
					payLogic.callWXPay(p);
					break;
				}
				case 1: {
					WXPackage wxpackage = new WXPackage();
					wxpackage.amount = result.data.amount;
					wxpackage.notifyurl = Urls.getAliPayNotifyUrl();
					wxpackage.tradeno = result.data.no;
					wxpackage.productname = "充值支付";
					wxpackage.productdescription = "购买商品";
					PayLogic payLogic = new PayLogic(mContext);
					payLogic.callAlipay(wxpackage);
					break;
				}
				}
			}
		}
	}
	/** Opens my tasks with the user's type and data (get-reguser), the extras ActivityMyTask reads. */
	private class GoToTaskTask extends AsyncTask<Void, Void, UserResult> {
		@Override
		protected UserResult doInBackground(Void... params) {
			// Reads the current user id from UserManager on the background thread.
			return UserUtil.loadUserResult(UserManager.getInstance().getUserInfo().id);
		}

		@Override
		protected void onPostExecute(UserResult result) {
			// The task screen opens even if the load returned null; any exception, such as a
			// context that is not an Activity, is only logged.
			try {
				Intent intent = new Intent(mContext, ActivityMyTask.class);
				intent.putExtra("usertype", UserManager.getInstance().getUserInfo().identity);
				intent.putExtra("userResult", result);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class SaveImageToImageGalleryTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}
	}
}
