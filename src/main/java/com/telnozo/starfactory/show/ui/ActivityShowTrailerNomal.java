/*
 * Shows an anchor's live-trailer screen: a ListView whose header holds the anchor's profile, a
 * fundraising ("chip") panel and a capital panel, with related shows loaded into the list below
 * it. onCreate resolves the anchor uid from the intent, binds every header view, then starts two
 * background loads: the show detail and the related-show list. When the detail arrives it is
 * stored in showDetailEntry and drives two further tasks, one per panel, each started only if the
 * detail carries the ids that panel needs. Their results are kept in fields so the detail buttons
 * in onClick can open the matching web page, and all view updates happen in onPostExecute on the
 * main thread.
 */
package com.telnozo.starfactory.show.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.adapter.ShowViewAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ChipStatu;
import com.telnozo.starfactory.show.model.ShowCapityEntry;
import com.telnozo.starfactory.show.model.ShowChipEntry;
import com.telnozo.starfactory.show.model.ShowDetailModel;
import com.telnozo.starfactory.show.model.ShowEntry;
import com.telnozo.starfactory.umeng.ShareLogic;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.utils.ImageUtils;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for the share button and the two detail links, registered while the
 * header views are bound.
 */
public class ActivityShowTrailerNomal extends ActivityBase implements View.OnClickListener {

	/**
	 * Intent key for a boolean extra; when true, tv_live_statu is shown in the header, otherwise
	 * it is hidden, and a missing extra counts as false.
	 */
	public static final String PARAMS_TRAILER_TYPE = "PARAMS_TRAILER_TYPE" ;
	/**
	 * Intent key for a serialized ShowEntry.Entry; its uid is used when present, otherwise the
	 * string extra "PARAMS_ENTRY_ID" supplies the uid.
	 */
	public static final String PARAMS_ENTRY = "PARAMS_ENTRY";  

	/**
	 * Inflated once in initViews and added as the ListView header; every panel view below is
	 * looked up inside it, not in the activity layout.
	 */
	private View headerView;

	private ListView lv_lives ;
	/**
	 * Created with no data in initViews; LoadRelativeLiveTask appends rows to it through
	 * setMoreData.
	 */
	private ShowViewAdapter showViewAdapter ; 
	private TextView tv_name ; 
	private TextView tv_desc ; 
	private ImageView iv_header ;
	private ImageView iv_top_bg ;
	private TextView tv_actor_name ;
	private TextView tv_capital_statu ;
	private TextView tv_capital_name ; 
	private TextView tv_capital_desc ; 
	private LinearLayout ll_capital_faxingqi ;
	private TextView tv_public_number ;
	private TextView tv_saled_number ; 
	private TextView tv_unit_price ; 
	private TextView tv_my_capital_number ; 
	private LinearLayout ll_capital_jiaoyiqi ;
	private LinearLayout ll_capital_round ;
	private TextView tv_imcome_value ; 
	private TextView tv_imcome_key ; 
	private TextView tv_has ; 
	private TextView tv_unit ; 
	private TextView tv_today_unit ; 
	private TextView tv_capital_detail ;  

	/**
	 * Copied from the PARAMS_TRAILER_TYPE extra before initViews runs, since initViews reads it to
	 * decide tv_live_statu's visibility.
	 */
	private boolean isNomal ;
	/**
	 * Anchor id as text; sent with the detail request and the capital request, and appended to the
	 * share link.
	 */
	private String uid ;
	/**
	 * Set only when a chip request returns code 200 with data; onClick requires it before opening
	 * the chip detail page.
	 */
	private ShowChipEntry showChipEntry ; 
	/**
	 * Set only when a capital request returns data; guards the capital detail click.
	 */
	private ShowCapityEntry showCapityEntry ;
	/**
	 * Null until LoadShowDetailTask succeeds; the chip and capital tasks and the share click all
	 * read it.
	 */
	private ShowDetailModel.Entry showDetailEntry ; 

	// 战绩
	private TextView tv_zhongchou_yichoukuan ;
	private TextView tv_zhongchou_result ;
	private TextView tv_zhongchou_value1 ; 
	private TextView tv_zhongchou_value2 ; 
	private TextView tv_zhongchou_value3 ; 
	private TextView tv_zhongchou_value4 ; 
	private TextView tv_zhongchou_lable1 ; 
	private TextView tv_zhongchou_lable2 ; 
	private TextView tv_zhongchou_lable3 ; 
	private TextView tv_zhongchou_lable4 ; 
	private RelativeLayout sr_trailer_root ; 

