/*
 * Builds a header for one chip type: an image banner in a ViewPager plus a row of dots marking the
 * current page. The constructor inflates the layout, attaches a FragmentStatePagerAdapter from the
 * host activity's support FragmentManager and registers itself for page changes. renderHeader
 * rebuilds the dots and hands the same list to the adapter, and onPageSelected then keeps one dot
 * focused. LoadShowEntryTask fetches the type's chips off the main thread and renders only a
 * non-empty result.
 */
package com.telnozo.starfactory.chip.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.banner.ShowImageFragment;
import com.telnozo.starfactory.chip.logic.ChipDataUtils;
import com.telnozo.starfactory.chip.model.ChipEntry;
import com.telnozo.starfactory.chip.model.ChipTypeEntry;
import com.telnozo.starfactory.listener.FragmentLifeCycle;
import com.telnozo.starfactory.logic.JumpMethod;

import java.util.ArrayList;
import java.util.List;

public class ChipHeadView implements FragmentLifeCycle, ViewPager.OnPageChangeListener{
	
	private static final String TAG = ChipHeadView.class.getSimpleName();
	Context mContext;
	private View ll_header;
	private ViewPager viewPager;
	private BannerPageAdapter pagerAdapter;
	private List<View> mListViews = new ArrayList<View>();
	private ImageView[] points;
	private LinearLayout ll_points;
	private ChipTypeEntry.Entry chipTypeEntry;
	
	public ChipHeadView(Context context, ChipTypeEntry.Entry chipTypeEntry) {
		this.mContext = context;
		this.chipTypeEntry = chipTypeEntry;
		
		ll_header = LayoutInflater.from(context).inflate(R.layout.layout_show_header, null);

		viewPager = (ViewPager) ll_header.findViewById(R.id.pager);
		viewPager.setPageMargin(10);
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		pagerAdapter = new BannerPageAdapter(((FragmentActivity) context).getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);

		ll_points = (LinearLayout) ll_header.findViewById(R.id.ll_points);
		
		refreshHeader();
	}

	@Override
	public void onresume() {
		
	}
	
	public void refreshHeader() {
		
		// chipTypeEntry must not be null, because this reads ca_isattr straight from the
		// constructor.
		if (chipTypeEntry.ca_isattr == 1) {
			
		} else {
			
		}
		
	}

	// 按条目数生成页码指示点
	public void renderHeader(List<ChipEntry.Entry> list) {
		// Clearing first means repeated calls replace the dots instead of adding more.
		mListViews.clear();
		ll_points.removeAllViews();
		
		// One dot per entry. For example, three entries give points[0] focused and points[1] and
		// points[2] unfocused. An empty list leaves no dots and zero pages, and a null list throws
		// here.
		points = new ImageView[list.size()];
		
        for (int i = 0; i < list.size(); i++) {
            points[i] = new ImageView(mContext);
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            
            if (i == 0) {
            	points[i].setBackgroundResource(R.drawable.page_dot_focused);
            } else {
            	points[i].setBackgroundResource(R.drawable.page_dot_un_focused);
            }
            
            ll_points.addView(points[i], layoutParams);
		}
        // The pages are rebuilt through the adapter's setData.
        pagerAdapter.setData(list);
        // Resets to page 0, which matches the dot already focused in the loop.
        viewPager.setCurrentItem(0, true);
	}
	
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
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setImageBackground(position);
	}
	
	/**
	 * Marks only the dot at selectItems. For example, selecting 2 of 4 pages focuses points[2] and
	 * unfocuses the rest. Before the first render points is null and nothing changes.
	 */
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
	
	public class BannerPageAdapter extends FragmentStatePagerAdapter {

		List<ChipEntry.Entry> list;
		
		public BannerPageAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setData (List<ChipEntry.Entry> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		
		@Override
		public Fragment getItem(int position) {
			// Each page is a new ShowImageFragment built from the entry's c_img and url.
			return ShowImageFragment.newInstance(list.get(position).c_img, list.get(position).url);
		}

		@Override
		public int getCount() {
			// Zero pages until setData supplies a list.
			return list == null ? 0 : list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so new data replaces pages even at unchanged positions.
			return POSITION_NONE;
		}

	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag must be a ChipEntry.Entry: another type throws
			// ClassCastException, and a null tag fails on bei.url.
			ChipEntry.Entry bei = (ChipEntry.Entry) v.getTag();

			JumpMethod.jumpToChipWebDetail(mContext, bei.url, bei.c_name, bei);
		}
	};

	/**
	 * doInBackground runs on a worker thread, while onPostExecute runs on the main thread, where
	 * renderHeader can touch views.
	 */
	private class LoadShowEntryTask extends AsyncTask<Void, Void, ChipEntry> {

		@Override
		protected ChipEntry doInBackground(Void... params) {
			return ChipDataUtils.getChipListEntry(chipTypeEntry.ca_id, 1, 0, 20);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ChipEntry result) {
			super.onPostExecute(result);

			// A null or empty result leaves the current header unchanged.
			if (result != null && result.list != null && result.list.size() > 0) {
				renderHeader(result.list);
			}
		}

	}

}
