/*
 * Lets the user edit one field of their profile: avatar, nickname, signature, sex, age, place of
 * residence, phone number or self-introduction. The "type" extra picks the field; initData shows
 * only that field's panel, and the save button's switch on the same TYPE sends the value. Every
 * change ends in EditUserDataAys, which posts reg_id, a field key and the value off the UI thread.
 * The phone path first starts a countdown timer and an SMS request, then checks the code. The
 * residence path walks province, city and zone lists read from a local SQLite database and submits
 * when a zone is tapped.
 */
package com.telnozo.starfactory.user.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.user.adapter.LiveAdapter;
import com.telnozo.starfactory.user.logic.EditUserDataUtils;
import com.telnozo.starfactory.user.model.LiveModel;
import com.telnozo.starfactory.user.model.VerifyResult;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.BitmapUtils;
import com.telnozo.starfactory.utils.SQLdm;
import com.telnozo.starfactory.view.CircleImageView;
import com.telnozo.starfactory.view.ProgressHUD;
import com.telnozo.starfactory.view.wheelview.OnWheelScrollListener;
import com.telnozo.starfactory.view.wheelview.WheelView;
import com.telnozo.starfactory.view.wheelview.adapter.NumericWheelAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each edit path passes reg_id as the first parameter of EditUserDataAys, so the launching intent
 * has to supply "reg_id" for any change to be sent.
 */
@SuppressLint("NewApi")
public class ActivityModifyInformation extends SwipeBackActivityBase {

