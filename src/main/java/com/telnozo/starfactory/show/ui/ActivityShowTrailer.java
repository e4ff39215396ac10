/*
 * Shows a trailer page for one herald entry passed in the "entry" intent extra. The list header
 * holds a blurred cover banner, the anchor's avatar and name, and, when "IsHerald" is true, the
 * scheduled time, title and a collapsible description. Below it is a list of shows filled by
 * LoadShowEntryTask. For herald entries, onResume loads the current user's crowdfunding data, and
 * its status picks which ViewTrailer view fills ll_container. ScrollListener fades the title bar
 * in as the header scrolls away, and the share button builds its link from the "AnchorShare" init
 * parameter and the anchor id.
 */
package com.telnozo.starfactory.show.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.show.adapter.ShowViewAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.InvestModel;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.utils.DateUtil;
import com.telnozo.starfactory.utils.ImageUtils;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 秀场活动预告页 普通直播
 */
public class ActivityShowTrailer extends SwipeBackActivityBase implements View.OnClickListener {
	public static final String PARAM_ENTRY = "entry";
	/**
	 * Number of description lines shown while collapsed.
	 */
	private final static int DEFAULT_LINES = 2;

	private ListView lv_lives;
	private View headerView;

	private ShowhHeraldModel.ShowhHeraldBean entry;
	private ShowViewAdapter showViewAdapter;

	private RelativeLayout rl_trailer_title_bar;
	private TextView tv_name;
	private TextView tv_desc;

	private ImageView iv_header;
	private TextView tv_actor_name;
	private TextView tv_live_statu;
	private LinearLayout ll_show_capital;
	private TextView tv_trailer_info;
	private LinearLayout ll_relative_live;
	private ImageView iv_top_bg;
	/**
	 * Height of the first visible list child, taken on each scroll and used as the span of the
	 * fade.
	 */
	private int headerHeight;

