/*
 * Shows the user's own videos in a pull-to-refresh grid, loading pages of 20 through
 * UserUtilVolley.getShowNestList and appending the next page when the last item becomes visible. A
 * host-supplied RigthButtonListenr takes part in an edit mode: rightClick enters or leaves it, the
 * host's button label follows it, and the select-all text toggles selection of every item. Delete
 * asks for confirmation and then sends the comma-joined utc values of the selected entries. A
 * successful delete reloads from page 0 and leaves edit mode. The paging fields pageIndex,
 * isLoadMore, totalCount and showEntries are shared between the scroll listener and the load
 * callback.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.IDialogClickListener;
import com.telnozo.starfactory.show.adapter.MyVideoAdapter;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.utils.AlertUtils;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * @Description: 我的视频
 */
public class FragmentMyVideo extends FragmentBase implements RigthButtonClickListener, MyVideoAdapter.RigthButtonListenr {
	/**
	 * Cached root view; initViews and initData run only on first inflation, so the first page
	 * loads once per fragment instance rather than on each view recreation.
	 */
	private View v;
	/**
	 * Shown by deleteVideoTask and dismissed by either of its callbacks.
	 */
	private ProgressHUD _pdPUD;

	private LinearLayout ll_personal_video_null;// 无数据显示
	private PullToRefreshGridView gv_video;// GridView 显示视屏列表
	private LinearLayout ll_video_edit;
	private TextView tv_video_selectall;
	private TextView tv_video_delete;

