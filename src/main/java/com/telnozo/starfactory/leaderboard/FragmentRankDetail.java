/*
 * Shows the contribution leaderboard in a pull-to-refresh list under a header image, with a bottom
 * bar holding the signed-in user's own rank and amount. The ranking request and the personal
 * request are sent together from onResume while no list is held yet, and again on every
 * pull-to-refresh. The ranking callback fills the adapter and ends the refresh, and the personal
 * callback fills the bottom bar. A follow tap in a row comes back through attentionClick, which
 * sends a follow or unfollow request; on success it reloads both requests and posts an EventBus
 * event. A scroll listener hides or shows the bottom bar as the user drags, and hands the header
 * height to ScrollUtil together with the title bar.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.ScrollUtil;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.List;

// 贡献榜
public class FragmentRankDetail extends FragmentBase implements
		RankContributeDeatilAdapter.OnRankAttentionClickListener {

	/**
	 * Pull-to-refresh wrapper; the real ListView, which takes the header view, comes from
	 * getRefreshableView().
	 */
	private PullToRefreshListView lv_rank_detail;
	/**
	 * Bottom bar with the user's own rank, made visible by fillBottomData and toggled by
	 * ScrollListener while dragging.
	 */
	private LinearLayout ll_bottom;
	private RelativeLayout title_bar; // 标题

	private ImageView iv_rank_userprofile;
	private TextView tv_name;
	private TextView tv_like_number;
	private TextView tv_rank_number, tv_rank_no;
	private TextView tv_title;
	private LinearLayout ll_rank_yes;

	/**
	 * Root view cached across onCreateView calls so the layout is inflated and wired only once per
	 * fragment instance.
	 */
	private View v;
	private String type; // 贡献榜类型
	private RankContributeDeatilAdapter rankContributeDeatilAdapter;
	/**
	 * Set only by a successful, non-empty ranking response, so onResume keeps retrying both loads
	 * until that happens.
	 */
	private List<RankContributeModel.RankContributeBean> list; // 贡献榜
	/**
	 * Sent as the limit query parameter of the ranking request.
	 */
	private String limit = "50";

	/**
	 * First visible row index seen in the previous onScroll call, used to tell the drag direction.
	 */
	private int lastVisibleItemPosition;
	/**
	 * True only while a finger drag is in progress; flings and idle clear it.
	 */
	private boolean scrollFlag = false;// 标记是否滑动
	/**
	 * Natural height of the list header, measured once in initViews and passed to
	 * ScrollUtil.onScroll on every scroll.
	 */
	private int headerHeight;// 头部view的高度

	public static FragmentRankDetail newInstance() {
		FragmentRankDetail fragment = new FragmentRankDetail();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// A failed or empty ranking response leaves list null, so the next resume sends both
		// requests again.
		if (list == null || list.size() <= 0) {
			loadRankTask();
			loadMyContributeTask();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The Type argument is optional; without arguments the field stays null.
		if (getArguments() != null) {
			type = getArguments().getString("Type");
		}
		if (v == null) {
			v = inflater.inflate(R.layout.layout_rank_detail_list, container,
					false);
			initViews(v);
		}
		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned again; adding it while still attached would throw.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}

	private void initViews(View view) {
		TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(back_listener);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
		// The background starts fully transparent; mutate() gives this view its own drawable
		// state, so the alpha change does not reach other users of the same drawable.
		title_bar.setBackgroundColor(getResources().getColor(R.color.c_title_bg));
		title_bar.getBackground().mutate().setAlpha(0);
		
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

		iv_rank_userprofile = (ImageView) view
				.findViewById(R.id.iv_rank_userprofile);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_like_number = (TextView) view.findViewById(R.id.tv_like_number);
		tv_rank_number = (TextView) view.findViewById(R.id.tv_rank_number);
		tv_rank_no = (TextView) view.findViewById(R.id.tv_rank_no);
		ll_rank_yes = (LinearLayout) view.findViewById(R.id.ll_rank_yes);
		lv_rank_detail = (PullToRefreshListView) view
				.findViewById(R.id.lv_rank_detail);

		// Pauses image loading while the list scrolls or flings, and also drives the bottom-bar
		// and title-bar behaviour.
		lv_rank_detail.setOnScrollListener(new ScrollListener(ImageLoader
				.getInstance(), true, true));
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.item_rank_detail_header, null);
		lv_rank_detail.getRefreshableView().addHeaderView(headerView);
		// Must run after tv_title is found above, because setHeaderView writes into it.
		setHeaderView(headerView);
		// Measuring with a zero spec, which is UNSPECIFIED, gives the header's natural height
		// before any layout pass.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();

		rankContributeDeatilAdapter = new RankContributeDeatilAdapter(mContext,
				this);
		lv_rank_detail.setAdapter(rankContributeDeatilAdapter);

		lv_rank_detail
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull fires both requests; only the ranking callback ends the refresh
						// indicator.
						loadRankTask();
						loadMyContributeTask();
					}

				});

	}

	/** 设置listview的headerview */
	private void setHeaderView(View headerView) {
		ImageView iv_rank = (ImageView) headerView.findViewById(R.id.iv_rank);
		iv_rank.setImageResource(R.drawable.ic_xiangqing_gongxianbang);
				
		tv_title.setText(getString(R.string.st_hmm_text4181));

	}

	/** 上部点击监听 */
	private View.OnClickListener back_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 关闭当前Activity
			getActivity().finish();
		}
	};

	// 贡献榜
	private void loadRankTask() {
		// An empty type omits the type parameter, so the request carries only limit=50.
		GetRankVolley.getRankContribute(limit, "", mContext,
				new VolleyRequest.IVolleyResListener<RankContributeModel>() {

					@Override
					public void onSuccess(RankContributeModel result) {
						// A null or empty result keeps the list and adapter as they were, but the
						// refresh indicator is still stopped on every path.
						if (result != null && result.list != null
								&& result.list.size() > 0) {
							list = result.list;
							rankContributeDeatilAdapter.addBottom(list, true);
						}
						lv_rank_detail.onRefreshComplete();
					}

					@Override
					public void onError() {
						lv_rank_detail.onRefreshComplete();
					}
				});
	}

	// 我的贡献榜
	private void loadMyContributeTask() {
		// The user id is read from the signed-in user for the personal request.
		GetRankVolley.getMyContribute(UserManager.getInstance().getUserInfo().id, mContext,
				new VolleyRequest.IVolleyResListener<RankMyContributeModel>() {
					@Override
					public void onError() {
						
					}
					
					@Override
					public void onSuccess(RankMyContributeModel result) {
						// Any response other than code 200 with data falls back to ranking 0 and
						// amount "0", which shows the no-rank text.
						if (result != null && result.code == 200
								&& result.data != null) {
							RankMyContributeModel.Result data = result.data;
							fillBottomData(data.rd_ranking, data.rd_money);
						} else {
							fillBottomData(0, "0");
						}
					}
				});
	}

	/** 底部我的贡献填充数据 */
	private void fillBottomData(int ranking, String money) {
		ll_bottom.setVisibility(View.VISIBLE);
		// A ranking above zero shows the rank block and hides the no-rank text; for example
		// ranking 3 shows "3", while 0 shows only tv_rank_no. The number is written in both cases.
		if (ranking > 0) {
			tv_rank_no.setVisibility(View.GONE);
			ll_rank_yes.setVisibility(View.VISIBLE);
		} else {
			tv_rank_no.setVisibility(View.VISIBLE);
			ll_rank_yes.setVisibility(View.GONE);
		}
		tv_rank_number.setText(new StringBuilder(String.valueOf(ranking))
				.toString());
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// Avatar and nickname come from the signed-in user rather than the response, and are
		// decoded with AppUtil before use.
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(
					AppUtil.getDecoderString(userInfo.photo),
					iv_rank_userprofile, Options.getChartHeaderOptions());
			tv_name.setText(AppUtil.getDecoderString(userInfo.nickname));
		}
		// A null amount is shown as an empty string.
		tv_like_number.setText(money == null ? "" : money);
		tv_like_number.setCompoundDrawablesWithIntrinsicBounds(mContext
				.getResources().getDrawable(R.drawable.ic_my_location_yuan),
				null, null, null);
	}

	/** 关注点击回调 */
	@Override
	public void attentionClick(RankContributeModel.RankContributeBean bean) {
		if (bean != null) {
			// Following oneself is refused with a toast and no request is sent.
			if(bean.rd_uid.equals(UserManager.getInstance().getUserInfo().id)){
				T.show(mContext, "自己不能关注自己哦");		
			}else{
			// A myfocus of 0 sends remark "0" (follow); any other value sends remark "1"
			// (unfollow).
			if (bean.myfocus == 0) {
				attentionTask("0",
						String.valueOf(bean.rd_uid),String.valueOf(bean.rd_uid));
			} else {
				attentionTask("1",
						String.valueOf(bean.rd_uid),String.valueOf(bean.rd_uid));
			}
			}
		}

	}

	/** 关注 */
	private void attentionTask(final String remark, final String aId, String... bid) {
		// bid[0] is the target id sent with the request; aId is only put into the posted event.
		UserUtilVolley.focus(remark, UserManager.getInstance().getUserInfo().id, bid[0], 
				mContext, new VolleyRequest.IVolleyResListener<ModifyPwdModel>() {
					@Override
					public void onSuccess(ModifyPwdModel result) {
						if (result != null) {
							// On retcode 0 both lists are reloaded so the row state and own rank
							// reflect the change; -1 and -2 show their own messages, and any other
							// code shows nothing.
							if (result.retcode == 0) {
								loadRankTask();
								loadMyContributeTask();	
								if ("0".equals(remark)) {
									T.showLong(
											mContext,getString(R.string.st_hmm_text4073));
									Intent intent = new Intent();
									// The followed or unfollowed user id travels in an Intent
									// extra, with the event name telling follow and unfollow
									// apart.
									intent.putExtra("userid", String.valueOf(aId));
									EventBus.getDefault().post(
											new EventAction(
													intent,
													"e_message_im_attension_success"));
								} else {
									T.showLong(
											mContext, getString(R.string.st_hmm_text4081));
									Intent intent = new Intent();
									intent.putExtra("userid", String.valueOf(aId));
									EventBus.getDefault().post(
											new EventAction(
													intent,
													"e_message_im_cancel_attension_success"));
								}
							} else if (result.retcode == -1) {
								T.showLong(
										mContext,
										getString(R.string.st_hmm_text4075));
							} else if (result.retcode == -2) {
								T.showLong(
										mContext,
										getString(R.string.st_hmm_text4076));
							}
						}else{
							// A null parsed response shows a short generic message.
							T.showShort(mContext, getString(R.string.st_hmm_text4083));						
						}

					}

					@Override
					public void onError() {
						
					}
				});
	}

	/** 我的贡献榜 */
	private class LoadMyContributeTask extends
			AsyncTask<Void, Void, RankMyContributeModel> {

		@Override
		protected RankMyContributeModel doInBackground(Void... params) {
			return UserManager.getInstance().getUserInfo() == null ? null
					: GetRank.getMyContribute(UserManager.getInstance()
							.getUserInfo().id);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(RankMyContributeModel result) {
			super.onPostExecute(result);
			if (result != null && result.code == 200 && result.data != null) {
				RankMyContributeModel.Result data = result.data;
				fillBottomData(data.rd_ranking, data.rd_money);
			} else {
				fillBottomData(0, "0");
			}
		}

	}

	/** 列表滑动时间的监听器 */
	private class ScrollListener extends PauseOnScrollListener {

		public ScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
				boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(listView, firstVisibleItem, visibleItemCount,
					totalItemCount);
			// Only finger drags change the bottom bar; for example the first visible row going
			// from 2 to 5 hides it, and 5 back to 2 shows it again.
			if (scrollFlag) {// 滑动的时候
				if (firstVisibleItem > lastVisibleItemPosition) { // 向上滑动时隐藏底部
					ll_bottom.setVisibility(View.GONE);
				}
				if (firstVisibleItem < lastVisibleItemPosition) {
					ll_bottom.setVisibility(View.VISIBLE);
				}
			}
			// Updated on every callback, including flings, so each comparison is between
			// consecutive callbacks.
			lastVisibleItemPosition = firstVisibleItem;

			ScrollUtil.onScroll(listView, headerHeight, firstVisibleItem,
					title_bar, true, tv_title);

		}

		/** 在滚动状态改变时调用 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Flinging and idle both fall to the default branch and clear the flag.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
				scrollFlag = true;
				break;
			default:
				scrollFlag = false;
				break;
			}
		}

	}

	/** 贡献榜 */
	private class LoadRankContributeTask extends
			AsyncTask<Void, Void, List<RankContributeModel.RankContributeBean>> {
		private ProgressHUD _pdPUD;

		@Override
		protected List<RankContributeModel.RankContributeBean> doInBackground(
				Void... params) {
			return GetRank.getRankContribute(limit, "");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(
				List<RankContributeModel.RankContributeBean> result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			list = result;
			if (result != null && result.size() > 0) {
				rankContributeDeatilAdapter.addBottom(result, true);
			}
			lv_rank_detail.onRefreshComplete();

		}
	}

}
