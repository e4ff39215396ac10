/*
 * Lets the user pick an address one level at a time from a local SQLite region database, opening a
 * new instance of this same screen for each level: province, then city, then zone. Each instance
 * reads its level from the "type" extra, fills the lives list and the list view, and forwards the
 * chosen names and ids plus the "userId" and "Flag" extras to the next instance. When a picked
 * city has no zones, or a zone is picked, saveAddres joins the names and either sends them to the
 * server (Flag 0) or posts them on the EventBus. Every instance registers on the EventBus, so the
 * "e_message_user_modify_address" tag closes the whole chain of screens at once.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.adapter.LiveAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.LiveModel;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.SQLdm;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityAddress extends SwipeBackActivityBase {
	private ProgressHUD _pdPUD;
	/**
	 * Level shown by this instance: "province", "city" or "zone", read from the intent in
	 * initDate.
	 */
	private String type;
	private ListView lv_modify_province;
	/**
	 * Read from the "Flag" extra (default 0) and passed on to each deeper level; 0 makes
	 * saveAddres send the address to the server, any other value makes it only broadcast the
	 * address as events.
	 */
	private int flag;

	/**
	 * Rows for the current level only, one entry per list item; the click handler looks entries up
	 * by list position, so this list must keep the same order as the adapter built over it.
	 */
	private final List<LiveModel> lives = new ArrayList<LiveModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_modify_address);
		// Paired with unregister in onDestroy; while registered, onEventMainThread can close this
		// screen.
		EventBus.getDefault().register(this);
		initTitle();
		initViews();
		// initDate must run after initViews because the loaders set an adapter on
		// lv_modify_province, which initViews assigns.
		initDate();

	}

	// 标题栏
	private void initTitle() {
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.title_bar);
		rl_title.setVisibility(View.VISIBLE);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(this.getString(R.string.st_hmm_text4014));
	
	}

	// 初始化控件
	private void initViews() {
		lv_modify_province = (ListView) findViewById(R.id.lv_modify_province);
		lv_modify_province
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes lives directly, since the adapter was built over that
						// same list.
						LiveModel.LiveData data = lives.get(position).data;
						String name = data.name;
						String id2 = data.id;
						// type is set only in initDate from the "type" extra; any value other than
						// "province" or "city" falls through to the zone branch.
						if (type.equals("province")) {
							Intent intent = new Intent(mContext,
									ActivityAddress.class);
							intent.putExtra("provinceName", name);
							intent.putExtra("provinceId", id2);
							intent.putExtra("type", "city");
							intent.putExtra("userId",
									getIntent().getStringExtra("userId"));
							intent.putExtra("Flag", flag);
							// This province screen stays open underneath and is closed later by
							// the modify-address event.
							enterActivityWithoutFinish(intent);
						} else if (type.equals("city")) {
							// isZoneEmpty returns true when the city does have zone rows, so this
							// branch opens a zone screen and copies the province extras forward,
							// because the new intent starts with no extras.
							if (isZoneEmpty(id2)) {
								Intent intent = new Intent(
										ActivityAddress.this,
										ActivityAddress.class);
								intent.putExtra("provinceName",
										getIntent()
												.getStringExtra("provinceName"));
								intent.putExtra("provinceId",
										getIntent().getStringExtra("provinceId"));
								intent.putExtra("userId",
										getIntent().getStringExtra("userId"));
								intent.putExtra("cityName", name);
								intent.putExtra("cityId", id2);
								intent.putExtra("type", "zone");
								intent.putExtra("Flag", flag);
								enterActivityWithoutFinish(intent);

							} else {
								// No zones: the city is written into this screen's own intent,
								// because saveAddres reads every name from getIntent().
								Intent intent = getIntent();
								intent.putExtra("cityName", name);
								intent.putExtra("cityId", id2);
								saveAddres();
							}
						} else {
							// Zone screen: the picked zone joins the province and city extras
							// already carried in this intent before saving.
							Intent intent = getIntent();
							intent.putExtra("zoneName", name);
							intent.putExtra("zoneId", id2);
							saveAddres();
						}
					}
				});
	}

	// 初始化逻辑，数据
	private void initDate() {
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
			flag = getIntent().getIntExtra("Flag", 0);
			// A value other than the three level names loads nothing and leaves the list without
			// an adapter.
			if (type.equals("province")) { // 加载省份
				initProvince();
			} else if (type.equals("city")) { // 加载城市
				String proID = this.getIntent().getStringExtra("provinceId");
				initCityList(proID);
			} else if (type.equals("zone")) { // 加载地区
				String cityID = this.getIntent().getStringExtra("cityId");
				initZoneList(cityID);
			}
		}
	}

	// 初始化省份
	private void initProvince() {
		SQLdm sqLdm = new SQLdm();
		SQLiteDatabase db = sqLdm.openDatabase(mContext);
		// Each province's ProSort column serves as its id, which the city screen later matches
		// against T_City.ProID.
		Cursor cs = db.rawQuery("select * from T_Province where ProSort", null);
		while (cs.moveToNext()) {
			LiveModel live = new LiveModel();
			live.data.name = cs.getString(cs.getColumnIndex("ProName"));
			live.data.id = cs.getString(cs.getColumnIndex("ProSort"));
			live.type = "1";
			lives.add(live);
			Log.i("lives", lives.size() + "");
		}
		// The cursor and database are closed before the adapter is set, since the rows have
		// already been copied into lives.
		cs.close();
		db.close();
		LiveAdapter adapter = new LiveAdapter(lives, mContext);
		lv_modify_province.setAdapter(adapter);
	}

	// 初始化城市
	private void initCityList(String proID) {
		SQLdm sqLdm = new SQLdm();
		SQLiteDatabase db = sqLdm.openDatabase(getApplicationContext());
		Cursor cs = db.rawQuery("select * from T_City where ProID = ?",
				new String[] { proID });
		while (cs.moveToNext()) {
			LiveModel live = new LiveModel();
			live.data.name = cs.getString(cs.getColumnIndex("CityName"));
			// CitySort serves as the city id, so T_Zone.CityID is matched against it both in
			// isZoneEmpty and on the zone screen.
			live.data.id = cs.getString(cs.getColumnIndex("CitySort"));
			live.type = "2";
			lives.add(live);
		}
		cs.close();
		db.close();
		LiveAdapter cityAdapter = new LiveAdapter(lives, this);
		lv_modify_province.setAdapter(cityAdapter);
	}

	// 初始化区
	private void initZoneList(String cityID) {
		SQLdm sqLdm = new SQLdm();
		SQLiteDatabase db = sqLdm.openDatabase(getApplicationContext());
		Cursor cs = db.rawQuery("select * from T_Zone where CityID = ?",
				new String[] { cityID });
		while (cs.moveToNext()) {
			LiveModel live = new LiveModel();
			live.data.name = cs.getString(cs.getColumnIndex("ZoneName"));
			live.data.id = cs.getString(cs.getColumnIndex("ZoneID"));
			live.type = "2";
			lives.add(live);
		}
		cs.close();
		db.close();
		LiveAdapter cityAdapter = new LiveAdapter(lives, this);
		lv_modify_province.setAdapter(cityAdapter);
	}

	// 判断是否有区
	private boolean isZoneEmpty(String cityID) {
		SQLdm sqLdm = new SQLdm();
		SQLiteDatabase db = sqLdm.openDatabase(getApplicationContext());
		Cursor cs = db.rawQuery("select * from T_Zone where CityID = ?",
				new String[] { cityID });
		int count = cs.getCount();
		cs.close();
		db.close();
		return count > 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers this on the main thread; every registered instance receiving the
	 * "e_message_user_modify_address" tag finishes, so one post closes the province, city and zone
	 * screens together.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("e_message_user_modify_address"
				.equalsIgnoreCase(actiontag.getMessageTag())) {
			finish();
		}
	}

	// 保存地址
	private void saveAddres() {
		String province = getIntent().getStringExtra("provinceName");
		String city = getIntent().getStringExtra("cityName");
		String zone = getIntent().getStringExtra("zoneName");
		String params = "";
		// Example: province "P", city "C", zone "Z" give "P·C·Z"; a null or empty zone gives
		// "P·C".
		if ((zone != null) && !"".equals(zone)) {
			params = province + "·" + city + "·" + zone;
		} else {
			params = province + "·" + city;
		}
		if (flag == 0) {
			modifyAddrTask(getIntent().getStringExtra("userId"), params);
		} else {
			// Non-zero flag: no server call; the address goes out in the "Address" extra. The
			// first tag closes every open address screen through onEventMainThread, and the second
			// carries the same intent under a tag this class does not handle.
			Intent intent = new Intent();
			intent.putExtra("Address", params);
			EventBus.getDefault().post(
					new EventAction(intent,
							"e_message_user_modify_address"));
			EventBus.getDefault().post(
					new EventAction(intent,
							"e_message_user_select_address"));
		}
	}

	/**
	 * Runs UserUtil.editUserAddress on a background thread with the params user id, then address;
	 * it keeps its own progress dialog field, separate from the activity's _pdPUD.
	 */
	private class ModifyAddrTask extends AsyncTask<String, Void, UserModel> {

		private ProgressHUD _pdPUD;

		@Override
		protected UserModel doInBackground(String... params) {
			return UserUtil.editUserAddress(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(ActivityAddress.this, "", true, true,
					null);
		}

		@Override
		protected void onPostExecute(UserModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// A non-null model counts as success: the cached user info is replaced, this screen
			// finishes and the modify-address event closes the remaining address screens.
			if (result != null) {
				UserInfo userInfo = result.result;
				UserManager.getInstance().updateUserInfo(userInfo);
				T.showLong(mContext,
						getString(R.string.st_hmm_text4002));
				ActivityAddress.this.finish();
				EventBus.getDefault().post(
						new EventAction(null,
								"e_message_user_modify_address"));
			} else {
				T.showShort(mContext,
						getString(R.string.st_hmm_text4003));
			}
		}

	}

	/**
	 * Volley version of the save: params[0] is the user id and params[1] the joined address. The
	 * dialog is kept in the activity field so that both callbacks can dismiss it.
	 */
	private void modifyAddrTask(String... params) {
		_pdPUD = ProgressHUD.show(ActivityAddress.this, "", true, true, null);
		UserUtilVolley.editUserAddress(params[0], params[1], mContext,
				new VolleyRequest.IVolleyResListener<UserModel>() {

					@Override
					public void onSuccess(UserModel result) {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						// Success also needs a non-null inner result, since it replaces the cached
						// user info; otherwise the failure toast is shown and the screen stays
						// open.
						if (result != null && result.result != null) {
							UserInfo userInfo = result.result;
							UserManager.getInstance().updateUserInfo(userInfo);
							T.showLong(mContext,
									getString(R.string.st_hmm_text4002));
							// Finishing this instance and then posting the tag closes the earlier
							// province and city screens as well.
							ActivityAddress.this.finish();
							EventBus.getDefault()
									.post(new EventAction(
											null,
											"e_message_user_modify_address"));
						} else {
							T.showShort(mContext,
									getString(R.string.st_hmm_text4003));
						}
					}

					@Override
					public void onError() {
						if (_pdPUD != null) {
							_pdPUD.dismiss();
						}
						T.showShort(mContext,
								getString(R.string.st_hmm_text4003));
					}
				});
	}
}