	private MyVideoAdapter myVideoAdapter;
	/**
	 * When null, refeshStatus only hides the edit bar and setRigthButtonValue changes nothing; it
	 * is set only through newInstance.
	 */
	private MyVideoAdapter.RigthButtonListenr rigthButtonListenr;
	private List<ShowModelBCS.Model.Entry> showEntries;
	/**
	 * Next page to request: reset to 0 by refreshData and raised by one after each non-empty page.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * True while a last-item load is in flight, which blocks another and makes the callback
	 * append; both callbacks clear it.
	 */
	private boolean isLoadMore = false;
	/**
	 * Taken from result.result.totalCount of the last non-empty page and used to stop paging.
	 */
	private int totalCount ;
	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 全选、全取消
				case R.id.tv_video_selectall:
					// The label's current text holds the select-all state: if it equals
					// st_hmm_text4283, every item is selected and the label switches to
					// st_hmm_text4284, otherwise the selection is cleared; either way the new
					// count updates the delete label.
					String s = tv_video_selectall.getText().toString();
					if (getString(R.string.st_hmm_text4283).equals(s)) {
						tv_video_selectall.setText(R.string.st_hmm_text4284);
						myVideoAdapter.setSelectList();
						myVideoAdapter.notifyDataSetChanged();
						setRigthButtonValue(myVideoAdapter.getSelectCount()+"");
					} else {
						tv_video_selectall.setText(R.string.st_hmm_text4283);
						myVideoAdapter.setNoSelectList();
						myVideoAdapter.notifyDataSetChanged();
						setRigthButtonValue(myVideoAdapter.getSelectCount()+"");
					}
					break;
				// 删除
				case R.id.tv_video_delete:
					delete();
					break;
			}

		}

		private void delete() {
			// Nothing is sent without a selection; with one, a confirm dialog comes before the
			// delete request.
			if (myVideoAdapter.getSelectCount() <= 0) {
				T.show(mContext, "请选择需要删除的视频");
			} else {
				showAlert();
			}
		}
	};

	public static FragmentMyVideo newInstance(MyVideoAdapter.RigthButtonListenr rigthButtonListenr) {
		FragmentMyVideo f = new FragmentMyVideo();
		// The host listener receives the edit-mode button labels that rightClick and refeshStatus
		// set.
		f.rigthButtonListenr = rigthButtonListenr;
		return f;
	}

	public RigthButtonClickListener getRigthButtonClickListener() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.layout_user_my_video, container, false);
			initViews(v);
			initData();
		}

		ViewGroup parent = ((ViewGroup) v.getParent());
		if (parent != null) {
			parent.removeView(v);
		}

		return v;
	}

	private void initData() {
		// Shows the refreshing indicator for the first load; onRefreshComplete in either callback
		// ends it.
		gv_video.setRefreshing(false);
		loadShowEntryTask();
	}

	/**
	 * Leaving edit mode before reloading stops the selection count and the delete label from
	 * carrying over to the new rows.
	 */
	private void refreshData() {
		pageIndex = 0;
		refeshStatus();
		loadShowEntryTask();
	}

	private void initViews(View rootView) {
		ll_video_edit = (LinearLayout) rootView.findViewById(R.id.ll_video_edit);

		tv_video_selectall = (TextView) rootView.findViewById(R.id.tv_video_selectall);
		tv_video_selectall.setOnClickListener(l);

		tv_video_delete = (TextView) rootView.findViewById(R.id.tv_video_delete);
		tv_video_delete.setOnClickListener(l);

		ll_personal_video_null = (LinearLayout) rootView.findViewById(R.id.ll_personal_video_null);
		gv_video = (PullToRefreshGridView) rootView.findViewById(R.id.gv_video);
		gv_video.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshData();
			}
		});

		gv_video.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		gv_video.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Example: with 20 rows held, totalCount 45 and pageIndex 1, reaching the last
				// item requests page 1 and appends; with fewer than 20 rows, or once all 45 are
				// held, nothing is requested.
				if (pageIndex >=1 && !isLoadMore) {
					if (showEntries != null && showEntries.size() >= pageSize && showEntries.size() < totalCount) {
						isLoadMore = true;

						loadShowEntryTask();
					}
				}
			}
		});

		myVideoAdapter = new MyVideoAdapter(getActivity(), null, FragmentMyVideo.this);
		gv_video.setAdapter(myVideoAdapter);

	}

	private void loadShowEntryTask() {
		UserUtilVolley.getShowNestList(UserManager.getInstance().getUserInfo().id, pageIndex, pageSize, mContext, new VolleyRequest.IVolleyResListener<ShowModelBCS>() {
			@Override
			public void onSuccess(ShowModelBCS result) {
				// A page counts only when retcode is 0 and the list is non-empty.
				if (result != null && result.retcode == 0 && result.result != null && result.result.list != null && result.result.list.size() > 0) {
					ll_personal_video_null.setVisibility(View.GONE);
					totalCount = result.result.totalCount;
					List<ShowModelBCS.Model.Entry> moEntries = result.result.list;
					if (isLoadMore) {
						pageIndex++;
						// showEntries stays null until the first good page, which is why the
						// scroll listener checks it for null; the adapter always receives the
						// whole accumulated list.
						showEntries.addAll(moEntries);
						myVideoAdapter.setData(showEntries);
					} else {
						showEntries = moEntries;
						myVideoAdapter.setData(showEntries);
						pageIndex++;
					}

				} else {
					// Any other response clears the grid, shows the empty placeholder and hides the
					// edit bar, but only when this was not a load-more.
					if (!isLoadMore) {
						myVideoAdapter.setData(null);
						ll_video_edit.setVisibility(View.GONE);
						ll_personal_video_null.setVisibility(View.VISIBLE);
					}
				}
				gv_video.onRefreshComplete();
				isLoadMore = false;
			}

			@Override
			public void onError() {
				gv_video.onRefreshComplete();
				isLoadMore = false;
			}
		});
	}

	@Override
	public void rightClick() {
		// In edit mode this clears the selection and leaves it; otherwise it enters edit mode only
		// when the adapter has rows, resetting the select-all label, showing the edit bar and
		// relabelling the host button.
		if (null == myVideoAdapter) {
			return;
		}
		if (myVideoAdapter.isEdit()) {
			myVideoAdapter.setNoSelectList();
			refeshStatus();
		} else {
			if (myVideoAdapter.getCount() > 0) {
				myVideoAdapter.setEdit(true);
				tv_video_selectall.setText(R.string.st_hmm_text4283);
				ll_video_edit.setVisibility(View.VISIBLE);

				if (null != rigthButtonListenr) {
					rigthButtonListenr.setRigthButtonValue(this.getString(R.string.st_hmm_text4282));
				}
			} else {
				T.show(mContext, "暂时没有可以编辑的视频");
			}
		}
	}

	private void refeshStatus() {
		if (null != rigthButtonListenr) {
			// The host label, the adapter's selection count, the edit flag and the plain delete
			// label are reset only when a host listener exists, while the edit bar is hidden
			// either way.
			rigthButtonListenr.setRigthButtonValue(this.getString(R.string.st_hmm_text4267));
			myVideoAdapter.setSelectCount(0);
			myVideoAdapter.setEdit(false);
			tv_video_delete.setText(this.getString(R.string.st_hmm_text4268));
		}
		ll_video_edit.setVisibility(View.GONE);
	}

	private void showAlert() {
		AlertUtils.showConfirmDialog(getActivity(), new IDialogClickListener() {

			@Override
			public void onConfirm() {
				deleteVideoTask();
			}

			@Override
			public void onCancel() {

			}
		}, this.getString(R.string.st_hmm_text4270), "");
	}

	@Override
	public void setRigthButtonValue(String val) {
		if (null != rigthButtonListenr) {
			// The value must be a decimal integer string or parseInt throws NumberFormatException;
			// the callers here pass getSelectCount()+"". Example: "3" puts 3 into the
			// st_hmm_text4269 format, and "0" shows st_hmm_text4268.
			int count = Integer.parseInt(val);
			if (count > 0) {
				tv_video_delete.setText(String.format(this.getString(R.string.st_hmm_text4269), val));
			} else {
				tv_video_delete.setText(this.getString(R.string.st_hmm_text4268));
			}
		}
	}

	/**
	 * @Description 删除视频
	 */
	private void deleteVideoTask() {
		// The HUD appears before the id list is built and stays until a callback dismisses it.
		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		String result = "";
		if (null != myVideoAdapter && null != UserManager.getInstance().getUserInfo()) {
			List<ShowModelBCS.Model.Entry> selectList = myVideoAdapter.getSelectVideo();

			// Example: selected utc values a and b build "a,b,", and the trailing comma is cut to
			// give "a,b"; with no selection or no user info, sb stays empty.
			for (ShowModelBCS.Model.Entry bean : selectList) {
				result += bean.utc + ",";
			}
		}
		String sb = "";
		if(!TextUtils.isEmpty(result)){
			sb = result.substring(0, result.length() - 1) ;
		}

		UserUtilVolley.deleteMyVideo(UserManager.getInstance().getUserInfo().id, sb, mContext, new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
			@Override
			public void onSuccess(BaseResultSZ result) {
				// If the activity is gone or finishing, this returns before dismissing the HUD or
				// showing a toast.
				if (getActivity() == null || getActivity().isFinishing())
					return;
				if (_pdPUD != null){
					_pdPUD.dismiss();
				}
				if (result != null) {
					if (result.retcode == 0 ) {
						T.show(mContext, getString(R.string.st_hmm_text4271));
						// refreshData reloads page 0 and also leaves edit mode, so deleted items
						// drop out of the grid and the selection.
						refreshData();
					} else {
						T.show(mContext, getString(R.string.st_hmm_text4272));
					}
				} else {
					T.show(mContext, getString(R.string.st_hmm_text4272));
				}
			}

			@Override
			public void onError() {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
			}
		});
	}
}
