/*
 * Banner pager that, in its constructor, reads the static imageUrlstep once, builds one dot per
 * image and sets an adapter that loads each image on demand. While the view is attached to a
 * window, slideTask moves to the next page every SLIDE_TIME ms and reposts itself. onPageSelected
 * keeps the focused dot in step with the page, whether it changed by swipe or by the timer.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner view for layouts: shows the images of imageUrlstep (set before the layout is inflated),
 * with dots, and advances one page every SLIDE_TIME ms.
 */
public class SlideShowView extends FrameLayout implements ViewPager.OnPageChangeListener {

	/**
	 * It is read only by the constructor, so assigning a new array later does not change views
	 * that already exist.
	 */
	public static String[] imageUrlstep;

	private static final long SLIDE_TIME = 5000;

	private ViewPager viewPager;
	private ImageView[] points;
	private String[] imageUrls;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_show_header, this, true);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.addOnPageChangeListener(this);
		// A null array gives an empty pager with no dots and no crash.
		imageUrls = imageUrlstep == null ? new String[0] : imageUrlstep;
		LinearLayout ll_points = (LinearLayout) findViewById(R.id.ll_points);
		points = new ImageView[imageUrls.length];
		for (int i = 0; i < imageUrls.length; i++) {
			points[i] = new ImageView(context);
			points[i].setBackgroundResource(i == 0 ? R.drawable.page_dot_focused : R.drawable.page_dot_un_focused);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The margins are in pixels, not dp.
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			ll_points.addView(points[i], lp);
		}
		viewPager.setAdapter(new ImagePagerAdapter());
	}

	private Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			// With 0 or 1 images the page never moves, but the task still reposts itself. The
			// modulo wraps the last page to the first: with 3 images, page 2 goes to (2+1)%3 = 0.
			if (imageUrls.length > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.length);
			}
			postDelayed(this, SLIDE_TIME);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer runs only while the view is attached. onDetachedFromWindow removes it, so a
		// detached banner stops posting to itself.
		postDelayed(slideTask, SLIDE_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(slideTask);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < points.length; i++) {
			points[i].setBackgroundResource(i == position ? R.drawable.page_dot_focused : R.drawable.page_dot_un_focused);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the ImageView itself, so the object that instantiateItem returns is
			// compared directly with the view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imageUrls[position], imageView, Options.getBannerListOption());
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
