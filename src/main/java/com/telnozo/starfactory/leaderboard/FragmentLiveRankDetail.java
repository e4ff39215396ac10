/*
 * Shows one leaderboard, picked by the "RankType" argument, as a paged pull-to-refresh list, with
 * a bottom bar holding the signed-in user's own entry and position. loadData fires two independent
 * Volley requests: one page of rank rows, which feeds the adapter and setSort, and the user's
 * anchor detail, which feeds fillBottomData. pageIndex, isLoadMore and totalCount are shared
 * between the refresh listener and the list callback and decide whether a page replaces or extends
 * the rows. The scroll listener fades the title bar in over the header and hides or shows the
 * bottom bar by drag direction. A follow tap on a row comes back through attentionClick, and a
 * successful change reloads from page 0 and posts an EventBus event.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ModifyPwdModel;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.ScrollUtil;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's attention callback, so follow taps on a row are handled here.
 */
public class FragmentLiveRankDetail extends FragmentBase implements RankDeatilAdapter.OnRankAttentionClickListener{
	protected static final String TAG = FragmentLiveRankDetail.class.getSimpleName();
	private View v;
	private TextView tv_title;
	private RelativeLayout title_bar;
	/**
	 * Measured height of the list header, passed to ScrollUtil so the title bar fade is scaled to
	 * it.
	 */
	private int headerHeight;
	private PullToRefreshListView lv_rank_detail;
	/**
	 * Next page to request. It is reset to 0 by pull-down and after a follow change, and it
	 * advances only when a non-empty page arrives.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;
	/**
	 * True while a load-more request is in flight. onSuccess reads it to append rather than
	 * replace, and both callbacks clear it.
	 */
	private boolean isLoadMore = false;
	/**
	 * Server total. Pull-up loads another page only while list.size() is below it.
	 */
	private int totalCount;
	private List<RankLiveModel.RankLiveBean> list;
	private RankDeatilAdapter rankDeatilAdapter;
	private LinearLayout ll_bottom;
	private ImageView iv_rank_userprofile;
	private TextView tv_name;
	private TextView tv_like_number;
	private TextView tv_rank_number;
	/**
	 * Read from the arguments on every onCreateView, before initViews uses it to choose the header
	 * image, the title and the bottom-bar count.
	 */
	private int type; // 1 贡献，2 热度，3 直播，4 主播人气
	private TextView tv_rank_no;
	private LinearLayout ll_rank_yes;
	public static FragmentLiveRankDetail newInstance() {
		FragmentLiveRankDetail fragment = new FragmentLiveRankDetail();
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loads only when no rows are held, so returning to the fragment keeps pages already
		// loaded.
		if(list == null || list.size() <= 0){
			loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		type = args.getInt("RankType");
		// The view is inflated once and cached in v. Later calls detach it from its old parent
		// first, because a view can have only one parent.
		if(v == null){
			v = inflater.inflate(R.layout.layout_rank_detail_list, container, false);
			initViews(v);
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}
	
	private void initViews(View rootView) {
		TextView tv_back = (TextView) rootView.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(back_listener );
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		title_bar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
		title_bar.setBackgroundColor(getResources().getColor(R.color.c_title_bg));
		// mutate() keeps the alpha change off other users of the same drawable. Alpha 0 leaves the
		// bar transparent over the header until scrolling fades it in.
		title_bar.getBackground().mutate().setAlpha(0);
		lv_rank_detail = (PullToRefreshListView) rootView.findViewById(R.id.lv_rank_detail);
		lv_rank_detail.setOnRefreshListener(refresh2_listener);
		// PauseOnScrollListener pauses image loading during drags and flings (both flags true);
		// the subclass adds bar handling on top.
		lv_rank_detail.setOnScrollListener(new ScrollListener(ImageLoader.getInstance(), true, true));
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_rank_detail_header, null);
		lv_rank_detail.getRefreshableView().addHeaderView(headerView);
		// setHeaderView also sets tv_title's text, so tv_title must already be found above.
		setHeaderView(headerView);
		// Measured after setHeaderView, which sets the header image that gives it its height.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		list = new ArrayList<RankLiveModel.RankLiveBean>();
		rankDeatilAdapter = new RankDeatilAdapter(mContext, type, this);
		lv_rank_detail.setAdapter(rankDeatilAdapter);
		
		ll_bottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
		iv_rank_userprofile = (ImageView) rootView.findViewById(R.id.iv_rank_userprofile);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_like_number = (TextView) rootView.findViewById(R.id.tv_like_number);
		tv_rank_number = (TextView) rootView.findViewById(R.id.tv_rank_number);
		tv_rank_no = (TextView) rootView.findViewById(R.id.tv_rank_no);
		ll_rank_yes = (LinearLayout) rootView.findViewById(R.id.ll_rank_yes);
	}
	/**
	 * Chooses the header image and title by type. Any other type keeps the layout's default image
	 * and sets no title.
	 */
	private void setHeaderView(View headerView){
		ImageView iv_rank = (ImageView) headerView.findViewById(R.id.iv_rank);
		if(type == 3){
			iv_rank.setImageResource(R.drawable.ic_xiangqing_zhiboredu);
			tv_title.setText(getString(R.string.st_hmm_text4182));
		} else if(type == 2){
			iv_rank.setImageResource(R.drawable.ic_xiangqing_zhuboredu);
			tv_title.setText(getString(R.string.st_hmm_text4180));
		}else if(type == 4){
			iv_rank.setImageResource(R.drawable.ic_xiangqing_zhuborenqibang);
			tv_title.setText(getString(R.string.st_hmm_text4183));
		}
	}
	private View.OnClickListener back_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	};
	/**
	 * True only while a finger drags. A fling therefore does not toggle the bottom bar.
	 */
	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition;// 标记上次滑动位置
	