	//筹款状态
	private TextView tv_chip_statu ;
	private TextView tv_chip_name ; 
	private TextView tv_chip_desc ;
	private LinearLayout ll_chip_jinxing ;
	private TextView tv_has_coin ; 
	private TextView tv_release_time ; 
	private LinearLayout ll_no_rank ; 
	private LinearLayout ll_rank ;
	private TextView tv_current_rank ;
	private TextView tv_total_number ; 
	private RelativeLayout rl_chip_yure ; 
	private TextView tv_target_xingbi ; 
	private TextView tv_like_number ; 
	private TextView tv_year_start ;
	private TextView tv_year_end ; 
	private TextView tv_month ; 
	private TextView tv_day ; 
	private LinearLayout  rl_chip_result ; 
	private TextView tv_target_xing_number ; 
	private TextView tv_has_xing_number ;
	private TextView tv_achieve_rate ;
	private TextView tv_my_insist_number ;
	private TextView tv_chip_detail ;
	
	//子资
	private TextView tv_zhuzi_lable1 ; 
	private TextView tv_zhuzi_lable2 ; 
	private TextView tv_zhuzi_lable3 ; 
	private TextView tv_zhuzi_lable4 ; 
	private TextView tv_zhuzi_value1 ; 
	private TextView tv_zhuzi_value2 ; 
	private TextView tv_zhuzi_value3 ; 
	private TextView tv_zhuzi_value4 ; 
	
	private ChipStatu.Entry chipStatu ; 
	