	private InvestModel investModel;
	private boolean isHerald;
	private LinearLayout ll_container;
	private TextView tv_trailer_info_details;
	/**
	 * Full laid-out line count of the description, used when expanding; it stays 100 until the
	 * post in setValue measures it.
	 */
	private int maxLines = 100;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_trailer_nomal);
		// Both extras must be read before initViews, because setValue branches on isHerald and the
		// image loads read entry.
		entry = (ShowhHeraldModel.ShowhHeraldBean) getIntent().getSerializableExtra(PARAM_ENTRY);
		isHerald = getIntent().getBooleanExtra("IsHerald", false);
		initViews();
		initTitle();
		new LoadShowEntryTask().execute();
	}

	public void onResume() {
		super.onResume();
		// Runs on each resume until a response with non-null data has been stored in investModel,
		// so a failed load is retried the next time the screen resumes.
		if (investModel == null && isHerald) {
			new LoadInvestTask().execute(UserManager.getInstance().getUserInfo().id, String.valueOf(entry.acId));
		}
	}

	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);

		tv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (isHerald) {
			tv_title.setText(getString(R.string.st_hmm_text4134));
		}

	}

	private void initViews() {
		// Inflated without a parent because it is attached later as the list header.
		headerView = getLayoutInflater().inflate(R.layout.layout_show_trailer_header, null);
		ll_container = (LinearLayout) headerView.findViewById(R.id.ll_container);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);

		// Must run after headerView is inflated, since setValue looks up all its views there.
		setValue();

		ll_relative_live = (LinearLayout) headerView.findViewById(R.id.ll_relative_live);

		iv_header = (ImageView) headerView.findViewById(R.id.iv_header);
		iv_top_bg = (ImageView) headerView.findViewById(R.id.iv_top_bg);

		ImageLoader.getInstance().displayImage(Urls.getBCSHeaderUrl(String.valueOf(entry.anchorId)), iv_header, Options.getChartHeaderOptions());
		iv_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// The loaded cover is blurred with 1 as the second argument. When loading fails or yields
		// no bitmap, the ic_my_touxiang drawable is decoded and blurred with 15 instead.
		ImageLoader.getInstance().displayImage(entry.image, iv_top_bg, Options.getBannerListOption(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				iv_top_bg.setImageBitmap(ImageUtils.doBlur(BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_touxiang), 15, false));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					iv_top_bg.setImageBitmap(ImageUtils.doBlur(loadedImage, 1, false));
				} else {
					iv_top_bg.setImageBitmap(ImageUtils.doBlur(BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_touxiang), 15, false));
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		ImageButton ib_share = (ImageButton) findViewById(R.id.ib_share);
		ib_share.setOnClickListener(this);
		rl_trailer_title_bar = (RelativeLayout) findViewById(R.id.rl_trailer_title_bar);
		// mutate() keeps this alpha change from spreading to other users of the same drawable; the
		// bar starts fully transparent and ScrollListener raises it.
		rl_trailer_title_bar.getBackground().mutate().setAlpha(0);

		lv_lives = (ListView) findViewById(R.id.lv_lives);
		lv_lives.addHeaderView(headerView);
		lv_lives.setOnScrollListener(new ScrollListener(ImageLoader.getInstance(), true, true));
		// The adapter starts without data and is filled once LoadShowEntryTask returns.
		lv_lives.setAdapter(showViewAdapter = new ShowViewAdapter(mContext, null));

	}

	private void setValue() {
		tv_actor_name = (TextView) headerView.findViewById(R.id.tv_actor_name);
		setText(tv_actor_name, entry.nickname);
		tv_live_statu = (TextView) headerView.findViewById(R.id.tv_live_statu);
		ll_show_capital = (LinearLayout) headerView.findViewById(R.id.ll_show_capital);
		LinearLayout ll_trailer = (LinearLayout) headerView.findViewById(R.id.ll_trailer);
		if (isHerald) {
			ll_trailer.setVisibility(View.VISIBLE);
			tv_live_statu.setText(DateUtil.convertLongDate(entry.utc, "yyyy.MM.dd kk:mm"));
			TextView tv_trailer_title = (TextView) headerView.findViewById(R.id.tv_trailer_title);
			setText(tv_trailer_title, entry.title);

			tv_trailer_info = (TextView) headerView.findViewById(R.id.tv_trailer_info);
			setText(tv_trailer_info, entry.description);

			tv_trailer_info_details = (TextView) headerView.findViewById(R.id.tv_trailer_info_details);
			// With an empty description, the expand toggle gets no click listener and no line
			// measuring is done.
			if (!TextUtils.isEmpty(entry.description)) {
				//设置可以显示多少行
				tv_trailer_info_details.setOnClickListener(this);
				
				tv_trailer_info.setMaxLines(DEFAULT_LINES);
				// Posted so that it runs after the text has been laid out and getLineCount
				// reflects it. The toggle is shown only when the count exceeds DEFAULT_LINES, and
				// the count is kept for expanding.
				tv_trailer_info.post(new Runnable() {
					public void run() {
						int lineCount = tv_trailer_info.getLineCount();
						if (lineCount > DEFAULT_LINES) {
							tv_trailer_info_details.setVisibility(View.VISIBLE);
						} else {
							tv_trailer_info_details.setVisibility(View.GONE);
						}
						maxLines = lineCount;
					}
				});			
			}

		}
	}

	/**
	 * Null or empty values leave the view's existing text in place.
	 */
	private void setText(TextView tv_invest_info, String value) {
		if (!TextUtils.isEmpty(value)) {
			tv_invest_info.setText(value);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_share:
				StringBuilder sb = new StringBuilder();
				// The link is the configured base followed by "?uid=" and the anchor id. For
				// example, anchor 42 gives "<AnchorShare>?uid=42", and the entry image is used as
				// the share image.
				String shareUrl = InitParam.getInstance().loadInitParamsValue("AnchorShare");
				sb.append(shareUrl).append("?uid=").append(entry.anchorId);
				String url = sb.toString();
				String shareImageUrl = entry.image;
				final ShareLogic shareLogic = new ShareLogic(mContext, entry.nickname, entry.nickname + "正在直播快来看吧", shareImageUrl, url);
				shareLogic.startShare();
				break;
			case R.id.tv_trailer_info_details:
				displayText();
				break;
		}
	}

	/**
	 * 控制简历展开或收起
	 */
	private void displayText() {
		String xiangqing = getString(R.string.st_hmm_text4135);
		// The label text holds the toggle state. If it shows st_hmm_text4135, the description
		// expands to maxLines and the label switches to st_hmm_text4136; otherwise the description
		// collapses to DEFAULT_LINES and the label goes back.
		if(xiangqing.equals(tv_trailer_info_details.getText().toString())) {
			tv_trailer_info_details.setText(R.string.st_hmm_text4136);
			tv_trailer_info.setMaxLines(maxLines);
		} else {
			tv_trailer_info_details.setText(xiangqing);
			tv_trailer_info.setMaxLines(DEFAULT_LINES);
		}
	}

	// 查询众筹信息
	private class LoadInvestTask extends AsyncTask<String, Void, InvestModel> {
		private ProgressHUD _pdPUD;

		@Override
		protected InvestModel doInBackground(String... params) {
			// params[0] is the user id and params[1] is the entry's acId as a string, in the order
			// onResume passes them.
			return ShowDataUtils.getInvestDetail(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress HUD is shown on the UI thread before the request and is dismissed first
			// thing in onPostExecute.
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(InvestModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// Without data, nothing is stored and ll_show_capital keeps its visibility.
			if (result != null && result.data != null) {
				ll_show_capital.setVisibility(View.VISIBLE);
				investModel = result;
				InvestModel.Entry data = result.data;
				// Clears the views from an earlier load so that repeated loads do not stack.
				if (ll_container != null) {
					ll_container.removeAllViews();
				}
				// ac_status 0 builds ViewTrailerPreHeat and 1 builds ViewTrailerRaiseHead. Any
				// other value builds ViewTrailerEnd when ac_my_num is above zero and
				// ViewTrailerEnd2 otherwise. Each view is given ll_container, and no reference to
				// it is kept here.
				switch (data.ac_status) {
					case 0:
						new ViewTrailerPreHeat(mContext, data, ll_container);
						break;
					case 1:
						new ViewTrailerRaiseHead(mContext, data, ll_container);
						break;
					default:
						if (data.ac_my_num > 0) {
							new ViewTrailerEnd(mContext, data, ll_container);
						} else {
							new ViewTrailerEnd2(mContext, data, ll_container);
						}
						break;
				}

			}
		}
	}

	// 查询头部热门秀人 主播秀场
	private class LoadShowEntryTask extends AsyncTask<Void, Void, ShowModelBCS> {
		private com.telnozo.starfactory.view.ProgressHUD _pdPUD;

		@Override
		protected ShowModelBCS doInBackground(Void... params) {
			// Requests page 0 with a size of 3.
			return ShowDataUtils.getArtcapitalProfit(0, 3);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ShowModelBCS result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}

			// Adapter data is only set on success with a non-empty list; otherwise the list below
			// the header stays as it was.
			if (result != null && result.retcode == 0 && result.result != null && result.result.list != null && result.result.list.size() > 0) {
				showViewAdapter.setData(result.result.list);
			}
		}
	}

	// 监听listView滚动
	private class ScrollListener extends PauseOnScrollListener {
		public ScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
			// While the header is the first visible row, the fade follows its scroll offset.
			if (firstVisibleItem == 0) {
				View imagetop = listView.getChildAt(0);

				if (imagetop != null) {
					// top is how far the header has moved above the list's top edge. For example,
					// with a 400 px header scrolled 100 px, alpha is 0.25 and the background alpha
					// becomes 63.
					int top = -imagetop.getTop();
					headerHeight = imagetop.getHeight();
					// Offsets below 0 or beyond the header height leave the current alpha
					// unchanged.
					if (top <= headerHeight && top >= 0) {
						float alpha = ((float) top / (float) headerHeight);
						rl_trailer_title_bar.getBackground().mutate().setAlpha((int) (alpha * 255));
						rl_trailer_title_bar.invalidate();
					}
				}
			} else if (firstVisibleItem >= 1) {
				// Once the header has scrolled fully off screen, the bar is fully opaque.
				rl_trailer_title_bar.getBackground().mutate().setAlpha(255);
			} else {
				rl_trailer_title_bar.getBackground().mutate().setAlpha(0);
			}
		}
	}
	
}
