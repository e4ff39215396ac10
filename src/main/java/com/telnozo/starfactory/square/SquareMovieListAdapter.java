/*
 * Shows a list of movie entries with cover, title, category, play count, duration in minutes and a
 * paid-or-free badge, and opens the movie detail screen when a row is tapped. Data arrives through
 * the constructor, setData or setMoreData into one entries list. getView inflates or reuses a row
 * with a SquareMovieListHolder in its tag, and renderLeftView binds the entry. One shared click
 * listener reads the entry back from the row's tag.
 */
package com.telnozo.starfactory.square;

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
import com.telnozo.starfactory.pesonalmovie.MovieListModel;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SquareMovieListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept as is, so setMoreData adds to that same list object.
	 */
	private List<MovieListModel.Model.Entry> entries;

	public SquareMovieListAdapter(Context mContext, List<MovieListModel.Model.Entry> entries) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.entries = entries;
	}

	/**
	 * Appends a non-empty page and refreshes; null or empty input changes nothing. A null current
	 * list is replaced by a new one first.
	 */
	public void setMoreData(List<MovieListModel.Model.Entry> entries) {
		if (entries != null && entries.size() > 0) {
			if (this.entries == null) {
				this.entries = new ArrayList<MovieListModel.Model.Entry>();
			}
			this.entries.addAll(entries);
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike setMoreData, this accepts any list, including an empty one. Null empties the view
	 * because getCount then reports 0.
	 */
	public void setData(List<MovieListModel.Model.Entry> entries) {
		this.entries = entries;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries == null ? 0 : entries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MovieListModel.Model.Entry entry = entries.get(position);
		SquareMovieListHolder movielistHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_movie_list1, null);
			movielistHolder = new SquareMovieListHolder();
			movielistHolder.tv_statu = (TextView) convertView
					.findViewById(R.id.tv_statu);
			movielistHolder.tv_people_number = (TextView) convertView
					.findViewById(R.id.tv_people_number);
			movielistHolder.tv_movie_name = (TextView) convertView
					.findViewById(R.id.tv_movie_name);
			movielistHolder.tv_movie_category = (TextView) convertView
					.findViewById(R.id.tv_movie_category);
			movielistHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			movielistHolder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			movielistHolder.tv_movie_during = (TextView) convertView
					.findViewById(R.id.tv_movie_during);
			convertView.setTag(movielistHolder);
		} else {
			movielistHolder = (SquareMovieListHolder) convertView.getTag();
		}
		renderLeftView(entry, movielistHolder);
		return convertView;
	}

	private void renderLeftView(MovieListModel.Model.Entry entry,
			SquareMovieListHolder movieListHolder) {
		// The tag is rewritten on every bind so the shared movieClicklistener sees the entry the
		// recycled row now shows.
		movieListHolder.rl_item.setTag(entry);
		movieListHolder.rl_item.setOnClickListener(movieClicklistener);
		ImageLoader.getInstance().displayImage(entry.image,
				movieListHolder.iv_icon, Options.getMovieListOption());
		movieListHolder.tv_movie_name.setText(entry.title);
		movieListHolder.tv_movie_category.setText(entry.category);
		// The play count is joined to a localized suffix string by concatenation.
		movieListHolder.tv_people_number.setText(entry.playCount
				+ mContext.getString(R.string.st_hmm_text4120));
		movieListHolder.tv_movie_during.setText(TextUtils
				.getMinutesFromSeconds(entry.playDuration) + "分钟");

		// Only a price of exactly "0" or an empty string counts as free. A price of "12" gives
		// needCost true, and so does null, because both equals checks fail on null.
		boolean needCost = !"0".equals(entry.price)
				&& !"".equals(entry.price);

		if (needCost) {
			movieListHolder.tv_statu.setText(mContext
					.getString(R.string.st_hmm_text56_1));
			movieListHolder.tv_statu
					.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_jiaoyiqi);
		} else {
			movieListHolder.tv_statu.setText(mContext
					.getString(R.string.st_hmm_text56_2));
			movieListHolder.tv_statu
					.setBackgroundResource(R.drawable.shape_zhuzi_list_statu_faxingqi);
		}

	}

	static class SquareMovieListHolder {
		TextView tv_statu, tv_people_number, tv_movie_name, tv_movie_category,
				tv_movie_during;
		ImageView iv_icon;
		RelativeLayout rl_item;
	}

	private View.OnClickListener movieClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The instanceof check limits handling to the row's RelativeLayout, whose tag
			// renderLeftView set to the entry.
			if (v instanceof RelativeLayout) {
				MovieListModel.Model.Entry entry = (MovieListModel.Model.Entry) v.getTag();
				JumpMethod.jumpToMovieDetailDetail(mContext, entry);
			}
		}
	};
}
