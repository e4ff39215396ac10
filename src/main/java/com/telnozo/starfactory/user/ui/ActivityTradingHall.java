/*
 * Lists trading hall entries in a pull-to-refresh list and filters them locally by the text of a
 * search box. GetTradingHall fetches the entries off the main thread on every resume and every
 * pull. Two lists are kept: hallstmp holds the last non-empty load, and hallsshow holds what the
 * adapter shows, which is either that same list or a filtered copy built by find. Tapping an item
 * passes the matching hallsshow entry to the purchase screen, so hallsshow is always swapped
 * together with the adapter. The two header tabs only recolour their labels and toggle sets of
 * indicator images.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.leaderboard.SlideShowView;
import com.telnozo.starfactory.user.adapter.TradingHallAdapter;
import com.telnozo.starfactory.user.logic.TradingHallUtils;
import com.telnozo.starfactory.user.model.TradingHallModel;
import com.telnozo.starfactory.view.ProgressHUD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityTradingHall extends ActivityBase {
	private static final String TAG="ActivityTradingHall";
	private TextView tv_left,tv_right;
	private LinearLayout lv_left,lv_right;
	private ImageButton ib_menu;
	private ImageView ivDeleteText,img_sy_1,img_sy_2,img_sy_3,img_sy_4,img_zx_1,img_zx_2,img_zx_3,img_zx_4;
	private EditText etSearch;
	private PullToRefreshListView lv_tradinghall; 
	/**
	 * Sent as the first request argument; nothing in this class changes it, so every load starts
	 * at 0.
	 */
	private int pageCount=0;
	/**
	 * Sent as the second argument and raised by 5 on each pull-up, so more rows come back from the
	 * same start: 5, then 10, then 15.
	 */
	private int pageSize=5;
	/**
	 * Last non-empty load and the source that the search filters; it starts empty, so typing
	 * before the first load filters nothing.
	 */
	private List<TradingHallModel.TradingHall> hallstmp =new ArrayList<TradingHallModel.TradingHall>();
	/**
	 * The list currently bound to the adapter; it is compared by identity with hallstmp to tell
	 * whether a filter is in effect.
	 */
	private List<TradingHallModel.TradingHall> hallsshow;
	/**
	 * Flip flags for the two image sets: each click on a tab alternates one set and flips its
	 * flag, and a click on the other tab resets that flag to true.
	 */
	private boolean picleft=false;
	private boolean picright=true;
	private ProgressHUD _pdPUD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tradinghall);
		// Shared static state on SlideShowView: this screen installs its own four slide images and
		// replaces whatever was set before.
		SlideShowView.imageUrlstep=null;
		SlideShowView.imageUrlstep=new String[]{
				
				"http://slides.example/image.png",
				"http://slides.example/image2.png",
				"http://slides.example/image4.png", 
				"http://slides.example/image6.png"
				};
		initview();
		
	}
	private void initview(){
		lv_tradinghall=(PullToRefreshListView)findViewById(R.id.lv_tradinghall);
		// BOTH enables pull-down for reload and pull-up for load more; the labels below go only to
		// the footer, because the second argument of getLoadingLayoutProxy is true.
		lv_tradinghall.setMode(PullToRefreshBase.Mode.BOTH);
		lv_tradinghall.getLoadingLayoutProxy(false, true)
		.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		lv_tradinghall.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");// 刷新时
		lv_tradinghall.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载更多...");// 上拉达到一定距离时，显示的提示
		lv_tradinghall.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The search box is cleared first, so afterTextChanged sees an empty string, hides
				// the delete icon and shows the last loaded list unfiltered. No filter runs on the reloaded list.
				etSearch.setText("");
                new GetTradingHall().execute(pageCount+"",pageSize+"");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				etSearch.setText("");
				// More rows come from asking for a larger first page, not the next page: after two
				// pulls the request is (0, 15), and the whole list is replaced.
				pageSize+=5;
                new GetTradingHall().execute(pageCount+"",pageSize+"");
			}
			
		});
		ib_menu=(ImageButton)findViewById(R.id.ib_menu);
		lv_left=(LinearLayout)findViewById(R.id.lv_left);
		tv_left=(TextView)findViewById(R.id.tv_left);
		tv_right=(TextView)findViewById(R.id.tv_right);
		img_sy_1=(ImageView)findViewById(R.id.img_sy_1);
		img_sy_2=(ImageView)findViewById(R.id.img_sy_2);
		img_sy_3=(ImageView)findViewById(R.id.img_sy_3);
		img_sy_4=(ImageView)findViewById(R.id.img_sy_4);
		img_zx_1=(ImageView)findViewById(R.id.img_zx_1);
		img_zx_2=(ImageView)findViewById(R.id.img_zx_2);
		img_zx_3=(ImageView)findViewById(R.id.img_zx_3);
		img_zx_4=(ImageView)findViewById(R.id.img_zx_4);
		// Left tab: marks its label, fixes the zx images at 1 and 2, and alternates the sy images;
		// since picleft starts false, the first click shows sy_3 and sy_4 and the second shows
		// sy_1 and sy_2.
		lv_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 tv_left.setTextColor(getResources().getColor(R.color.thall_tv_checked));
				 tv_right.setTextColor(getResources().getColor(R.color.thall_tv_unchecked));
				 img_zx_1.setVisibility(View.VISIBLE);
				 img_zx_2.setVisibility(View.VISIBLE);
				 img_zx_3.setVisibility(View.GONE);
				 img_zx_4.setVisibility(View.GONE);
				 picright=true;
				 if(picleft){
					 img_sy_1.setVisibility(View.VISIBLE);
					 img_sy_2.setVisibility(View.VISIBLE);
					 img_sy_3.setVisibility(View.GONE);
					 img_sy_4.setVisibility(View.GONE);
					 picleft=false;
				 }
				 else{
					 img_sy_1.setVisibility(View.GONE);
					 img_sy_2.setVisibility(View.GONE);
					 img_sy_3.setVisibility(View.VISIBLE);
					 img_sy_4.setVisibility(View.VISIBLE);
					 picleft=true;
				 }
			}
			
		});
		lv_right=(LinearLayout)findViewById(R.id.lv_right);
		// Right tab mirrors the left one: it fixes the sy images at 1 and 4 and alternates the zx
		// images between 1 and 4 and 2 and 3, starting with 1 and 4 because picright begins true.
		lv_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 tv_right.setTextColor(getResources().getColor(R.color.thall_tv_checked));
				 tv_left.setTextColor(getResources().getColor(R.color.thall_tv_unchecked));
				 img_sy_1.setVisibility(View.VISIBLE);
				 img_sy_2.setVisibility(View.GONE);
				 img_sy_3.setVisibility(View.GONE);
				 img_sy_4.setVisibility(View.VISIBLE);
				 picleft=true;
				 if(picright){
					 img_zx_1.setVisibility(View.VISIBLE);
					 img_zx_2.setVisibility(View.GONE);
					 img_zx_3.setVisibility(View.GONE);
					 img_zx_4.setVisibility(View.VISIBLE);
					 picright=false;
				 }
				 else{
					 img_zx_1.setVisibility(View.GONE);
					 img_zx_2.setVisibility(View.VISIBLE);
					 img_zx_3.setVisibility(View.VISIBLE);
					 img_zx_4.setVisibility(View.GONE);
					 picright=true;
				 }
			}
			
		});
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		etSearch = (EditText) findViewById(R.id.etSearch);
	
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Empty text restores the full list; the identity check skips rebuilding the
				// adapter when no filter is active.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
					if(hallsshow!=hallstmp){
						hallsshow=hallstmp;
						lv_tradinghall.setAdapter(new TradingHallAdapter(hallstmp, ActivityTradingHall.this,mListener));
					}
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
					// Before a load has filled hallstmp, typing leaves the list as it is.
					if(hallstmp.size()>0){
						String stmp=s.toString();
						find(stmp);
					}
					
				}
			}
		});
		
		ib_menu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	/**
	 * Case-sensitive substring match on each entry's sale name, kept in load order; for example
	 * "ab" keeps "cab" but not "AB". The copy becomes hallsshow, so item taps index the filtered
	 * rows.
	 */
	private void find(String name){
		List<TradingHallModel.TradingHall> halls=new ArrayList<TradingHallModel.TradingHall>();
		for(int i=0;i<hallstmp.size();i++){
			if(hallstmp.get(i).sale.cl_name.contains(name)){
				halls.add(hallstmp.get(i));
			}
		}
		hallsshow=halls;
		TradingHallAdapter adapter=new TradingHallAdapter(halls, ActivityTradingHall.this,mListener);
		lv_tradinghall.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv_tradinghall.onRefreshComplete();
		Log.i(TAG,halls.size()+"   halls");
	}
	@Override
	protected void onResume() {
		
		super.onResume();
        // Runs on first start as well as on each return, so the list is refetched with the current
        // pageSize each time the screen comes back.
        new GetTradingHall().execute(pageCount+"",pageSize+"");
	}

	private class GetTradingHall extends AsyncTask<String, Void, List<TradingHallModel.TradingHall>>{
		@Override
		protected List<TradingHallModel.TradingHall> doInBackground(
				String... params) {
				return TradingHallUtils.GetTradingHall(params[0],params[1]);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(final List<TradingHallModel.TradingHall> result) {
			super.onPostExecute(result);
			if(_pdPUD!=null){
				_pdPUD.dismiss();	
				}
	
				// An empty or failed load keeps the previous lists and adapter. Both fields get
				// the same instance, so afterTextChanged sees no filter active, and any search
				// text still in the box is not applied to the new list.
				if(result!=null&&result.size()>0){
					Log.i(TAG, result.size()+"");
					hallstmp=result;
					hallsshow=result;
				TradingHallAdapter adapter=new TradingHallAdapter(result, ActivityTradingHall.this,mListener);
				lv_tradinghall.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				Log.i(TAG,hallstmp.size()+"    hallstmp");
				}
				// Called on every outcome, so the pull header or footer stops spinning even when
				// nothing loaded.
				lv_tradinghall.onRefreshComplete();
		}

}
	/**
	 * position is used as an index into hallsshow, the list shown (the last loaded or its search result).
	 */
	private TradingHallAdapter.MyClickListener mListener = new TradingHallAdapter.MyClickListener() {
		@Override
		public void myOnClick(View v, int position) {
			Intent intent =new Intent(ActivityTradingHall.this,AcitivityBuyCapitalinJection.class);
			 Bundle bundle =new Bundle();
			 // The entry is cast to Serializable for the bundle, so TradingHall has to implement
			 // it or the tap throws.
			 bundle.putSerializable("hall", (Serializable) hallsshow.get(position));
			 intent.putExtras(bundle);
			 startActivity(intent);
		}
	};
}
