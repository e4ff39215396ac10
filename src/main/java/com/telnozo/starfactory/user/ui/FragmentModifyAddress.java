/*
 * Province picker for changing the user's address. On first view creation it reads every
 * T_Province row from the database opened by SQLdm into LiveModel entries and shows them through
 * LiveAdapter. Tapping a row starts ActivityAddress with that province's name and id, type "city"
 * and the user id. The fragment is registered on EventBus from onCreate to onDestroy, and an
 * "e_message_user_modify_address" event is passed on to the ModifyFinishListener.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.user.adapter.LiveAdapter;
import com.telnozo.starfactory.user.model.LiveModel;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.SQLdm;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentModifyAddress extends FragmentBase {

	private ListView lv_modify_province;
	private UserInfo user;
	/**
	 * Same list the adapter is built from, so a list position indexes straight into it.
	 */
	private final List<LiveModel> lives = new ArrayList<LiveModel>();

	private View v;

	public static FragmentModifyAddress newInstance(UserInfo userInfo) {
		FragmentModifyAddress fragment = new FragmentModifyAddress();
		// The user is kept in a field, not in arguments; it must be non-null when a row is tapped,
		// because the click handler reads user.id.
		fragment.user = userInfo;
		return fragment;
	}

	/**
	 * Optional; while it is null, the modify-address event is received but ignored.
	 */
	private ModifyFinishListener modifyFinishListener;

	public void setModifyFinishListener(
			ModifyFinishListener modifyFinishListener) {
		this.modifyFinishListener = modifyFinishListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy, so events reach this fragment
		// for its whole lifetime, even when no view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.layout_user_modify_address,
					container, false);
			initViews(v);
		}

		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}

		return v;
	}

	private void initViews(View rootView) {

		lv_modify_province = (ListView) rootView
				.findViewById(R.id.lv_modify_province);

		lv_modify_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the clicked position, which matches the index in lives because the
				// adapter shows that same list.
				String province = lives.get(arg2).data.name;
				String ProID = lives.get(arg2).data.id;

				Intent intent = new Intent(mContext, ActivityAddress.class);
				intent.putExtra("provinceName", province);
				intent.putExtra("provinceId", ProID);
				intent.putExtra("type", "city");
				// A null user id is sent as an empty string.
				intent.putExtra("userId", user.id == null ? "" : user.id);
				enterActivityWithoutFinish(intent);
			}
		});
		initDate();
	}

	/**
	 * Copies the name from ProName and the id from ProSort for each returned row, tags each entry
	 * with type "1", and closes the cursor and database before building the adapter. The entries
	 * hold copied strings, so closing first is fine.
	 */
	private void initDate() {
		SQLdm s = new SQLdm();
		SQLiteDatabase db = s.openDatabase(mContext);
		Cursor cursor = db.rawQuery("select * from T_Province where ProSort",
				null);

		while (cursor.moveToNext()) {
			LiveModel live = new LiveModel();
			live.data.name = cursor.getString(cursor.getColumnIndex("ProName"));
			live.data.id = cursor.getString(cursor.getColumnIndex("ProSort"));
			live.type = "1";
			lives.add(live);
			Log.i("lives", "" + lives.size());
		}
		cursor.close();
		db.close();
		LiveAdapter adapter = new LiveAdapter(lives, mContext);
		lv_modify_province.setAdapter(adapter);

	}

	/**
	 * EventBus delivers events to a method with this name on the main thread, and the tag is
	 * compared ignoring case.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("e_message_user_modify_address".equalsIgnoreCase(actiontag
				.getMessageTag())) {
			if (modifyFinishListener != null) {
				modifyFinishListener.modifyFinish();
			}
		}
	}
}