	private LinearLayout ll_relative_live ; 
	private LinearLayout ll_zhongchou ; 
	private LinearLayout ll_zhuzi ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: uid and isNomal must be known before views are bound, initViews must
		// create headerView before initTitle looks up the title views, and both loads start last
		// so their results always find bound views and an existing adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_trailer_nomal);  
		ShowEntry.Entry entry = (ShowEntry.Entry)getIntent().getSerializableExtra(PARAMS_ENTRY);  
		// String.valueOf turns the entry's uid into text; when no entry was passed and
		// PARAMS_ENTRY_ID is also absent, getStringExtra returns null and uid stays null.
		if (entry != null) {
            this.uid = String.valueOf(entry.uid) ;  
		}else {
			uid = getIntent().getStringExtra("PARAMS_ENTRY_ID");
		} 
		isNomal = getIntent().getBooleanExtra(PARAMS_TRAILER_TYPE, false) ;   
		initViews(); 
		initTitle();   
		loadShowDetail();
		loadRelativeShow();
	}

	private void loadRelativeShow() {
		new LoadRelativeLiveTask().execute();
	}

	private void checkVoteAndChip() {
	} 

	private void loadShowDetail() { 
      new LoadShowDetailTask().execute();	
	}

	/**
	 * Wires the back button to finish the activity and sets a fixed title; both views live in
	 * headerView, so this must run after initViews.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) headerView.findViewById(R.id.tv_back); 
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); 
			}
		}); 

		TextView tv_title = (TextView)headerView.findViewById(R.id.tv_title); 
		tv_title.setText("直播预告");  
	}

	/**
	 * Fetches the anchor's detail off the main thread using the current uid; on success it stores
	 * the data and fills the profile and both panels. A null result or null data leaves the header
	 * as bound and starts no panel request.
	 */
	private class LoadShowDetailTask extends AsyncTask<Void, Void, ShowDetailModel>{

		@Override
		protected ShowDetailModel doInBackground(Void... params) {
			return ShowDataUtils.getShowDetailEntry(uid) ;  
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ShowDetailModel result) { 
			if (result != null && result.data != null) {
				showDetailEntry = result.data ;
				fillData(result);
				fillChipStatu();
			}
		}
		
	} 

	/**
	 * Sets the nickname and loads the avatar into iv_header; once the bitmap arrives, a blurred
	 * copy becomes the top background, so a failed or cancelled load leaves the background
	 * untouched. Expects result.data to be non-null, as its caller checks.
	 */
	public void fillData(ShowDetailModel result) { 
		tv_actor_name.setText(result.data.nickname);
		ImageLoader.getInstance().displayImage(result.data.img, iv_header, Options.getChartHeaderOptions(), new ImageLoadingListener() { 
            @Override  
            public void onLoadingStarted(String imageUri, View view) {  
            }  
              
            @Override  
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {  
            }  
              
            @Override  
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
                iv_top_bg.setImageBitmap(ImageUtils.doBlur(loadedImage, 1, false)); 
            }
            @Override  
            public void onLoadingCancelled(String imageUri, View view) {  
            }  
        });

	}

	/**
	 * Decides which panel requests to start from the ids in showDetailEntry: the chip panel needs
	 * chips with both c_id and cs_id, the capital panel needs capital with cl_id. A panel whose
	 * ids are missing is hidden at once and never fetched. Must run after showDetailEntry is set.
	 */
	public void fillChipStatu() {
		if (showDetailEntry.chips != null && showDetailEntry.chips.c_id != null && showDetailEntry.chips.cs_id != null) {
			new LoadShowDetailChipTask().execute();
		}else { 
			ll_zhongchou.setVisibility(View.GONE); //隐藏筹款信息
		}
		
		if (showDetailEntry.capital != null && showDetailEntry.capital.cl_id != null ) {
			new LoadShowDetailIssueCapityTask().execute();
		}else {
			ll_zhuzi.setVisibility(View.GONE); //隐藏资本信息
		}

	}


	/**
	 * Fetches chip data for the anchor in showDetailEntry, sending the logged-in user's id, or an
	 * empty string when no user is logged in.
	 */
	private class LoadShowDetailChipTask extends AsyncTask<Void, Void, ShowChipEntry> {

		@Override
		protected ShowChipEntry doInBackground(Void... params) {
			return ShowDataUtils.getShowDetaiChipEntry(showDetailEntry.uid,UserManager.getInstance().getUserInfo() == null ? "" : UserManager.getInstance().getUserInfo().id);    
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ShowChipEntry result) {
			super.onPostExecute(result);
			// Success needs a non-null result, non-null data and code 200; anything else, a failed
			// request included, hides the chip panel.
			if (result != null && result.data!= null && result.code == 200 ) {
				showChipEntry = result;
				fillChipData(result.data); 
				ll_zhongchou.setVisibility(View.VISIBLE);
			}else { 
				ll_zhongchou.setVisibility(View.GONE); //隐藏筹款信息
			}
		}

	}


	/**
	 * Fetches capital data for uid and the cl_id that fillChipStatu already checked, with the user
	 * id or an empty string when logged out.
	 */
	private class LoadShowDetailIssueCapityTask extends AsyncTask<Void, Void, ShowCapityEntry>{

		@Override
		protected ShowCapityEntry doInBackground(Void... params) {
			return ShowDataUtils.getShowDetaiCapityEntry(uid, UserManager.getInstance().getUserInfo() == null ? "" : UserManager.getInstance().getUserInfo().id, showDetailEntry.capital.cl_id) ;  
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ShowCapityEntry result) {
			super.onPostExecute(result);
			// Unlike the chip task, a missing result here changes no visibility.
			if (result != null && result.data!= null) {
				ll_zhuzi.setVisibility(View.VISIBLE); 
				showCapityEntry = result ; 
				fillCapitalData(result.data); 
			}
		}
	}  

	/**
	 * Loads the related-show list; it does not depend on uid or on the detail task, and a null
	 * result or null list adds nothing.
	 */
	private class LoadRelativeLiveTask extends AsyncTask<Void, Void, ShowEntry>{

		@Override
		protected ShowEntry doInBackground(Void... params) {
			return ShowDataUtils.getRelativeShowEntry();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ShowEntry result) {
			super.onPostExecute(result);
			if (result != null && result.list!= null) {
				showViewAdapter.setMoreData(result);
			}
		}

	}  

	/**
	 * Binds all header views, then attaches the header and the adapter to lv_lives; the header is
	 * added before setAdapter, which older ListView versions require.
	 */
	private void initViews() { 
		headerView = getLayoutInflater().inflate(R.layout.layout_show_trailer_nomal_header, null);  
		tv_name = (TextView)headerView.findViewById(R.id.tv_name);
		tv_desc = (TextView)headerView.findViewById(R.id.tv_desc);

		// isNomal has already been read from the intent when this runs.
		tv_live_statu = (TextView)headerView.findViewById(R.id.tv_live_statu);
		if (isNomal) {
			tv_live_statu.setVisibility(View.VISIBLE);
		} else {
			tv_live_statu.setVisibility(View.GONE);
		}
		ll_relative_live = (LinearLayout)headerView.findViewById(R.id.ll_relative_live);
		sr_trailer_root = (RelativeLayout)headerView.findViewById(R.id.sr_trailer_root); 
		tv_actor_name = (TextView)headerView.findViewById(R.id.tv_actor_name);
		ll_zhongchou = (LinearLayout)headerView.findViewById(R.id.ll_zhongchou);
		ll_zhuzi = (LinearLayout)headerView.findViewById(R.id.ll_zhuzi);
		//筹款部分
		initChipViews(); 

		//资本部分
		initCapitalViews(); 


		iv_header = (ImageView)headerView.findViewById(R.id.iv_header);
		iv_top_bg = (ImageView)headerView.findViewById(R.id.iv_top_bg);
		iv_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		ImageButton ib_share = (ImageButton) headerView.findViewById(R.id.ib_share);
		ib_share.setOnClickListener(this);   

		initResultViews();
		initZhuziSubViews();

		lv_lives = (ListView)findViewById(R.id.lv_lives); 
		lv_lives.addHeaderView(headerView); 
		// Both flags pause image loading while the list scrolls and while it flings, so rows load
		// once the list settles.
		lv_lives.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true)); 
		// The adapter starts with null data; rows arrive only through setMoreData.
		lv_lives.setAdapter(showViewAdapter = new ShowViewAdapter(mContext, null));
	}

	/**
	 * Binds the four label/value pairs of the capital grid; fillCapitalData writes their text.
	 */
	private void initZhuziSubViews() {
		tv_zhuzi_value1 = (TextView)headerView.findViewById(R.id.tv_zhuzi_value1);
		tv_zhuzi_value2 = (TextView)headerView.findViewById(R.id.tv_zhuzi_value2);
		tv_zhuzi_value3 = (TextView)headerView.findViewById(R.id.tv_zhuzi_value3);
		tv_zhuzi_value4 = (TextView)headerView.findViewById(R.id.tv_zhuzi_value4);

		tv_zhuzi_lable1 = (TextView)headerView.findViewById(R.id.tv_zhuzi_lable1);
		tv_zhuzi_lable2 = (TextView)headerView.findViewById(R.id.tv_zhuzi_lable2);
		tv_zhuzi_lable3 = (TextView)headerView.findViewById(R.id.tv_zhuzi_lable3);
		tv_zhuzi_lable4 = (TextView)headerView.findViewById(R.id.tv_zhuzi_lable4);
	}

	/**
	 * Binds the chip result grid: raised amount, result line and four label/value pairs, which
	 * renderChipResult1 and renderChipResult label differently.
	 */
	private void initResultViews() {
		tv_zhongchou_yichoukuan = (TextView)headerView.findViewById(R.id.tv_zhongchou_yichoukuan);
		tv_zhongchou_result = (TextView)headerView.findViewById(R.id.tv_zhongchou_result);
		tv_zhongchou_value1 = (TextView)headerView.findViewById(R.id.tv_zhongchou_value1);
		tv_zhongchou_value2 = (TextView)headerView.findViewById(R.id.tv_zhongchou_value2);
		tv_zhongchou_value3 = (TextView)headerView.findViewById(R.id.tv_zhongchou_value3);
		tv_zhongchou_value4 = (TextView)headerView.findViewById(R.id.tv_zhongchou_value4);

		tv_zhongchou_lable1 = (TextView)headerView.findViewById(R.id.tv_zhongchou_lable1); 
		tv_zhongchou_lable2 = (TextView)headerView.findViewById(R.id.tv_zhongchou_lable2); 
		tv_zhongchou_lable3 = (TextView)headerView.findViewById(R.id.tv_zhongchou_lable3); 
		tv_zhongchou_lable4 = (TextView)headerView.findViewById(R.id.tv_zhongchou_lable4); 
	}

	/**
	 * Binds the chip panel's three blocks: in-progress rank info, the preheating block with target
	 * and start date, and the result grid.
	 */
	private void initChipViews() {
		tv_chip_statu = (TextView)headerView.findViewById(R.id.tv_chip_statu);
		tv_chip_name = (TextView)headerView.findViewById(R.id.tv_chip_name);
		tv_chip_desc = (TextView)headerView.findViewById(R.id.tv_chip_desc); 
		ll_chip_jinxing = (LinearLayout)headerView.findViewById(R.id.ll_chip_jinxing); 
		tv_has_coin = (TextView)headerView.findViewById(R.id.tv_has_coin);
		tv_release_time = (TextView)headerView.findViewById(R.id.tv_release_time);
		ll_no_rank = (LinearLayout)headerView.findViewById(R.id.ll_no_rank);
		ll_rank = (LinearLayout)headerView.findViewById(R.id.ll_rank);
		tv_current_rank = (TextView)headerView.findViewById(R.id.tv_current_rank);
		tv_total_number = (TextView)headerView.findViewById(R.id.tv_total_number);
		rl_chip_yure = (RelativeLayout)headerView.findViewById(R.id.rl_chip_yure); 
		tv_target_xingbi = (TextView)headerView.findViewById(R.id.tv_target_xingbi);
		tv_like_number = (TextView)headerView.findViewById(R.id.tv_like_number);

		tv_year_start = (TextView)headerView.findViewById(R.id.tv_year_start);
		tv_year_end = (TextView)headerView.findViewById(R.id.tv_year_end);
		tv_month = (TextView)headerView.findViewById(R.id.tv_month);
		tv_day = (TextView)headerView.findViewById(R.id.tv_day);

		rl_chip_result = (LinearLayout)headerView.findViewById(R.id.rl_chip_result);
		tv_target_xing_number = (TextView)headerView.findViewById(R.id.tv_target_xing_number);
		tv_has_xing_number = (TextView)headerView.findViewById(R.id.tv_has_xing_number);
		tv_achieve_rate = (TextView)headerView.findViewById(R.id.tv_achieve_rate);
		tv_my_insist_number = (TextView)headerView.findViewById(R.id.tv_my_insist_number);
		tv_chip_detail = (TextView)headerView.findViewById(R.id.tv_chip_detail);
		
		
		//详情
		tv_chip_detail.setOnClickListener(this);
	}


	/**
	 * Chooses the chip panel's look from c_status: "1" is in progress and shows both the progress
	 * block and the result grid, "0" is preheating and shows the start-date block, "4" ended with
	 * success, "5" failed, and any other value, null included, is treated as ended. Name and
	 * description are set in every case. For example "5" puts failure text in the result line and
	 * fills the grid through renderChipResult.
	 */
	public void fillChipData(ShowChipEntry.Entry chip) {

		if ("1".equals(chip.c_status)) { //进行中
			tv_chip_statu.setText(mContext.getString(R.string.st_hmm_text41));
			tv_chip_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_choukuanzhong); 
			renderChiping(chip); 
			rl_chip_result.setVisibility(View.VISIBLE); 
			renderChipResult1(chip); 

		}else if ("0".equals(chip.c_status)) { // 预热中
			tv_chip_statu.setText(mContext.getString(R.string.st_hmm_text40)); 
			tv_chip_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_yurezhong);  
			rl_chip_yure.setVisibility(View.VISIBLE);
			renderYuReZhong(chip);

		}else if ("4".equals(chip.c_status)){ // 结束

			tv_zhongchou_result.setText("筹款成功");
			tv_chip_statu.setText(mContext.getString(R.string.st_hmm_text42));
			tv_chip_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_jieshu); 
			rl_chip_result.setVisibility(View.VISIBLE);
			renderChipResult(chip);
		}else if ("5".equals(chip.c_status)){ // 失败
			
			tv_zhongchou_result.setText("筹款失败");
			tv_chip_statu.setText(mContext.getString(R.string.st_hmm_text42));
			tv_chip_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_jieshu); 
			rl_chip_result.setVisibility(View.VISIBLE);
			renderChipResult(chip);
		} else {// 结束
			
			tv_zhongchou_result.setText(mContext.getString(R.string.st_hmm_text42));
			tv_chip_statu.setText(mContext.getString(R.string.st_hmm_text42));
			tv_chip_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_jieshu); 
			rl_chip_result.setVisibility(View.VISIBLE);
			renderChipResult(chip);
		}
		
		tv_chip_name.setText(chip.c_name);
		tv_chip_desc.setText(chip.c_desc); 
	}

	/**
	 * Fills the in-progress block with the amount raised and a time text built from begin and end
	 * times. A c_isrank of 0 shows the no-rank view; any other value shows the current rank out of
	 * cs_profilecount.
	 */
	private void renderChiping(ShowChipEntry.Entry chip) {
		tv_has_coin.setText(String.valueOf(chip.c_has_coin));
		tv_release_time.setText(TextUtils.getShowChipReleaseTime(chip.c_begintime, chip.c_endtime));
		if (chip.c_isrank == 0) {//无排名
			ll_no_rank.setVisibility(View.VISIBLE);
			ll_rank.setVisibility(View.GONE);
		} else {
			ll_no_rank.setVisibility(View.GONE);
			ll_rank.setVisibility(View.VISIBLE);
			tv_current_rank.setText(String.valueOf(chip.csp_rank));
			tv_total_number.setText(String.valueOf(chip.cs_profilecount));
		}
	}

	/**
	 * For a running fundraiser: target, completion rate, remaining time and interest count, plus a
	 * supporter line. Example: c_has_coin "50" and c_coin "200" pass 50.0 and 200.0 to getPercent;
	 * non-numeric text throws, is logged, and the rate cell keeps its previous text.
	 */
	private void renderChipResult1(ShowChipEntry.Entry chip) { //筹款进行中显示结果
		tv_zhongchou_yichoukuan.setText(chip.c_has_coin);
		tv_zhongchou_lable1.setText("目标");
		tv_zhongchou_lable2.setText("达成率");
		tv_zhongchou_lable3.setText("剩余时间");
		tv_zhongchou_lable4.setText("感兴趣");

		tv_zhongchou_value1.setText(chip.c_coin);
		try {
			tv_zhongchou_value2.setText(TextUtils.getPercent(Float.parseFloat(chip.c_has_coin), Float.parseFloat(chip.c_coin)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_zhongchou_value4.setText(chip.c_attencount);
		
		// Overwrites the result line with the supporter count followed by a suffix.
		tv_zhongchou_result.setText(String.valueOf(chip.c_has_support) + "人支持");
		tv_zhongchou_value3.setText(TextUtils.getShowChipReleaseTime(chip.c_begintime, chip.c_endtime));
	}

	/**
	 * For an ended fundraiser: same as renderChipResult1 except the third cell shows the supporter
	 * count instead of remaining time, and the result line keeps the text fillChipData set.
	 */
	private void renderChipResult(ShowChipEntry.Entry chip) { //筹款结束显示结果
		tv_zhongchou_yichoukuan.setText(chip.c_has_coin);
		tv_zhongchou_lable1.setText("目标");
		tv_zhongchou_lable2.setText("达成率");
		tv_zhongchou_lable3.setText("支持");
		tv_zhongchou_lable4.setText("感兴趣");

		tv_zhongchou_value1.setText(chip.c_coin);
		try {
			tv_zhongchou_value2.setText(TextUtils.getPercent(Float.parseFloat(chip.c_has_coin), Float.parseFloat(chip.c_coin)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_zhongchou_value3.setText(String.valueOf(chip.c_has_support) + "人");
		tv_zhongchou_value4.setText(chip.c_attencount);
	}

	/**
	 * Fills the preheating block with the target amount, the formatted interest count and the
	 * start date spread over four views. c_begintime is read as seconds and multiplied by 1000L, a
	 * long, so the Date gets milliseconds without int overflow.
	 */
	private void renderYuReZhong(ShowChipEntry.Entry chip) {
		tv_target_xingbi.setText(String.valueOf(chip.c_coin)); 
		try {
			// A non-numeric interest count throws here, is logged, and leaves the count view
			// unchanged while the date step still runs.
			tv_like_number.setText(TextUtils.getNumberFormat(Integer.parseInt(chip.c_attencount)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(chip.c_begintime * 1000L));
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January reads 0 and is shown as 1.
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);

			// A four-digit year is split: its first two digits go to tv_year_start, the remaining
			// digits plus the year suffix go to tv_year_end.
			String yearStartStr = String.valueOf(year).substring(0, 2);
			String endStartStr = String.valueOf(String.valueOf(year).substring (2, String.valueOf(year).length())) + "年"; 
			tv_year_start.setText(yearStartStr);
			SpannableString sps = new SpannableString(endStartStr);
			// Only the last character, the suffix, is drawn at 12 dip (the true flag means dip,
			// not px), so the digits keep the TextView's own size; month and day get the same
			// treatment.
			sps.setSpan(new AbsoluteSizeSpan(12 ,true), endStartStr.length() - 1, endStartStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_year_end.setText(sps);  
			
			String monthStr = String.valueOf(month) + "月"; 
			SpannableString monthMsp = new SpannableString(monthStr);
			monthMsp.setSpan(new AbsoluteSizeSpan(12 ,true), monthStr.length() - 1, monthStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_month.setText(monthMsp);
			
			String dayStr = String.valueOf(day) + "日";
			SpannableString dayMsp = new SpannableString(dayStr);
			dayMsp.setSpan(new AbsoluteSizeSpan(12 ,true), dayStr.length() - 1, dayStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_day.setText(dayMsp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.ib_share:
			if (showDetailEntry != null) {
				// The share link is the "AnchorShare" init parameter followed by the uid as a
				// query parameter, and the share image URL is empty.
				String url = InitParam.getInstance().loadInitParamsValue("AnchorShare") + "?uid=" + uid ;   
				String shareImageUrl = "";
				ShareLogic shareLogic = new ShareLogic(mContext, showDetailEntry.nickname,
						showDetailEntry.nickname + "正在直播快来看吧", shareImageUrl, url);
				shareLogic.startShare(); 
			}	
			break;
		case R.id.tv_chip_detail:{ //筹款详情
			// showChipEntry is set only by the chip task, which fillChipStatu starts only when
			// showDetailEntry.chips is non-null, so the c_id read below has its parent object.
			if (showChipEntry != null && showChipEntry.data != null) {
				JumpMethod.jumpToChipWebDetail1(mContext, showChipEntry.data.url, "",showDetailEntry.chips.c_id); 
			} 
		}
			break ; 

		case R.id.tv_capital_detail:{ //资本详情
			// By the same chain, showCapityEntry exists only after fillChipStatu found capital
			// with a cl_id.
			if (showCapityEntry != null && showCapityEntry.data != null) {
				JumpMethod.jumpToChipWebDetail1(mContext, showCapityEntry.data.url, "",showDetailEntry.capital.cl_id); 
			} 
		}
			break ; 
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();  
	}

	private TextView tv_live_statu ; 

	/**
	 * Fills the capital panel by cl_status: "0" is the issue period, showing issued and sold
	 * amounts, unit price and the user's holding; "1" is trading and any other value, null
	 * included, is suspended. Trading and suspended differ only in status text and badge: both
	 * colour the earnings circle and fill the four-cell grid.
	 */
	public void fillCapitalData(ShowCapityEntry.Entry entry) {
		if (entry != null) {
			tv_capital_name.setText(entry.cl_name);
			tv_capital_desc.setText(entry.cl_desc);
			if ("0".equals(entry.cl_status)) { // 发行期
				ll_capital_faxingqi.setVisibility(View.VISIBLE);
				tv_capital_statu.setText("发行期");
				tv_capital_statu.setBackgroundResource(R.drawable.shape_chip_statu_red1);
				tv_public_number.setText(entry.cl_coin); 
				tv_saled_number.setText(entry.cl_has_coin); 
				tv_unit_price.setText(entry.cl_unitprice); 
				tv_my_capital_number.setText(entry.cl_user_has_coin); 

			} else if ("1".equals(entry.cl_status)) { // 交易期
				ll_capital_jiaoyiqi.setVisibility(View.VISIBLE);
				tv_capital_statu.setText("交易期");
				tv_capital_statu.setBackgroundResource(R.drawable.shape_chip_statu_zise);
				
				// Earnings are multiplied by 100, so "0.05" becomes 5.0; unparseable text leaves
				// 0, which takes the red branch below.
				float userEarn =0 ; 
				try {
					userEarn = Float.parseFloat(entry.cl_user_earnings) * 100 ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Zero or positive earnings get red text and the red oval; negative earnings get
				// green text and the oval drawable named blue.
				if (userEarn >= 0) {
					ll_capital_round.setBackgroundResource(R.drawable.shape_show_detail_capital_oval_red); 
					tv_imcome_value.setTextColor(Color.parseColor("#FB2B37"));
					tv_imcome_key.setTextColor(Color.parseColor("#FB2B37"));
				}else{
					tv_imcome_value.setTextColor(Color.parseColor("#2BAE47"));
					tv_imcome_key.setTextColor(Color.parseColor("#2BAE47"));
					ll_capital_round.setBackgroundResource(R.drawable.shape_show_detail_capital_oval_blue);
				}
				// Stays "0%" when parsing fails; otherwise getPercentRate receives the same value
				// times 100 and "%" is appended.
				String incomeRate = "0%" ; 
				try {
					incomeRate = TextUtils.getPercentRate(Float.parseFloat(entry.cl_user_earnings) * 100) + "%" ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_imcome_value.setText(incomeRate); 
				tv_zhuzi_lable1.setText("发行量");
				tv_zhuzi_lable2.setText("发行单价");
				tv_zhuzi_lable3.setText("今日单价");
				tv_zhuzi_lable4.setText("感兴趣"); 
				
				tv_zhuzi_value1.setText(entry.cl_coin);
				tv_zhuzi_value2.setText(entry.cl_unitprice);
				tv_zhuzi_value3.setText(entry.cl_day_unitprice);
				tv_zhuzi_value4.setText(entry.cl_user_earnings);
			} else { // 停牌期

				// Reuses the trading-period block and the same earnings colouring, with its own
				// status text and badge.
				ll_capital_jiaoyiqi.setVisibility(View.VISIBLE);
				tv_capital_statu.setText("停牌期");
				tv_capital_statu.setBackgroundResource(R.drawable.shape_show_trailer_zhongchou_jieshu);
				
				float userEarn =0 ; 
				try {
					userEarn = Float.parseFloat(entry.cl_user_earnings) * 100 ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (userEarn >= 0) {
					ll_capital_round.setBackgroundResource(R.drawable.shape_show_detail_capital_oval_red); 
					tv_imcome_value.setTextColor(Color.parseColor("#FB2B37"));
					tv_imcome_key.setTextColor(Color.parseColor("#FB2B37"));
				}else{
					tv_imcome_value.setTextColor(Color.parseColor("#2BAE47"));
					tv_imcome_key.setTextColor(Color.parseColor("#2BAE47"));
					ll_capital_round.setBackgroundResource(R.drawable.shape_show_detail_capital_oval_blue);
				}
				
				String incomeRate = "0%" ; 
				try {
					incomeRate = TextUtils.getPercentRate(Float.parseFloat(entry.cl_user_earnings) * 100) + "%" ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				tv_imcome_value.setText(incomeRate); 
				tv_zhuzi_lable1.setText("发行量");
				tv_zhuzi_lable2.setText("发行单价");
				tv_zhuzi_lable3.setText("今日单价");
				tv_zhuzi_lable4.setText("感兴趣"); 
				tv_zhuzi_value1.setText(entry.cl_coin);
				tv_zhuzi_value2.setText(entry.cl_unitprice);
				tv_zhuzi_value3.setText(entry.cl_day_unitprice);
				tv_zhuzi_value4.setText(entry.cl_user_earnings);
			}
		}
	}

	/**
	 * Binds the views for both capital layouts, issue period and trading, and registers the
	 * capital detail click.
	 */
	private void initCapitalViews() {
		tv_capital_statu = (TextView) headerView.findViewById(R.id.tv_capital_statu);
		tv_capital_name = (TextView) headerView.findViewById(R.id.tv_capital_name);
		tv_capital_desc = (TextView) headerView.findViewById(R.id.tv_capital_desc); 
		ll_capital_faxingqi = (LinearLayout)headerView.findViewById(R.id.ll_capital_faxingqi); 
		tv_public_number = (TextView) headerView.findViewById(R.id.tv_public_number);
		tv_saled_number = (TextView) headerView.findViewById(R.id.tv_saled_number);
		tv_unit_price = (TextView) headerView.findViewById(R.id.tv_unit_price);
		tv_my_capital_number = (TextView) headerView.findViewById(R.id.tv_my_capital_number);
		ll_capital_jiaoyiqi = (LinearLayout)headerView.findViewById(R.id.ll_capital_jiaoyiqi);

		ll_capital_round = (LinearLayout)headerView.findViewById(R.id.ll_capital_round);
		tv_imcome_value = (TextView) headerView.findViewById(R.id.tv_imcome_value);
		tv_imcome_key = (TextView) headerView.findViewById(R.id.tv_imcome_key);
		tv_has = (TextView) headerView.findViewById(R.id.tv_has);
		tv_unit = (TextView) headerView.findViewById(R.id.tv_unit);
		tv_today_unit = (TextView) headerView.findViewById(R.id.tv_today_unit);
		tv_capital_detail = (TextView) headerView.findViewById(R.id.tv_capital_detail);
		
		
		//详情
		tv_capital_detail.setOnClickListener(this);
	}
}