	private TextView tv_title, tv_save, tv_age, tv_xingzuo;
	private RelativeLayout rv_age, rv_xuanze, rv_pai;
	/**
	 * A single Timer is created in initView and reused for each countdown; onDestroy cancels it,
	 * which also ends its background thread.
	 */
	private Timer timer;
	/**
	 * Holds the current countdown task so a new request or a failed request can cancel it before
	 * another one runs.
	 */
	private TimerTask timerTask;
	private CircleImageView imageView = null;
	/**
	 * mHeadImg and bigbase64 are set only in onActivityResult; saving the avatar uploads bigbase64
	 * only once mHeadImg has been set.
	 */
	private Bitmap mHeadImg;
	private String bigbase64;
	/**
	 * These two values double as startActivityForResult request codes; the camera crop step also
	 * reports back under PIC_FROM＿LOCALPHOTO, so both image sources end in the same decode branch.
	 */
	private final int PIC_FROM_CAMERA = 1; // 通过相机拍照获取图片
	private final int PIC_FROM＿LOCALPHOTO = 0; // 从本地相册获取图片
	private LinearLayout ly_phone, ly_sex, userprofile, ly_introduce,
			ly_signature, ly_nickname, ly_live;
	private LayoutInflater inflater = null;
	private String name, phone, signature, profile, reg_id, reg_head;
	/**
	 * Starting position of the date wheels; mMonth is zero-based, so getDataPick adds 1 before
	 * using it.
	 */
	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;
	private View view = null;
	private LinearLayout ll;
	/**
	 * Selects the field being edited: 0 avatar, 1 nickname, 2 signature, 3 sex, 4 age, 5
	 * residence, 6 phone, 7 introduction.
	 */
	private int TYPE;
	private String introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) { // activity创建时被回调
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modifyinformation);
		// 获取曾经传过来的值
		Intent intent = getIntent();
		// A missing "type" extra falls back to 0, the avatar screen.
		TYPE = intent.getIntExtra("type", 0);
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		signature = intent.getStringExtra("signature");
		profile = intent.getStringExtra("userprofile");
		reg_id = intent.getStringExtra("reg_id");
		// reg_head is read from the same "userprofile" extra as profile and is passed to
		// ImageLoader as an image address for the avatar preview.
		reg_head = intent.getStringExtra("userprofile");
		introduction = intent.getStringExtra("introduction");
		initTitle();
		initView();
	}

	private void initTitle() {
		ImageButton ib_menu = (ImageButton) findViewById(R.id.ib_menu);
		ib_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save dispatches on the same TYPE as initData; there is no case 5 because a
				// residence is sent when a zone row is tapped, and that screen hides this button.
				switch (TYPE) {
				// 头像
				case 0:
					if (mHeadImg != null) {
						if (!bigbase64.isEmpty()) {
							new EditUserDataAys().execute(new String[] { reg_id,
									"reg_head", bigbase64 });
						}
					}
					// finish runs whether or not an upload was started; a started AsyncTask still
					// runs and shows its toast afterwards.
					finish();
					break;
				case 1: // 昵称
					String nickname = et_nickname.getText().toString();
					new EditUserDataAys().execute(new String[] { reg_id,
							"reg_nickname", nickname });
					finish();

					break;
				case 2:// 签名
					String qianming = et_signature.getText().toString();
					new EditUserDataAys().execute(new String[] { reg_id,
							"reg_signature", qianming });
					finish();

					break;
				case 3:// 性别
					// The sex value is taken from the radio group at save time, not from the sex
					// field: rb_nv gives 1 and any other choice, including none, gives 0.
					int rbId = rg_sex.getCheckedRadioButtonId();
					Log.i("sexid", rbId + "");
					int sex = 0;
					if (rbId == R.id.rb_nv) {
						sex = 1;
					} else {
						sex = 0;
					}
					Log.i("sex", sex + "");
					new EditUserDataAys().execute(new String[] { reg_id,
							"reg_sex", sex + "" });
					finish();

					break;
				case 4:// 年龄
					// Sends tv_age's text as displayed; after a wheel scroll that is the whole
					// number of years followed by "岁".
					String age = tv_age.getText().toString();
					new EditUserDataAys().execute(new String[] { reg_id,
							"reg_age", age });
					finish();

					break;
				case 6:// 电话
					String text = et_phone.getText().toString();
					phone = text;
					// Both the number and the code must be non-empty before verification starts;
					// phone is updated first because preparedRegister sends that field.
					String yzm = et_yzm.getText().toString().trim();
					if (!text.isEmpty()) {
						if (!yzm.isEmpty()) {
							new CheckVerifyTask() {
							}.execute(new String[] { text, yzm });
							// The activity closes right after the check task starts; the task's
							// onPostExecute still sends the number if the check succeeds.
							finish();
						} else {
							Toast.makeText(mContext, "验证码不能为空", 1000).show();
						}
					} else {
						Toast.makeText(mContext, "手机号不能为空", 1000).show();
					}
					break;
				case 7:// 自我介绍
					String introduce = et_introduce.getText().toString();
					new EditUserDataAys().execute(new String[] { reg_id,
							"reg_introduce", introduce });
					finish();
					break;
				}
			}
		});
	}

	private EditText et_nickname, et_introduce, et_phone, et_signature, et_yzm;
	private ListView lv_province, lv_zone, lv_city;
	private Button bt_verify;

	/**
	 * All views must be looked up before initData, which hides and shows them for the chosen TYPE.
	 */
	private void initView() { // 初始化控件
		tv_title = (TextView) findViewById(R.id.tv_title);
		rv_xuanze = (RelativeLayout) findViewById(R.id.rv_xuanze);
		rv_pai = (RelativeLayout) findViewById(R.id.rv_pai);
		imageView = (CircleImageView) findViewById(R.id.iv_userprofile);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_introduce = (EditText) findViewById(R.id.et_introduce);
		lv_province = (ListView) findViewById(R.id.lv_province);
		lv_zone = (ListView) findViewById(R.id.lv_zone);
		lv_city = (ListView) findViewById(R.id.lv_city);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		et_phone = (EditText) findViewById(R.id.et_phone);
		bt_verify = (Button) findViewById(R.id.bt_verify);
		et_signature = (EditText) findViewById(R.id.et_signature);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		// The enabled check lets taps be ignored while a countdown is running, since
		// getVerification disables the button until the countdown ends or the request fails.
		bt_verify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bt_verify.isEnabled()) {
					getVerification();
				}
			}
		});
		// Keeps the sex field in step with the radio buttons; the save handler reads the group
		// directly instead of this field.
		rg_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() { // 性别

					@Override
					public void onCheckedChanged(RadioGroup arg0, int ID) {
						if (ID == R.id.rb_nan) {
							sex = 0;
						} else if (ID == R.id.rb_nv) {
							sex = 1;
						}
					}
				});

		ly_sex = (LinearLayout) findViewById(R.id.ly_sex);
		userprofile = (LinearLayout) findViewById(R.id.ly_userprofile);
		ly_signature = (LinearLayout) findViewById(R.id.ly_signature);
		ly_nickname = (LinearLayout) findViewById(R.id.ly_nickname);
		rv_age = (RelativeLayout) findViewById(R.id.rv_age);
		ly_live = (LinearLayout) findViewById(R.id.ly_live);
		ly_phone = (LinearLayout) findViewById(R.id.ly_phone);
		ly_introduce = (LinearLayout) findViewById(R.id.ly_introduce);
		timer = new Timer();

		// 省份
		lv_province.setOnItemClickListener(new OnItemClickListener() { // 查询城市
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// ProID is the province's ProSort column value as stored by initData, and
						// it is the key used to select rows from T_City.
						String province = lives.get(arg2).data.name;
						String ProID = lives.get(arg2).data.id;
						liveData = province;
						lv_province.setVisibility(View.GONE);
						// A database is opened for each tap, and the cursor is closed once all its
						// rows have been copied into LiveModel objects.
						SQLdm s = new SQLdm();
						SQLiteDatabase db = s
								.openDatabase(getApplicationContext());
						Cursor cursor = db.rawQuery(
								"select * from T_City where ProID = ?",
								new String[] { ProID });
						while (cursor.moveToNext()) {
							LiveModel live = new LiveModel();
							live.data.name = cursor.getString(cursor
									.getColumnIndex("CityName"));
							live.data.id = cursor.getString(cursor
									.getColumnIndex("CitySort"));
							// City and zone rows are tagged "2" and province rows "1"; LiveAdapter
							// receives the tag with each row.
							live.type = "2";
							citylives.add(live);

							Log.i("citylives", citylives.size() + "");
						}
						cursor.close();
						LiveAdapter cityAdapter = new LiveAdapter(citylives,
								ActivityModifyInformation.this);
						lv_city.setAdapter(cityAdapter);
						cityAdapter.notifyDataSetChanged();
						lv_city.setVisibility(View.VISIBLE);
					}
				});

		// 城市
		lv_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String CityName = citylives.get(arg2).data.name;
				String CityID = citylives.get(arg2).data.id;
				// The location string grows one level per tap, joined by a middle dot: province,
				// then province·city, then province·city·zone.
				liveData += "·" + CityName;
				SQLdm s = new SQLdm();
				SQLiteDatabase db = s.openDatabase(getApplicationContext());
				Cursor cursor = db.rawQuery(
						"select * from T_Zone where CityID = ?",
						new String[] { CityID });
				while (cursor.moveToNext()) {
					LiveModel live = new LiveModel();
					live.data.name = cursor.getString(cursor
							.getColumnIndex("ZoneName"));
					live.data.id = cursor.getString(cursor
							.getColumnIndex("ZoneID"));
					live.type = "2";
					zonelives.add(live);

					Log.i("zonelives", zonelives.size() + "");
				}
				cursor.close();
				LiveAdapter zoneAdapter = new LiveAdapter(zonelives,
						ActivityModifyInformation.this);
				lv_zone.setAdapter(zoneAdapter);
				zoneAdapter.notifyDataSetChanged();
				// Only one list is visible at a time, so the next level takes the province list's
				// place on screen.
				lv_city.setVisibility(View.GONE);
				lv_province.setVisibility(View.GONE);
				lv_zone.setVisibility(View.VISIBLE);
			}
		});
		// 区
		lv_zone.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String ZoneName = zonelives.get(arg2).data.name;
				// A zone tap completes the address and sends it as "reg_live"; liveData is cleared
				// before finish.
				liveData += "·" + ZoneName;
				Log.i("liveData", liveData);
				new EditUserDataAys().execute(new String[] { reg_id, "reg_live",
						liveData });
				liveData = "";
				finish();
			}
		});
		// initData needs every view from initView and the list listeners set first, since case 5
		// fills the province list straight away.
		initData();
	}

	private void initData() {
		// 初始化选中哪一个条目
		switch (TYPE) {
		case 0:
			userprofile.setVisibility(View.VISIBLE);
			ly_introduce.setVisibility(View.GONE);
			ly_signature.setVisibility(View.GONE);
			ly_nickname.setVisibility(View.GONE);
			rv_age.setVisibility(View.GONE);
			ly_live.setVisibility(View.GONE);
			ly_sex.setVisibility(View.GONE);
			ly_phone.setVisibility(View.GONE);
			tv_title.setText("修改头像");
			// The current avatar is loaded into the preview only when the profile address is
			// non-empty.
			if (!reg_head.isEmpty()) {
				ImageLoader.getInstance().displayImage(reg_head, imageView);
			}
			rv_xuanze.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					doHandlerPhoto(PIC_FROM＿LOCALPHOTO);

				}
			});
			rv_pai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					doHandlerPhoto(PIC_FROM_CAMERA);

				}
			});
			break;
		case 1:// 显示修改昵称的界面
			tv_title.setText("修改昵称");
			ly_introduce.setVisibility(View.GONE);
			userprofile.setVisibility(View.GONE);
			ly_signature.setVisibility(View.GONE);
			ly_nickname.setVisibility(View.VISIBLE);// 显示修改昵称的界面，隐藏其它界面
			rv_age.setVisibility(View.GONE);
			ly_live.setVisibility(View.GONE);
			ly_sex.setVisibility(View.GONE);
			ly_phone.setVisibility(View.GONE);
			et_nickname.setText(name);
			setEditTextCursorLocation(et_nickname);
			break;
		case 2:
			tv_title.setText("个性签名");
			ly_introduce.setVisibility(View.GONE);
			userprofile.setVisibility(View.GONE);
			ly_signature.setVisibility(View.VISIBLE);
			ly_nickname.setVisibility(View.GONE);
			rv_age.setVisibility(View.GONE);
			ly_live.setVisibility(View.GONE);
			ly_sex.setVisibility(View.GONE);
			ly_phone.setVisibility(View.GONE);
			et_signature.setText(signature);
			setEditTextCursorLocation(et_signature);
			break;
		case 3:
			tv_title.setText("修改性别");
			ly_introduce.setVisibility(View.GONE);
			userprofile.setVisibility(View.GONE);
			ly_signature.setVisibility(View.GONE);
			ly_nickname.setVisibility(View.GONE);
			rv_age.setVisibility(View.GONE);
			ly_live.setVisibility(View.GONE);
			ly_sex.setVisibility(View.VISIBLE);
			ly_phone.setVisibility(View.GONE);
			break;
		case 4:
			tv_title.setText("修改年龄");
			ly_introduce.setVisibility(View.GONE);
			userprofile.setVisibility(View.GONE);
			ly_signature.setVisibility(View.GONE);
			ly_nickname.setVisibility(View.GONE);
			rv_age.setVisibility(View.VISIBLE);
			ly_live.setVisibility(View.GONE);
			ly_sex.setVisibility(View.GONE);
			ly_phone.setVisibility(View.GONE);
			// The inflater has to be set before getDataPick, which inflates the wheel layout with
			// it.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ll = (LinearLayout) findViewById(R.id.ll);
			ll.addView(getDataPick());
			// The scroll listener writes the age and star sign into these two views, so they must
			// be found before the first wheel scroll.
			tv_age = (TextView) findViewById(R.id.tv_age);
			tv_xingzuo = (TextView) findViewById(R.id.tv_xingzuo);
			break;
		case 5:
			userprofile.setVisibility(View.GONE);
			ly_signature.setVisibility(View.GONE);
			ly_nickname.setVisibility(View.GONE);
			rv_age.setVisibility(View.GONE);
			ly_live.setVisibility(View.VISIBLE);
			ly_sex.setVisibility(View.GONE);
			ly_introduce.setVisibility(View.GONE);
			ly_phone.setVisibility(View.GONE);
			// The save button is hidden because the residence is sent by the zone list's click
			// handler.
			tv_save.setVisibility(View.GONE);
			tv_title.setText("现居地");
			SQLdm s = new SQLdm();
			SQLiteDatabase db = s.openDatabase(getApplicationContext());
			Cursor cursor = db.rawQuery("select * from T_Province where ProSort", null);
			while (cursor.moveToNext()) {
				LiveModel live = new LiveModel();
				live.data.name = cursor.getString(cursor
						.getColumnIndex("ProName"));
				live.data.id = cursor.getString(cursor
						.getColumnIndex("ProSort"));
				// Province rows keep ProSort as their id, which the province click handler passes
				// as ProID when querying T_City.
				live.type = "1";
				lives.add(live);
				Log.i("lives", lives.size() + "");
			}
			cursor.close();
			LiveAdapter adapter = new LiveAdapter(lives, this);
			lv_province.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			lv_province.setVisibility(View.VISIBLE);

			break;
		case 6:// 电话
			userprofile.setVisibility(View.GONE);
			ly_signature.setVisibility(View.GONE);
			ly_nickname.setVisibility(View.GONE);
			rv_age.setVisibility(View.GONE);
			ly_live.setVisibility(View.GONE);
			ly_sex.setVisibility(View.GONE);
			ly_phone.setVisibility(View.VISIBLE);
			ly_introduce.setVisibility(View.GONE);
			tv_title.setText("手机号");
			et_phone.setText(phone);
			setEditTextCursorLocation(et_phone);
			break;
		case 7:
			ly_introduce.setVisibility(View.VISIBLE);
			userprofile.setVisibility(View.GONE);
			ly_signature.setVisibility(View.GONE);
			ly_nickname.setVisibility(View.GONE);
			rv_age.setVisibility(View.GONE);
			ly_live.setVisibility(View.GONE);
			ly_sex.setVisibility(View.GONE);
			ly_phone.setVisibility(View.GONE);
			tv_title.setText("自我介绍");
			et_introduce.setText(introduction);
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the number, starts a 60-tick countdown on the button, and asks for an SMS code
	 * through RequestVerifyTask.
	 */
	private void getVerification() {
		String phonenumber = et_phone.getText().toString();
		if ("".equals(phonenumber)) {
			Toast.makeText(this.mContext, getString(R.string.st_hmm_text25),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Accepts exactly 11 digits starting with 1; a 10-digit number or one starting with 2
		// shows the st_hmm_text26 message and stops.
		String regExp = "^1\\d{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phonenumber);
		if (!m.find()) {
			Toast.makeText(this.mContext, getString(R.string.st_hmm_text26),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Toast.makeText(getApplicationContext(), "验证码已经发送",
				Toast.LENGTH_SHORT).show();
		// count is reset and any earlier task cancelled so two countdowns never post to the
		// handler at once.
		count = 60;
		if (timerTask != null)
			timerTask.cancel();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				countHandler.sendMessage(msg);
			}
		};

		// The Timer runs tasks on its own thread, so the task only posts a message and
		// countHandler changes the button on the main thread.
		timer.schedule(timerTask, 500, 1000); // 延迟0.5秒，之后每秒执行一次
		bt_verify.setEnabled(false);
		new RequestVerifyTask() {
		}.execute(new String[] { phonenumber });
		AppUtil.colseKeyboard(mContext, et_phone);
	}

	/**
	 * Checks a phone number and SMS code, showing a progress HUD while it runs; on success it
	 * sends the number through preparedRegister.
	 */
	private class CheckVerifyTask extends
			AsyncTask<String, Void, VerifyResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected VerifyResult doInBackground(String... params) {
			return null;

		}

		@Override
		protected void onPostExecute(VerifyResult result) {
			super.onPostExecute(result);

			if (_pdPUD != null)
				_pdPUD.dismiss();

			// A null result is treated as a wrong code; a non-null failure shows the message
			// carried in the result.
			if (null != result && result.Success) {
				// 验证成功，进行注册
				preparedRegister();

			} else {
				if (result != null)
					Toast.makeText(mContext, result.Message, Toast.LENGTH_SHORT)
							.show();
				else {
					Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Sends the phone field set by the save handler under the "reg_phone" key.
	 */
	private void preparedRegister() {
		new EditUserDataAys().execute(new String[] { reg_id, "reg_phone", phone });
	}

	// 创建日期选择控件
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;
		int curDate = mDay;
		view = inflater.inflate(R.layout.wheel_date_picker, null);
		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, 1950, norYear);
		numericWheelAdapter1.setLabel("年");
		numericWheelAdapter1
				.setTextColor(getResources().getColor(R.color.white));
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(false);// 是否可循环滑动
		year.addScrollingListener(scrollListener);
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		numericWheelAdapter2
				.setTextColor(getResources().getColor(R.color.white));
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(false);
		month.addScrollingListener(scrollListener);
		day = (WheelView) view.findViewById(R.id.day);
		day.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// The day wheel's range depends on year and month, so it is built from the starting values
		// here and rebuilt by scrollListener after each scroll.
		initDay(curYear, curMonth);
		day.setCyclic(false);
		year.setVisibleItems(7);// 设置显示行数
		month.setVisibleItems(7);
		day.setVisibleItems(7);
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		return view;
	}

	private WheelView year;
	private WheelView month;
	private WheelView day;
	private boolean isMonthSetted = false;
	private boolean isDaySetted = false;

	/**
	 * Replaces the day wheel's adapter with days 1 to getDay(year, month), shown with two digits.
	 */
	private void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		numericWheelAdapter
				.setTextColor(getResources().getColor(R.color.white));
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Returns the days in a month, with February given 29 days whenever year % 4 is 0; for example
	 * year 1996, month 2 gives 29, and month 4 falls to the default of 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * These lists back the province, city and zone ListViews; the click handlers read a row by its
	 * position in the matching list.
	 */
	private final List<LiveModel> lives = new ArrayList<LiveModel>();
	List<LiveModel> citylives = new ArrayList<LiveModel>();
	List<LiveModel> zonelives = new ArrayList<LiveModel>();
	private RadioGroup rg_sex;
	/**
	 * Collects the selected province, city and zone names until a zone tap sends them.
	 */
	private String liveData = null;
	private int sex = 0;

	/**
	 * Counts down the seconds before a new code may be requested; the handler shows the value and
	 * then decrements it.
	 */
	private int count = 60;
	/**
	 * This Handler is created with the activity on the main thread, so its messages are handled
	 * there and it may change bt_verify.
	 */
	public Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 更新提示信息
			if (msg.what == 1) {
				// Starting from 60, ticks show 60 down to 1, and the 61st tick finds 0, cancels
				// the task and re-enables the button with the st_hmm_text28 text.
				if (count <= 0) {
					if (timerTask != null)
						timerTask.cancel();
					bt_verify.setText(getString(R.string.st_hmm_text28));
					bt_verify.setEnabled(true);
					return;
				}
				bt_verify.setText(getString(R.string.st_hmm_text29,
						Integer.toString(count--)));
			} else {
				int what = msg.what;

			}
		}

	};

	/**
	 * After any year or month scroll, rebuilds the day range and refreshes the age and star sign
	 * from the wheels' current positions.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950; // 年
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
			// Builds a yyyy-MM-dd string from item indexes, padding month and day to two digits;
			// year item 46, month item 2 and day item 4 give "1996-03-05".
			String str = year.getCurrentItem() + 1950
					+ "-"
					+ ((month.getCurrentItem() + 1) < 10 ? "0"
							+ (month.getCurrentItem() + 1) : (month
							.getCurrentItem() + 1))
					+ "-"
					+ ((day.getCurrentItem() + 1) < 10 ? "0"
							+ (day.getCurrentItem() + 1) : (day
							.getCurrentItem() + 1));
			tv_age.setText(calculateDatePoor(str) + "岁");
			tv_xingzuo.setText(getAstro(month.getCurrentItem() + 1, day.getCurrentItem() + 1));
		}
	};

	/**
	 * Turns a yyyy-MM-dd birthday into whole years as a string; an empty, unparsable or future
	 * birthday gives "0".
	 */
	public static final String calculateDatePoor(String birthday) {

		String age = null;
		try {
			// 如果生日为空，则返回的年龄为0
			if (TextUtils.isEmpty(birthday)) {
				age = "0";
			} else {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				Date birthdayDate = simpleDateFormat.parse(birthday);
				// 获取当前系统时间
				String currTimeStr = simpleDateFormat.format(new Date());
				// Formatting today and parsing it back drops the time of day, so both dates are at
				// midnight and whole days can be subtracted.
				Date currDate = simpleDateFormat.parse(currTimeStr);
				// 如果当前时间小于出生时间，则格式错误，返回0
				if (birthdayDate.getTime() > currDate.getTime()) {
					age = "0";
				} else {
					// 时间差，毫秒数，并把毫秒换成天 (1000 * 60 * 60 * 24)
					long dayPoor = (currDate.getTime() - birthdayDate.getTime())
							/ (1000 * 60 * 60 * 24) + 1;
					DecimalFormat df = new DecimalFormat("0.00");
					// 转换成年后的字符串，保留两位小数
					String ageStr = df.format((float) dayPoor / 365);
					if (TextUtils.isEmpty(ageStr)) {
						age = "0";
					} else {
						// 把2位小数的年龄取整
						age = String.valueOf(new Double(ageStr).intValue());
					}
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
			age = "0";
		}
		return age;
	}

	/**
	 * Asks for an SMS code for the given number; its only visible effect is on failure, where it
	 * stops the countdown and re-enables the button.
	 */
	private class RequestVerifyTask extends
			AsyncTask<String, Void, VerifyResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected VerifyResult doInBackground(String... params) {
			return null;

		}

		@Override
		protected void onPostExecute(VerifyResult result) {
			super.onPostExecute(result);
			// A null result counts as a failure, so the button is restored rather than left locked
			// for the full countdown.
			if (null == result || !result.Success) {
				Toast.makeText(mContext, "获取短信验证码失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
				if (timerTask != null)
					timerTask.cancel();
				bt_verify.setText(getString(R.string.st_hmm_text28));
				bt_verify.setEnabled(true);
			}
		}
	}

	// 头像选择
	private void doHandlerPhoto(int type) {
		// Both sources write into the same upload/upload.jpeg on external storage; the file is
		// created up front so photoUri points to an existing file.
		try {
			// 保存的路径
			File pictureFileDir = new File(Environment
					.getExternalStorageDirectory(), "/upload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File picFile = new File(pictureFileDir, "upload.jpeg");
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);
			Intent intent;
			// The gallery path asks for a pick and crop in one intent, writing the cropped image
			// to photoUri.
			if (type == PIC_FROM＿LOCALPHOTO) {
				intent = getCropImageIntent();
				startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
			} else {
				// The camera writes its full photo to photoUri, and onActivityResult then starts a
				// crop of that same file.
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
		}
	}

	/**
	 * Shared by CheckVerifyTask and onDestroy so the HUD can be dismissed even if the activity
	 * closes while it shows.
	 */
	protected ProgressHUD _pdPUD;

	/**
	 * Runs EditUserDataUtils.EditUser off the UI thread with params in the order user id, field
	 * key, value.
	 */
	class EditUserDataAys extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			return EditUserDataUtils.EditUser(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact string "200" counts as success; anything else, including null, shows
			// the failure toast.
			if ("200".equals(result)) {
				Toast.makeText(ActivityModifyInformation.this, "修改成功", 1000)
						.show();
			} else {
				Toast.makeText(ActivityModifyInformation.this, "修改失败", 1000)
						.show();
			}
		}
	}

	/**
	 * Target file for camera capture and both crop requests, set in doHandlerPhoto before any
	 * picker starts.
	 */
	private Uri photoUri; // 用来接收相机拍摄的图片

	/**
	 * Returns a content-picking intent for images that also carries the crop extras, so the picker
	 * can return a cropped image in photoUri.
	 */
	public Intent getCropImageIntent() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;

	}

	/**
	 * Crops the camera photo in place, with the source and the output both set to photoUri.
	 */
	private void cropImageUriByTakePhoto() {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		// Uses the gallery request code so the cropped result is decoded by the same branch as a
		// gallery pick.
		startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);

	}

	/**
	 * Asks for a square crop scaled to 600 by 600 and saved as JPEG to photoUri.
	 */
	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		// With return-data false the cropped image is read from photoUri rather than from the
		// result intent, which is why onActivityResult ignores data.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * Handles the two request codes: the gallery/crop result updates the avatar preview and the
	 * upload data, and a camera result starts the crop step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 选择或拍摄图片后的回调
		switch (requestCode) {
		case PIC_FROM＿LOCALPHOTO:

			try {
				// The cropped file is decoded, passed to BitmapUtils.bmpFromFile with 200 by 200,
				// turned into base64 for the save handler and shown in the preview.
				if (photoUri != null) {
					mHeadImg = BitmapUtils.bmpFromFile(
							decodeUriAsBitmap(photoUri), 200, 200);
					bigbase64 = BitmapUtils.imgToBase64(null, mHeadImg, null);
					imageView.setImageBitmap(mHeadImg);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;

		case PIC_FROM_CAMERA:
			// -1 is Activity.RESULT_OK, so the crop starts only when the camera reports that a
			// photo was taken.
			if (resultCode == -1) {
				try {
					cropImageUriByTakePhoto();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the countdown timer and closes any progress HUD.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)
			timer.cancel();
		if (_pdPUD != null)
			_pdPUD.dismiss();
	}

	/**
	 * Opens the URI through the content resolver and decodes it; a missing file returns null, and
	 * the stream is closed in every case.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	// 根据月份和日期，判断星座
	public String getAstro(int month, int day) {
		// Index 0 and index 12 both hold 摩羯座 because that sign spans the end and start of the
		// year.
		String[] astro = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
				"双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
		// arr[m − 1] is the first day of the later sign in month m; a day before it belongs to the
		// previous sign, so January 15 (15 < 20) gives index 0, and December 25 (25 ≥ 22) gives
		// index 12.
		int[] arr = new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };// 两个星座分割日
		int index = month;
		// 所查询日期在分割日之前，索引-1，否则不变
		if (day < arr[month - 1]) {
			index = index - 1;
		}
		// 返回索引指向的星座string
		return astro[index];
	}
	/**
	 * Moves the caret to the end of the prefilled text; it does nothing if the text is not
	 * Spannable.
	 */
	public void setEditTextCursorLocation(EditText editText) {
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
}
