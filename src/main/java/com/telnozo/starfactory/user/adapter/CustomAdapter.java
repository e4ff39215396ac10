/*
 * Shows photos grouped into sections, one list row per section, with a date title above a grid of
 * that section's photos. It also supplies the date for a pinned header at the top of the list.
 * Titles and the pinned header's push-up state both come from comparing a section's date with its
 * neighbours. In edit mode each grid is built with editing on. deletepic collects checked photos
 * across all sections, deletes them one by one in the background and then refreshes the grid
 * adapter built last.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.user.logic.TradingHallUtils;
import com.telnozo.starfactory.user.model.UserAllpicModel;
import com.telnozo.starfactory.view.PinnedHeaderListView;
import com.telnozo.starfactory.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter implements  AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	private List<UserAllpicModel.PicModel> mData;
	private static Context mContext;
	private LayoutInflater mLayoutInflater;
	private static final String TAG = CustomAdapter.class.getSimpleName();
	private boolean isEdit = false;
	/**
	 * Grid adapter of the row bound most recently by getView; deletepic's completion refreshes
	 * this one.
	 */
	GVAdapter adapter = null;
	private static ProgressHUD _pdPUD;
	private AdapterView.OnItemClickListener clickListener;
	/**
	 * Total number of photos over all sections, summed once in the constructor.
	 */
	private int deleteCount;
	List<String> picIds;

	public CustomAdapter(Context pContext, List<UserAllpicModel.PicModel> pData,
	AdapterView.OnItemClickListener clickListener) {
		mContext = pContext;
		mData = pData;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.clickListener = clickListener;
		getDeleteCount();
	}

	/**
	 * Adds each section's photo count to deleteCount, e.g. sections of 3 and 2 photos give 5; the
	 * sum starts from 0 because this only runs from the constructor.
	 */
	private void getDeleteCount() {
		for (int i = 0; i < mData.size(); i++) {
			deleteCount = mData.get(i).photos.size() + deleteCount;
		}
		Log.i(TAG, deleteCount + "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.gv = (GridView) convertView.findViewById(R.id.gv);
			viewHolder.gv.setSelector(new ColorDrawable(0));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserAllpicModel.PicModel itemEntity = (UserAllpicModel.PicModel) getItem(position);
		// A fresh grid adapter is made on every bind so it reflects this section's photos and the
		// current edit mode.
		adapter = new GVAdapter(mContext, mData.get(position).photos, isEdit);
		viewHolder.gv.setAdapter(adapter);
		if (needTitle(position)) {
			viewHolder.title.setText(itemEntity.date);
			viewHolder.title.setVisibility(View.VISIBLE);
		} else {
			viewHolder.title.setVisibility(View.GONE);
		}
		viewHolder.gv.setOnItemClickListener(clickListener);
		return convertView;
	}

	/**
	 * Gathers checked photos from every section. With none checked, it closes the progress HUD and
	 * returns before starting the worker task.
	 */
	public void deletepic() {
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		final List<UserAllpicModel.PicInfo> dInfos = new ArrayList<UserAllpicModel.PicInfo>();
		for (int i = 0; i < mData.size(); i++) {
			List<UserAllpicModel.PicInfo> infos = mData.get(i).photos;
			for (int j = 0; j < infos.size(); j++) {
				if (infos.get(j).isChecked) {
					dInfos.add(infos.get(j));
				}
			}

		}
		if (dInfos.size() == 0) {
			_pdPUD.dismiss();
			return;
		}
		if (dInfos.size() == 0) {
			return;
		}
		// Deletion runs in the background, in order before any AsyncTask started after it, such
		// as the caller's reload.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				deletePics(dInfos);
				return null;
			}

			protected void onPostExecute(Void result) {
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * Each id is deleted separately, so one failing request does not stop the rest; the HUD is
	 * closed once all have been tried.
	 */
	public void deletePics(List<UserAllpicModel.PicInfo> picIds) {
		for (int i = 0; i < picIds.size(); i++) {
			String id = picIds.get(i).id;
			try {
				TradingHallUtils.DeletePhoto(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (_pdPUD != null) {
			_pdPUD.dismiss();
		}

	}

	@Override
	public int getCount() {

		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null, which isMove relies on for the last section.
		return (mData != null && position < getCount()) ? mData.get(position)
				: null;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Rebinding rebuilds every visible grid adapter with the new flag.
	 */
	public void setEditMode(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes the first visible position to the pinned-header list on every scroll.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// 0: 隐藏, 1: 显示, 2: 被下一个标题推上去
	@Override
	public int getPinnedHeaderState(int position) {
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		// Example with dates A, A, B: position 1 returns 2 because the next section's date
		// differs; the last position returns 1 because there is no next item.
		if (isMove(position)) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		UserAllpicModel.PicModel itemEntity = (UserAllpicModel.PicModel) getItem(position);
		String headerValue = itemEntity.date;
		Log.e(TAG, "header = " + headerValue);
		// With an empty date, the header keeps whatever text it showed before.
		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = (TextView) headerView
					.findViewById(R.id.header);
			headerTextView.setText(headerValue);
		}

	}

	/**
	 * A title shows at position 0 and wherever the date changes from the previous section, e.g.
	 * dates A, A, B show titles at 0 and 2; a null date on either side hides it.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		UserAllpicModel.PicModel currentEntity = (UserAllpicModel.PicModel) getItem(position);
		UserAllpicModel.PicModel previousEntity = (UserAllpicModel.PicModel) getItem(position - 1);
		if (null == currentEntity || null == previousEntity) {
			return false;
		}

		String currentTitle = currentEntity.date;
		String previousTitle = previousEntity.date;
		if (null == previousTitle || null == currentTitle) {
			return false;
		}
		return !currentTitle.equals(previousTitle);

	}

	private boolean isMove(int position) {
		UserAllpicModel.PicModel currentEntity = (UserAllpicModel.PicModel) getItem(position);
		UserAllpicModel.PicModel nextEntity = (UserAllpicModel.PicModel) getItem(position + 1);
		if (null == currentEntity || null == nextEntity) {
			return false;
		}

		String currentTitle = currentEntity.date;
		String nextTitle = nextEntity.date;
		if (null == currentTitle || null == nextTitle) {
			return false;
		}
		return !currentTitle.equals(nextTitle);
	}

	private class ViewHolder {
		TextView title;
		GridView gv;
	}
}
