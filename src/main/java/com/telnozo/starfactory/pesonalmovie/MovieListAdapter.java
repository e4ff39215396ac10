/*
 * Binds movie entries to a list two per row: row n shows entry 2n on the left and entry 2n+1 on
 * the right. Each row's subviews are found once and kept in a MovieListHolder stored as the row's
 * tag. renderLeftView and renderRightView then fill the two halves with image, title, category,
 * play count, duration and a price badge. Both halves share one click listener, which reads the
 * bound entry back from the half's tag and opens its detail page. The adapter keeps the caller's
 * list itself, so later changes to that list show after notifyDataSetChanged.
 */
package com.telnozo.starfactory.pesonalmovie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MovieListAdapter extends BaseAdapter {

	private List<MovieListModel.Model.Entry> entries;
	private LayoutInflater inflater;
	private Context mContext;

	public MovieListAdapter(Context mContext, List<MovieListModel.Model.Entry> entries) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.entries = entries;
	}
	
	/**
	 * Appends into the list already held, so that list must be non-null and accept additions. A
	 * null or empty argument changes nothing and sends no notification.
	 */
	public void setMoreData(List<MovieListModel.Model.Entry> entries) {
		if (entries != null && entries.size() > 0) {
			this.entries.addAll(entries);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps a reference to the given list, not a copy; null makes getCount return 0.
	 */
	public void setData(List<MovieListModel.Model.Entry> entries) {
		this.entries = entries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows are half the entry count, rounded up: 4 entries give 2 rows, and 5 give 3, with the
		// last row holding only a left entry.
		if (entries == null) {
			return 0;
		} else {
			int bcount = entries.size();
			if (bcount % 2 == 0) {
				return bcount / 2;
			}
			return bcount / 2 + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are not looked up by position here; each half carries its entry in its view tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The left entry of a row is always index position*2, which exists because getCount rounds
		// up.
		MovieListModel.Model.Entry entry = entries.get(position * 2);
		MovieListHolder movielistHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_movie_list, null);
			movielistHolder = new MovieListHolder();
			movielistHolder.tv_statu = (TextView) convertView.findViewById(R.id.tv_statu);
			movielistHolder.tv_people_number = (TextView) convertView.findViewById(R.id.tv_people_number);
			movielistHolder.tv_movie_name = (TextView) convertView.findViewById(R.id.tv_movie_name);
			movielistHolder.tv_movie_category = (TextView) convertView.findViewById(R.id.tv_movie_category);
			movielistHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			movielistHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

			movielistHolder.tv_statu1 = (TextView) convertView.findViewById(R.id.tv_statu1);
			movielistHolder.tv_people_number1 = (TextView) convertView.findViewById(R.id.tv_people_number1);
			movielistHolder.tv_movie_name1 = (TextView) convertView.findViewById(R.id.tv_movie_name1);
			movielistHolder.tv_movie_category1 = (TextView) convertView.findViewById(R.id.tv_movie_category1);
			movielistHolder.iv_icon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
			movielistHolder.rl_item1 = (RelativeLayout) convertView.findViewById(R.id.rl_item1);

			movielistHolder.tv_movie_during = (TextView) convertView.findViewById(R.id.tv_movie_during);
			movielistHolder.tv_movie_during1 = (TextView) convertView.findViewById(R.id.tv_movie_during1);
			// The holder saves the findViewById calls when this view is recycled for another row.
			convertView.setTag(movielistHolder);
		} else {
			movielistHolder = (MovieListHolder) convertView.getTag();
		}
		renderLeftView(entry, movielistHolder);

		// With 5 entries, row 2 has left index 4 and right index 5; since 5 > 4, the right half is
		// hidden. INVISIBLE keeps that half's space in the layout.
		if (position * 2 + 1 > entries.size() - 1) {
			movielistHolder.rl_item1.setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set in both branches because a recycled row may arrive with the right
			// half hidden.
			movielistHolder.rl_item1.setVisibility(View.VISIBLE);

			MovieListModel.Model.Entry rightEntry = entries.get(position * 2 + 1);

			renderRightView(rightEntry, movielistHolder);
		}
		return convertView;
	}

	/**
	 * Views of the left half, then the right half (suffix 1), then the two duration fields.
	 */
	static class MovieListHolder {
		TextView tv_statu;
		TextView tv_people_number;
		TextView tv_movie_name;
		TextView tv_movie_category;
		ImageView iv_icon;
		RelativeLayout rl_item;

		TextView tv_statu1;
		TextView tv_people_number1;
		TextView tv_movie_name1;
		TextView tv_movie_category1;
		ImageView iv_icon1;
		RelativeLayout rl_item1;
		TextView tv_movie_during;
		TextView tv_movie_during1;
	}

	private void renderLeftView(MovieListModel.Model.Entry entry, MovieListHolder movieListHolder) {
		// The tag is set again on each bind, so a recycled row opens the entry it now shows.
		movieListHolder.rl_item.setTag(entry);
		movieListHolder.rl_item.setOnClickListener(movieClicklistener);

		ImageLoader.getInstance().displayImage(entry.image, movieListHolder.iv_icon, Options.getListOption());
		movieListHolder.tv_movie_name.setText(entry.title);
		movieListHolder.tv_movie_category.setText(entry.category);
		movieListHolder.tv_people_number.setText(new StringBuilder().append(entry.playCount).append(mContext.getString(R.string.st_hmm_text4120)).toString());
		movieListHolder.tv_movie_during.setText(new StringBuilder().append(TextUtils.getMinutesFromSeconds(entry.playDuration)).append("分钟").toString());

		// 处理状态
		boolean needCost = !"0".equals(entry.price) && !"".equals(entry.price);
		if (needCost) {
			movieListHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text56_1));
			movieListHolder.tv_statu.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_jiaoyiqi);
		} else {
			movieListHolder.tv_statu.setText(mContext.getString(R.string.st_hmm_text56_2));
			movieListHolder.tv_statu.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_faxingqi);
		}

	}

	private View.OnClickListener movieClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks come from rl_item and rl_item1, whose tags hold the entry bound last.
			if (v instanceof RelativeLayout) {
				MovieListModel.Model.Entry entry = (MovieListModel.Model.Entry) v.getTag();
				JumpMethod.jumpToMovieDetailDetail(mContext, entry);
			}
		}

	};

	/**
	 * Same binding as renderLeftView, applied to the right-half views.
	 */
	private void renderRightView(MovieListModel.Model.Entry entry, MovieListHolder movieListHolder) {
		movieListHolder.rl_item1.setTag(entry);
		movieListHolder.rl_item1.setOnClickListener(movieClicklistener);

		ImageLoader.getInstance().displayImage(entry.image, movieListHolder.iv_icon1, Options.getListOption());
		movieListHolder.tv_movie_name1.setText(entry.title);
		movieListHolder.tv_movie_category1.setText(entry.category);
		movieListHolder.tv_people_number1.setText(new StringBuilder().append(entry.playCount).append(mContext.getString(R.string.st_hmm_text4120)).toString());
		movieListHolder.tv_movie_during1.setText(new StringBuilder().append(TextUtils.getMinutesFromSeconds(entry.playDuration)).append("分钟").toString());

		// 处理状态
		boolean needCost = !"0".equals(entry.price) && !"".equals(entry.price);
		if (needCost) {
			movieListHolder.tv_statu1.setText(mContext.getString(R.string.st_hmm_text56_1));
			movieListHolder.tv_statu1.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_jiaoyiqi);
		} else {
			movieListHolder.tv_statu1.setText(mContext.getString(R.string.st_hmm_text56_2));
			movieListHolder.tv_statu1.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_faxingqi);
		}
	}
}
