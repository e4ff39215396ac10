/*
 * Builds a banner header: a ViewPager of banner pages with a row of dot indicators, loaded over
 * the network for the given type. refreshHeader requests the list. On success any running slide
 * timer is stopped, and renderBannerHeader rebuilds the dots and the adapter, using a default list
 * when the response has no items. When auto play is on and there is more than one item, a
 * single-thread scheduler advances currentPage every five seconds and posts to a Handler bound to
 * the creating thread, which moves the pager. onPageSelected keeps the dots in step with the
 * pager.
 */
package com.telnozo.starfactory.show.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.FragmentLifeCycle;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.adapter.BannerPageAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.RecommendModel;
import com.telnozo.starfactory.show.model.ShowEntry;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShowHeadView implements FragmentLifeCycle, ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private View ll_header;
	private LinearLayout ll_points;
	Context mContext;
	private BannerPageAdapter pagerAdapter;
	private ImageView[] points;
	private int currentPage;
	private ScheduledExecutorService scheduledExecutorService;
	private static final long SLIDE_TIME = 5;
	private FragmentManager fragmentManager;
	private int type;
	/**
	 * Off by default. It must be set before the banner data arrives, because only
	 * renderBannerHeader starts playing.
	 */
	private boolean isAutoPlay = false;

	public ShowHeadView(Context context, int type, FragmentManager fragmentManager) {
		mContext = context;
		this.type = type;
		ll_header = LayoutInflater.from(context).inflate(R.layout.layout_show_header, null);
		viewPager = (ViewPager) ll_header.findViewById(R.id.pager);
		// The page margin is in pixels.
		viewPager.setPageMargin(10);
		viewPager.addOnPageChangeListener(this);
		ll_points = (LinearLayout) ll_header.findViewById(R.id.ll_points);
		this.fragmentManager = fragmentManager;
		refreshHeader();
	}

	/**
	 * 隐藏header
	 */
	public void hiddenView() {
		if (ll_header != null) {
			ll_header.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示header
	 */
	public void showView() {
		if (ll_header != null) {
			ll_header.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新header
	 */
	public void refreshHeader() {
		LoadBannerEntry();
	}

	private static final String TAG = ShowHeadView.class.getSimpleName();

	private void LoadBannerEntry() {
		ShowDataUtilsVolley.loadShowAndMovieBannerList(type, mContext,
				new VolleyRequest.IVolleyResListener<RecommendModel>() {

					@Override
					public void onSuccess(RecommendModel result) {
						// Stopping first means a reload never leaves two schedulers advancing the
						// pager.
						stopPlay();
						if (result != null && result.result != null && result.result.items != null
								&& result.result.items.size() > 0) {
							renderBannerHeader(result.result.items);
						} else {
							// A missing or empty list is replaced by the model's default items
							// from init().
							RecommendModel m = new RecommendModel();
							renderBannerHeader(m.init());
						}

					}

					@Override
					public void onError() {
					}
				});
	}

	@Override
	public void onresume() {
	}

	public void renderBannerHeader(List<RecommendModel.RecommendBean> items) {
		if (mContext != null) {
			// The context must be an Activity; if it is finishing, nothing is rebuilt.
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				return;
			}
		}
		addPoints(items.size());
		pagerAdapter = new BannerPageAdapter(fragmentManager, items);
		viewPager.setAdapter(pagerAdapter);
		// A single banner never auto-slides.
		if (items.size() > 1) {
			play();
		}
	}

	private void play() {
		// Starting again at page 0 matches the new adapter, whose first dot is drawn focused.
		currentPage = 0;
		if (isAutoPlay) {
			startPlay();
		}
	}

	private void addPoints(int size) {
		ll_points.removeAllViews();
		points = new ImageView[size];
		for (int i = 0; i < size; i++) {
			points[i] = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Margins are in pixels, which gives a 10 pixel gap between dots.
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.page_dot_focused);
			} else {
				points[i].setBackgroundResource(R.drawable.page_dot_un_focused);
			}
			ll_points.addView(points[i], layoutParams);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold a ShowEntry.Entry for the jump.
			ShowEntry.Entry entry = (ShowEntry.Entry) v.getTag();
			JumpMethod.jumpToShowDetai(mContext, entry);
		}
	};

	/**
	 * Created on the thread that builds this object, so setCurrentItem runs there rather than on
	 * the scheduler thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewPager != null) {
				viewPager.setCurrentItem(currentPage);
			}
		};
	};

	@Override
	public void onstart() {
	}

	@Override
	public void onrestart() {
	}

	@Override
	public void onpause() {
	}

	@Override
	public void onstop() {
	}

	@Override
	public void ondestory() {
	}

	public View getView() {
		return ll_header;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		if (points != null) {
			// The modulo maps the position onto the dots; for example, position 4 with 3 dots
			// focuses dot 1.
			int posi = position % points.length;
			setImageBackground(posi);
		}
	}

	private void setImageBackground(int selectItems) {
		if (points != null) {
			for (int i = 0; i < points.length; i++) {
				if (i == selectItems) {
					points[i].setBackgroundResource(R.drawable.page_dot_focused);
				} else {
					points[i].setBackgroundResource(R.drawable.page_dot_un_focused);
				}
			}
		}
	}

	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first slide comes 5 seconds after start, then one every 5 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), SLIDE_TIME, SLIDE_TIME, TimeUnit.SECONDS);
	}

	public void stopPlay() {
		if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
			// After shutdown no further periodic runs start, and a later startPlay creates a fresh
			// scheduler.
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 幻灯片任务
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread and only counts pages; the handler moves the pager
			// itself. Nothing moves while the adapter reports an empty list.
			synchronized (viewPager) {
				if (pagerAdapter != null && !pagerAdapter.isBannerListEmpty()) {
					currentPage++;
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	/**
	 * Changing this does not start or stop a running slideshow; it is read only when banners are
	 * rendered.
	 */
	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}

}
