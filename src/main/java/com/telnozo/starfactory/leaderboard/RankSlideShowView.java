/*
 * Builds a banner header whose ViewPager pages through a list of image addresses, with one
 * indicator dot per image and an automatic advance every few seconds. The constructor inflates the
 * layout and calls refreshHeader. Its AsyncTask fills imageUrls, then on the UI thread builds the
 * dots and adapter and starts the timer. A single-thread scheduler increments currentPage off the
 * UI thread and posts a message to handler, which moves the pager. The resulting onPageSelected
 * maps that page to a dot by modulo, and callers stop the timer with stopPlay.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Context;
import android.os.AsyncTask;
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
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RankSlideShowView implements ViewPager.OnPageChangeListener {
	private View view;
	private Context context;
	private boolean isSlide = false;
	private ViewPager viewPager;
	private LinearLayout ll_points;

	/**
	 * Pager index last selected or scheduled by the timer; it is never wrapped to the image count.
	 */
	private int currentPage;

	private BannerPageAdapter pagerAdapter;

	private List<ImageView> imageViews;

	/**
	 * Indicator dots, one per URL, indexed like imageUrls.
	 */
	private ImageView[] points;

	/**
	 * Auto-advance timer, replaced by each startPlay and shut down by stopPlay.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private static final boolean isAutoPlay = true;
	/**
	 * Seconds before the first automatic advance and between later ones.
	 */
	private static final long SLIDE_TIME = 5;

	private FragmentManager fragmentManager;

	public RankSlideShowView(Context context, FragmentManager fragmentManager) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		view = LayoutInflater.from(context).inflate(R.layout.layout_show_header, null);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// Gap between pages, in pixels.
		viewPager.setPageMargin(10);
		viewPager.addOnPageChangeListener(this);
		ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
		// The dots and adapter appear only after the task's onPostExecute runs.
		refreshHeader();
	}

	public void refreshHeader() {
		// Each call starts a new task, and each successful run rebuilds the dots and adapter and
		// restarts the timer.
		new GetListTask().execute();
	}

	/**
	 * Written by GetListTask on its background thread, then read on the UI thread and by the timer
	 * thread.
	 */
	private String[] imageUrls;

	class GetListTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				imageUrls = new String[] { "http://banner-test.cms.example/image.png",
						"http://banner-test.cms.example/image2.png", "http://banner-test.cms.example/image4.png",
						"http://banner-test.cms.example/image6.png" };
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A false result leaves any earlier dots, adapter and timer in place.
			if (result) {
				initUI();
			}
		}
	}

	public void stopPlay() {
		// Does nothing if no timer was started or it is already shut down; shutdown cancels later
		// periodic runs.
		if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
	}

	private void startPlay() {
		// Ends any earlier scheduler so repeated refreshes don't leave several timers advancing
		// the page within one interval.
		stopPlay();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), SLIDE_TIME, SLIDE_TIME, TimeUnit.SECONDS);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Maps the pager position onto a dot, e.g. position 5 with 4 URLs selects dot 1; imageUrls
		// must already be set, which holds once an adapter exists.
		int posi = position % imageUrls.length;
		currentPage = position;
		setImageBackground(posi);

	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Covers a selection that arrives before setImageViewList has built the dots.
		if (points == null || points.length <= 0) {
			return;
		}
		for (int i = 0; i < points.length; i++) {
			if (i == selectItems) {
				points[i].setBackgroundResource(R.drawable.page_dot_focused);
			} else {
				points[i].setBackgroundResource(R.drawable.page_dot_un_focused);
			}
		}

	}

	/**
	 * 首页网络广告根据个数动态加载
	 */
	private void initUI() {
		if (imageUrls != null && imageUrls.length > 0 && context != null) {
			setImageViewList();
		}
	}

	/**
	 * 根据个数生成指示点并设置适配器
	 */
	private void setImageViewList() {
		// Clears dots from an earlier refresh before adding one per URL.
		ll_points.removeAllViews();
		points = new ImageView[imageUrls.length];
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageUrls.length; i++) {
			addPoint(i);
		}
		pagerAdapter = new BannerPageAdapter(fragmentManager, imageUrls);
		viewPager.setAdapter(pagerAdapter);
		// Resets the counter so the timer continues from the first page.
		currentPage = 0;

		startPlay();

	}

	private void addImage(String imageUrl, int i) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.ic_app_lanucher);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setTag(i);
		ImageLoader.getInstance().displayImage(imageUrl, imageView, Options.getBannerListOption());
		imageViews.add(imageView);
	}

	private void addPoint(int i) {
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;

		// Only the first dot starts focused, matching page 0.
		if (i == 0) {
			image.setBackgroundResource(R.drawable.page_dot_focused);
		} else {
			image.setBackgroundResource(R.drawable.page_dot_un_focused);
		}

		ll_points.addView(image, layoutParams);
		points[i] = image;
	}

	/**
	 * Bound to the looper of the thread that constructs this object; the timer thread only posts
	 * here, so setCurrentItem runs on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (viewPager != null) {
				// Jumps to the counter set by SlideShowTask, which fires onPageSelected and
				// updates the dot.
				viewPager.setCurrentItem(currentPage);
			}
		}

	};
	

	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// Ticks are serialised by locking the pager object.
			synchronized (viewPager) {
				if (imageUrls != null && imageUrls.length > 0) {
					// Not wrapped: four ticks from page 0 give 4, and the dot becomes 4 % 4 = 0.
					currentPage = (currentPage + 1);
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

}