	private class ScrollListener extends PauseOnScrollListener {
		public ScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}
		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
			// The bar is toggled only during a drag and once the user's own entry has loaded.
			// Example: a first visible row going 3→5 hides it, 5→4 shows it, and an equal value
			// leaves it as is.
			if(scrollFlag && data != null){// 滑动的时候
				if (firstVisibleItem>lastVisibleItemPosition){
					ll_bottom.setVisibility(View.GONE);  //隐藏底部栏
				}
				if (firstVisibleItem<lastVisibleItemPosition){
					ll_bottom.setVisibility(View.VISIBLE);  //显示底部栏
				}
			}
			// Updated on every callback, so direction is always judged between consecutive
			// callbacks.
			lastVisibleItemPosition = firstVisibleItem;
			//渐变标题
			ScrollUtil.onScroll(listView, headerHeight, firstVisibleItem, title_bar, true, tv_title);
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
				scrollFlag = true;
			}else{
				scrollFlag = false;
			}
		}
	}
	private PullToRefreshBase.OnRefreshListener2<ListView> refresh2_listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Starting from page 0 with isLoadMore false makes onSuccess replace the rows.
			pageIndex = 0;
			loadData();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// More is loaded only after one page has arrived, with none in flight and rows short
			// of the total. Example: totalCount 120 with 100 rows loads the next page; with 120
			// rows it goes to noData.
			if (pageIndex >= 1 && !isLoadMore && list != null && (list.size() < totalCount)){
				isLoadMore = true;
				loadData();
			}else{
				noData();
			}
		}
	};
	/**
	 * Ends the pull-up and toasts after 200 ms, posted on a Handler of the calling thread's
	 * looper.
	 */
	private void noData(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_rank_detail.onRefreshComplete();
				T.showShort(mContext, getString(R.string.st_hmm_text4067));
			}
		}, 200);
	}
	/**
	 * The two requests run independently, and neither waits for the other.
	 */
	private void loadData() {
		loadFankListTask();
		loadMyRankTask();
	}
	/*榜单列表*/
	private void loadFankListTask() {
		// An empty or null response keeps the rows already shown, but still ends the refresh and
		// clears isLoadMore. onError also ends the refresh and clears isLoadMore.
		GetRankVolley.getLiveList(type, pageSize, pageIndex, mContext, new VolleyRequest.IVolleyResListener<RankLiveModel>() {
			@Override
			public void onSuccess(RankLiveModel result) {
				if(result != null && result.result != null && result.result.list != null && result.result.list.size() > 0){
					List<RankLiveModel.RankLiveBean> entries = result.result.list;
					// A load-more appends. Otherwise list becomes the response's own list object.
					if (isLoadMore) {
						list.addAll(entries);
					} else {
						list = entries;
					}
					totalCount = result.result.totalCount;
					// Advances only on a non-empty page, so an empty or failed page is requested
					// again with the same index.
					pageIndex++;
					// Passes !isLoadMore so the adapter can tell a first page from an appended
					// one.
					rankDeatilAdapter.addBottom(entries, !isLoadMore);
					setSort(result.result.aSort);
				}
				lv_rank_detail.onRefreshComplete();
				isLoadMore = false;
			}
			@Override
			public void onError() {
				lv_rank_detail.onRefreshComplete();
				isLoadMore = false;
				
			}
		});
	}
	/**
	 * A positive aSort shows the number in ll_rank_yes. Zero or a negative value shows tv_rank_no
	 * instead.
	 */
	private void setSort(int aSort){
		if(aSort > 0){
			tv_rank_number.setText(aSort + "");
			tv_rank_no.setVisibility(View.GONE);
			ll_rank_yes.setVisibility(View.VISIBLE);
		}else{
			tv_rank_no.setVisibility(View.VISIBLE);
			ll_rank_yes.setVisibility(View.GONE);
		}
	}
	/*我的榜单数据*/
	private void loadMyRankTask(){
		// getUserInfo() is dereferenced directly, so a signed-in user is needed. Errors are
		// ignored, and the bottom bar keeps whatever it showed.
		GetRankVolley.getAnchorDetail(UserManager.getInstance().getUserInfo().id, mContext, new VolleyRequest.IVolleyResListener<ShowDetailModelBCS>() {
			@Override
			public void onSuccess(ShowDetailModelBCS result) {
				if(result != null && result.retcode == 0 && result.result != null){
					fillBottomData(result.result);
				}
			}
			@Override
			public void onError() {
				
			}
		});
	}
	/**
	 * The user's own entry. It stays null until loaded, and while null the scroll listener leaves
	 * the bottom bar alone.
	 */
	private ShowModelBCS.Model.Entry data;
	private void fillBottomData(ShowModelBCS.Model.Entry result) {
		data = result;
		if(result != null){
			ll_bottom.setVisibility(View.VISIBLE);
			// The bar becomes visible on the first load, and the avatar URL is built from the
			// entry id.
			ImageLoader.getInstance().displayImage(Urls.getBCSHeaderUrl(result.id +  ""), iv_rank_userprofile, Options.getChartHeaderOptions());
			//直播
			if(type == 3){
				// Each type shows its own count with a matching icon: type 3 shows watchCount, 2
				// shows goodCount, 4 shows fansCount. For other types, name and count are left
				// unset.
				tv_name.setText(AppUtil.getDecoderString(result.roomName));
				tv_like_number.setText(result.watchCount + "");
				tv_like_number.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_index_eye), null, null, null);
			}else if(type == 2){//热度
				tv_name.setText(AppUtil.getDecoderString(result.anchorName));
				tv_like_number.setText(result.goodCount + "");
				tv_like_number.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_index_zan), null, null, null);
			} else if(type == 4){//人气
				tv_name.setText(AppUtil.getDecoderString(result.anchorName));
				tv_like_number.setText(result.fansCount + "");
				tv_like_number.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_paihangbang_renqixiangqing), null, null, null);
			} 
		}
	}
	@Override
	public void attentionClick(RankLiveModel.RankLiveBean bean) {
		if(bean == null){
			return;
		}
		
		// The row id serves as both the follow target and the anchor id, compared as a string with
		// the signed-in user's id.
		String toSessionId = bean.id + "";
		String anchorId = bean.id + "";
		String myId = UserManager.getInstance().getUserInfo().id;
		if(toSessionId.equals(myId)){
			T.show(mContext, "自己不能关注自己哦");
			return;
		}
		// myfocus 0 sends remark "0". Any other value sends "1".
		if(bean.myfocus == 0){// 0 未关注
			attentionTask("0", anchorId, toSessionId);
		}else{
			attentionTask("1", anchorId, toSessionId);
		}
	}
	/**
	 * params[0] is the follow target, so at least one vararg is required. Success (retcode 0)
	 * reloads from page 0 to refresh follow states and posts an event with aId as "userid", a
	 * follow event for "0" and a cancel event otherwise. Retcodes -1 and -2 get their own toasts,
	 * other retcodes nothing, a null result a generic toast, and errors are silent.
	 */
	private void attentionTask(final String remark, final String aId, final String... params) {
		UserUtilVolley.focus(remark, UserManager.getInstance().getUserInfo().id, params[0], mContext, new VolleyRequest.IVolleyResListener<ModifyPwdModel>() {
			@Override
			public void onSuccess(ModifyPwdModel result) {
				if (result != null) {
					if (result.retcode == 0) {// 操作成功
						pageIndex = 0;
						loadData();
						if("0".equals(remark)){
							T.showLong(mContext, getString(R.string.st_hmm_text4073));
							Intent intent = new Intent();
							intent.putExtra("userid", String.valueOf(aId));
							EventBus.getDefault().post(new EventAction(intent, "e_message_im_attension_success"));
						}else{
							T.showLong(mContext, getString(R.string.st_hmm_text4081));
							Intent intent = new Intent();
							intent.putExtra("userid", String.valueOf(aId));
							EventBus.getDefault().post(new EventAction(intent, "e_message_im_cancel_attension_success"));
						}
					}else if(result.retcode == -1){
						T.showLong(mContext, getString(R.string.st_hmm_text4075));
					}else if(result.retcode == -2){
						T.showLong(mContext, getString(R.string.st_hmm_text4076));
					}
				}else{
					T.showShort(mContext, getString(R.string.st_hmm_text4083));
				}
			}
			@Override
			public void onError() {
				
			}
		});
	}
	
	/**
	 * Blocking variant of the list load: it picks the GetRank call by type (null for other types)
	 * and shows a ProgressHUD while running. On a non-empty result it replaces the rows, without
	 * touching pageIndex or totalCount.
	 */
	private class LoadFankListTask extends AsyncTask<Void, Void, RankLiveModel>{
		private ProgressHUD _pdPUD;
		@Override
		protected RankLiveModel doInBackground(Void... params) {
			if(type == 3){
				return GetRank.getLiveList(pageSize, pageIndex);
			}
			if(type == 2){
				return GetRank.getHeatList(pageSize, pageIndex);
			}
			if(type == 4){
				return GetRank.getAnchorPopularList(pageSize, pageIndex);
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}
		@Override
		protected void onPostExecute(RankLiveModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			if(result != null && result.result != null && result.result.list != null && result.result.list.size() > 0){
				List<RankLiveModel.RankLiveBean> entries = result.result.list;
				list = entries;
				rankDeatilAdapter.addBottom(entries, true);
				setSort(result.result.aSort);
			}
			lv_rank_detail.onRefreshComplete();
			isLoadMore = false;
		}
	}
	
	/**
	 * Blocking variant of loadMyRankTask. It returns null when no user info is held, and fills the
	 * bottom bar only on retcode 0 with a result.
	 */
	private class LoadMyRankTask extends AsyncTask<Void, Void, ShowDetailModelBCS>{
		@Override
		protected ShowDetailModelBCS doInBackground(Void... params) {
			if(UserManager.getInstance().getUserInfo() == null){
				return null;
			}
			return ShowDataUtils.getAnchorDetail(UserManager.getInstance().getUserInfo().id);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(ShowDetailModelBCS result) {
			super.onPostExecute(result);
			if(result != null && result.retcode == 0 && result.result != null){
				fillBottomData(result.result);
			}
		}
	}
}
