/*
 * Shows a launch screen, then after one second swaps in a second splash image and tries to show an
 * ad. On a first run the ad comes from a banner list fetched over the network, showing the last
 * entry's image; otherwise it is a cached bitmap from ADManager. Each ad outcome except a
 * cancelled image load calls startCountDown, which after two more seconds calls enterMain.
 * enterMain routes to the welcome, main or login screen. isFirst, read once in onCreate, picks
 * both the ad source and whether the welcome screen is shown.
 */
package com.telnozo.starfactory.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.banner.ADManager;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.BannerModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.ActivityLogin;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ActivitySplash extends ActivityBase {
	
	private ImageView iv_ad;
	private ImageView iv_splash;
	private ImageView iv_shoufa;
	private SharedPreferences sp;
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,false,false);
		setContentView(R.layout.layout_splash);
		sp = getSharedPreferences("chuangxingongchang", Context.MODE_PRIVATE);
		// A missing key counts as a first run, since the default is true.
		isFirst = sp.getBoolean("is_first", true);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		iv_shoufa = (ImageView) findViewById(R.id.iv_shoufa);
		checkShoufa();
		RoomMsgHandler.getInstance().init();
		MobclickAgent.openActivityDurationTrack(false);
		
		ShowDataUtilsVolley.getInitParams();
		
		startSplash();
	}
	
	private void startSplash() {
		// This Handler is created on the main thread in onCreate, so its callback already runs
		// there and runOnUiThread executes the inner block at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iv_splash.setImageResource(R.drawable.ic_splash2);
						loadAD();
					}
				});
			}
		}, 1000);
	}

	private void loadAD() {
		if (isFirst) {
			// Success with entries, an empty result, an image failure and a request error all
			// reach startCountDown; onLoadingCancelled does not, so a cancelled load leaves the
			// splash waiting.
			ShowDataUtilsVolley.loadBannerList(300,mContext, new VolleyRequest.IVolleyResListener<BannerModel>() {
				@Override
				public void onSuccess(BannerModel result) {
					if(result!=null && result.list!=null && result.list.size()>0){
						List<BannerModel.Entry> list = result.list;
						// Takes the final entry, so a list of 3 shows index 2.
						BannerModel.Entry entry = list.get(list.size() - 1);
						ImageLoader.getInstance().displayImage(entry.pi_img, iv_ad,new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								startCountDown();
							}
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								// The splash image is hidden only once the ad bitmap is shown; on
								// failure it stays visible.
								iv_splash.setVisibility(View.GONE);
								startCountDown();
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {}
						});
					}else{
						startCountDown();
					}
					
				}
				
				@Override
				public void onError() {
					startCountDown();
				}
			});
		} else {
			Bitmap bitmap = ADManager.getInstance().getADBitmap(mContext);
			// A null cached bitmap keeps the splash image in place and still moves on.
			if (bitmap != null) {
				iv_splash.setVisibility(View.GONE);
				iv_ad.setImageBitmap(bitmap);
			}
			startCountDown();
		}
	}

	private void checkShoufa() {
		if (TextUtils.checkShofaTime()) {
			iv_shoufa.setVisibility(View.GONE);
		} else {
			iv_shoufa.setVisibility(View.GONE);
		}
	}

	private void startCountDown() {
		// Runs after the ad step, so the screen lasts at least 3 seconds plus any network time.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						enterMain();
					}
				});
			}
		}, 2000);
	}

	private void enterMain() {
		// The default applies when no version has been recorded yet.
		final String localVersionName = sp.getString("local_version_name", "0.0.0");
		// Saving the current version before leaving means the welcome screen is skipped on later
		// launches until the stored version is older again; commit writes synchronously.
		if (isFirst || AppUtil.isNewer(AppApplication.APP_VERSION_NAME, localVersionName)) {
			sp.edit().putString("local_version_name",AppApplication.APP_VERSION_NAME).commit();//记录当前的版本号
			Intent intent = new Intent(this, ActivityWelcome.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back from the next screen does
			// not return here.
			ActivitySplash.this.finish();
			overridePendingTransition(R.anim.fragment_slide_right_enter,R.anim.fragment_slide_left_exit);
		} else {
			// Stored user info means a signed-in user, who goes to the main screen; otherwise
			// login.
			if(UserManager.getInstance().getUserInfo()!=null){
				Intent intent = new Intent(this, ActivityMain.class);
				startActivity(intent);
				ActivitySplash.this.finish();
				overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
			}else{
				Intent intent = new Intent(this, ActivityLogin.class);
				startActivity(intent);
				ActivitySplash.this.finish();
				overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
			}
		}
	}

	/**
	 * Back is ignored so the timed sequence cannot be interrupted.
	 */
	@Override
	public void onBackPressed() {
	    
	}
	
	
}
