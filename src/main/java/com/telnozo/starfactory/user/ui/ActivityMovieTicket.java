/*
 * Shows a user's movie tickets in a four-page pager with a tab strip, and offers a share action in
 * the title bar. init builds four FragmentMyMovieList pages with Status arguments 0, 1, 2 and -1.
 * Only the first page reports the ticket total through totalCountLoadEnd, and that total decides
 * whether the share dialog opens. Picking a count in the dialog calls onShareClick, which asks the
 * server for a share code and hands the returned title, text, image and link to ShareLogic. If the
 * user then cancels the share, shareCance asks the server to cancel that code and calls the
 * refresh listener taken from the first page.
 */
package com.telnozo.starfactory.user.ui;

import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.leaderboard.FragmentAdapter;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultEntry;
import com.telnozo.starfactory.user.model.ShareMovieModel;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影票专馆
 * **/
public class ActivityMovieTicket extends SwipeBackActivityBase implements
		ViewPager.OnPageChangeListener, DialogShareMovie.OnMovieShareListener,
		OnMovieTotalCountLoadEnd, ShareLogic.OnShareCancelListener {

	/**
	 * Page index 0 to 3 matches both the four tab TextViews and the order in which init adds
	 * fragments to mFragmentList.
	 */
	private ViewPager vp_movie;
	private TextView tv_movie_unused, tv_movie_use, tv_movie_share, tv_movie_past;

	private ImageView iv_movie_tab_line;

	private FragmentAdapter mFragmentAdapter;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	// 分享电影票的Dialog
	private DialogShareMovie dialogShareMovie;
	/**
	 * Last total reported by the first page; it stays 0 until that callback arrives, so until then
	 * the share button only shows a message.
	 */
	private int totalcount;

	/**
	 * Progress indicator for the share request, dismissed in both the success and the error
	 * callback.
	 */
	private ProgressHUD _pdPUD;

	/**
	 * Set by share from the server response and later sent back by shareMovieCanceTask, so a
	 * cancel refers to the most recent successful share.
	 */
	public String sharecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_movie_ticket);

		// Order matters: init needs vp_movie from initView, and initView measures the underline
		// before any page change can animate it.
		initTitle();
		initView();
		init();

	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(click_listener);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_hmm_text4033));

		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);

		tv_right_item1.setText(getString(R.string.st_hmm_text4034));
		tv_right_item1.setTextColor(getResources().getColor(
				R.color.modify_nickname_color));
		tv_right_item1.setOnClickListener(click_listener);

		RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		title_bar.setBackgroundColor(getResources()
				.getColor(R.color.c_title_bg));
	}

	/**
	 * Obtained from the first page in init and called only after the server confirms a cancel; it
	 * is checked for null before each use.
	 */
	private OnShareCanceRefreshlListener onShareCanceRefreshlListener;

	private void initView() {
		vp_movie = (ViewPager) findViewById(R.id.vp_movie);

		tv_movie_unused = (TextView) findViewById(R.id.tv_movie_unused);
		tv_movie_unused.setOnClickListener(click_listener);

		tv_movie_use = (TextView) findViewById(R.id.tv_movie_use);
		tv_movie_use.setOnClickListener(click_listener);

		tv_movie_share = (TextView) findViewById(R.id.tv_movie_share);
		tv_movie_share.setOnClickListener(click_listener);

		tv_movie_past = (TextView) findViewById(R.id.tv_movie_past);
		tv_movie_past.setOnClickListener(click_listener);

		iv_movie_tab_line = (ImageView) findViewById(R.id.iv_movie_tab_line);

		initImageView();
	}

	/**
	 * Underline width in pixels, taken from its layout params rather than from the measured view.
	 */
	private int bmpW;
	private int currentIndex;
	private int offset = 0;// 动画图片偏移量
	/**
	 * Distance the underline travels per tab, set in initImageView.
	 */
	private int one;
	/**
	 * Must match the four fragments added in init and the four cases handled in onPageSelected and
	 * resetTextView.
	 */
	private int tabCount = 4;

	/*
	 * 初始化动画
	 */
	private void initImageView() {
		bmpW = iv_movie_tab_line.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Centres the underline inside the first tab using integer division; for example, a
		// 1080-pixel screen with a 100-pixel line gives (270 - 100) / 2 = 85.
		offset = (screenW / tabCount - bmpW) / 2;
		Matrix matrix = new Matrix();

		matrix.postTranslate(offset, 0);
		// 设置动画初始位置
		iv_movie_tab_line.setImageMatrix(matrix);

		// Continuing the example: 85 * 2 + 100 = 270, which is one tab width, so tab 2 begins 540
		// pixels to the right of tab 0.
		one = offset * 2 + bmpW;

	}

	/**
	 * Builds the pages in tab order. Only the first page, with Status 0, is wired for the
	 * total-count callback and supplies the cancel-refresh listener.
	 */
	private void init() {
		Bundle bundle;
		FragmentMyMovieList mFragmentMyMovieList;

		// Each page gets its own Bundle, so each fragment keeps a separate Status argument.
		bundle = new Bundle();
		mFragmentMyMovieList = FragmentMyMovieList.newInstance();
		mFragmentMyMovieList.setOnMovieTotalCountLoadEnd(this);

		// Taken from the Status 0 page, so a share cancel refreshes through that fragment.
		onShareCanceRefreshlListener = mFragmentMyMovieList
				.getFragmentMyMovieList();
		
		bundle.putInt("Status", 0);
		mFragmentMyMovieList.setArguments(bundle);
		mFragmentList.add(mFragmentMyMovieList);

		bundle = new Bundle();
		mFragmentMyMovieList = FragmentMyMovieList.newInstance();
		bundle.putInt("Status", 1);
		mFragmentMyMovieList.setArguments(bundle);
		mFragmentList.add(mFragmentMyMovieList);

		bundle = new Bundle();
		mFragmentMyMovieList = FragmentMyMovieList.newInstance();
		bundle.putInt("Status", 2);
		mFragmentMyMovieList.setArguments(bundle);
		mFragmentList.add(mFragmentMyMovieList);

		bundle = new Bundle();
		mFragmentMyMovieList = FragmentMyMovieList.newInstance();
		bundle.putInt("Status", -1);
		mFragmentMyMovieList.setArguments(bundle);
		mFragmentList.add(mFragmentMyMovieList);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);

		vp_movie.setAdapter(mFragmentAdapter);
		// The listener is added after the adapter. The first page shown is index 0, which matches
		// the starting values of currentIndex and oldIndex.
		vp_movie.addOnPageChangeListener(this);

	}

	/**
	 * Tab whose text was last highlighted; resetTextView restores only this one.
	 */
	private int oldIndex = 0;

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The animation runs from the old tab's position to the new one; with one = 270, moving
		// from tab 1 to tab 3 goes from 270 to 810 pixels.
		Animation animation = new TranslateAnimation(one * currentIndex, one
				* position, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		iv_movie_tab_line.startAnimation(animation);
		// Updated only after the animation is built, so the next change starts from where this one
		// ends.
		currentIndex = position;

		// Must run before the new highlight and before oldIndex is overwritten, otherwise the
		// wrong tab would lose its colour.
		resetTextView();
		switch (position) {
		case 0:

			tv_movie_unused.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:

			tv_movie_use.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:

			tv_movie_share.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			tv_movie_past.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
		// Records the newly highlighted tab for the next resetTextView call.
		oldIndex = currentIndex;

	}

	/**
	 * Puts back the default colour on the previously selected tab only, so there is no need to
	 * reset all four.
	 */
	private void resetTextView() {
		switch (oldIndex) {
		case 0:

			tv_movie_unused.setTextColor(getResources().getColor(
					R.color.rank_type_color));
			break;
		case 1:

			tv_movie_use.setTextColor(getResources().getColor(
					R.color.rank_type_color));
			break;
		case 2:

			tv_movie_share.setTextColor(getResources().getColor(
					R.color.rank_type_color));
			break;
		case 3:
			tv_movie_past.setTextColor(getResources().getColor(
					R.color.rank_type_color));
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by the back button, the share button and the four tabs; the view id picks the action.
	 */
	private View.OnClickListener click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_menu:
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_right_item1:
				// 点击分享按钮
				if (totalcount <= 0) {
					// A total of zero or less shows a message and returns, so the dialog never
					// opens without tickets.
					T.showShort(
							ActivityMovieTicket.this,
							ActivityMovieTicket.this
									.getString(R.string.st_hmm_text4065));
					return;
				}

				// The dialog is created once and reused; the current total is passed on every
				// show, so it reflects the latest callback.
				if (dialogShareMovie == null) {
					dialogShareMovie = new DialogShareMovie(
							ActivityMovieTicket.this);
					dialogShareMovie
							.setOnMovieShareListener(ActivityMovieTicket.this);
				}

				dialogShareMovie.show(totalcount);

				break;
			case R.id.tv_movie_unused:

				// setCurrentItem triggers onPageSelected, which does the underline and colour
				// work, so the tab handlers only change the page.
				vp_movie.setCurrentItem(0);

				break;
			case R.id.tv_movie_use:

				vp_movie.setCurrentItem(1);

				break;
			case R.id.tv_movie_share:

				vp_movie.setCurrentItem(2);

				break;
			case R.id.tv_movie_past:

				vp_movie.setCurrentItem(3);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 分享电影票Task
	 */
	@Override
	public void onShareClick(int shareNum) {
		// Called by the dialog with the chosen ticket count.
		shareMovieTask(shareNum);
	}

	/**
	 * Only num[0] is read, so callers must pass at least one value.
	 */
	private void shareMovieTask(Integer... num) {

		_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		// Reads the nickname and id of the current user; user info must already be loaded.
		final String nickName = UserManager.getInstance().getUserInfo().nickname;

		UserUtilVolley.shareMovie(UserManager.getInstance().getUserInfo().id,
				nickName, num[0], mContext,
				new VolleyRequest.IVolleyResListener<ShareMovieModel>() {

					@Override
					public void onSuccess(ShareMovieModel result) {

						if (_pdPUD != null)
							_pdPUD.dismiss();

						// Success needs code 200 and a non-null message, and then data is handed
						// to share. Code 706 shows a fixed string, other codes show the server
						// message if it is not empty, and a null result shows a generic string.
						if (result != null && result.code == 200
								&& result.message != null) {

							ShareMovieModel.Result data = result.data;

							share(data);

						} else if (result != null) {
							switch (result.code) {
							case 706:
								T.showShort(mContext,
										getString(R.string.st_hmm_text4147));
								break;
							default:
								if (!TextUtils.isEmpty(result.message))
									T.showShort(mContext,
											result.message);
								break;
							}
						} else {
							T.showShort(mContext,
									getString(R.string.st_hmm_text4046));
						}

					}

					// On error the progress indicator is closed and nothing else happens.
					@Override
					public void onError() {
						if (_pdPUD != null)
							_pdPUD.dismiss();

					}

				});
	}

	/** 分享电影票Task **/
	private class ShareMovieTask extends AsyncTask<Integer, Void, ShareMovieModel> {

		private ProgressHUD _pdPUD;

		/**
		 * Runs the blocking UserUtil call on a background thread, with num[0] as the count;
		 * onPostExecute applies the same result rules as the callback in shareMovieTask.
		 */
		@Override
		protected ShareMovieModel doInBackground(Integer... num) {

			final String nickName = UserManager.getInstance().getUserInfo().nickname;

			return UserUtil.shareMovie(UserManager.getInstance().getUserInfo().id,
					nickName, num[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(ActivityMovieTicket.this, "", true, true,
					null);
		}

		@Override
		protected void onPostExecute(ShareMovieModel result) {
			super.onPostExecute(result);

			if (_pdPUD != null)
				_pdPUD.dismiss();

			if (result != null && result.code == 200 && result.message != null) {

				ShareMovieModel.Result data = result.data;

				share(data);

			} else if (result != null) {
				switch (result.code) {
				case 706:
					T.showShort(mContext,
							getString(R.string.st_hmm_text4147));
					break;
				default:
					if (!TextUtils.isEmpty(result.message))
						T.showShort(mContext, result.message);
					break;
				}
			} else {
				T.showShort(mContext,
						getString(R.string.st_hmm_text4046));
			}

		}
	}

	/**
	 * Called by the first page when its list has loaded; the value gates the share button.
	 */
	@Override
	public void totalCountLoadEnd(int totalCount) {
		this.totalcount = totalCount;
	}

	/**
	 * Stores sharecode before sharing starts, so a cancel arriving during the share can send it;
	 * data must not be null.
	 */
	public void share(ShareMovieModel.Result data) {
		
		sharecode = data.sharecode;
		
		String url = data.shareurl;
		String shareimg = data.imageurl;
		String sharecontent = data.desc;
		String sharetitle = data.title;
		
		
		ShareLogic shareLogic = new ShareLogic(mContext, sharetitle, sharecontent,
				shareimg, url);
		// Registers this activity so that shareCance runs when the user backs out of sharing.
		shareLogic.setOnShareCancelListener(this);
		shareLogic.startShare();
	}
	
	@Override
	public void shareCance() {
		
		shareMovieCanceTask();
		
		
	}
	
	private void shareMovieCanceTask(Integer... num) {
		
		
		// Sends the current user id with the stored sharecode. Only a successful response triggers
		// the refresh, and an error leaves the lists as they are.
		UserUtilVolley.shareCancelMovie(UserManager.getInstance().getUserInfo().id, sharecode , mContext, new VolleyRequest.IVolleyResListener<BaseResultEntry>() {
			@Override
			public void onSuccess(BaseResultEntry result) {
				if (onShareCanceRefreshlListener != null) {
					// 刷新我的电影票列表未使用＋已分享
					onShareCanceRefreshlListener.shareCancelRefresh();
				}
			}
			
			@Override
			public void onError() {
				
			}
		});
		
		
	}

	/**
	 * 分享电影票取消后刷新我的电影票列表未使用＋已分享
	 */
	private class ShareMovieCanceTask extends
			AsyncTask<Void, Void, BaseResultEntry> {

		@Override
		protected BaseResultEntry doInBackground(Void... params) {
			// Returns null when no user info is loaded; onPostExecute still calls the refresh
			// listener.
			if (UserManager.getInstance().getUserInfo() != null)
				return UserUtil.shareCancelMovie(UserManager.getInstance()
						.getUserInfo().id, sharecode);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BaseResultEntry result) {
			super.onPostExecute(result);

			if (onShareCanceRefreshlListener != null) {
				// 刷新我的电影票列表未使用＋已分享
				onShareCanceRefreshlListener.shareCancelRefresh();
			}
		}
	}

	/**
	 * 分享电影票取消后刷新我的电影票列表未使用＋已分享
	 */
	public static interface OnShareCanceRefreshlListener {
		/**
		 * Implemented by the object returned from the first page, and called after a share cancel
		 * so its lists reload.
		 */
		void shareCancelRefresh();
	}

}
