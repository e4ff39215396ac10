/*
 * Exercises the signed-in user's profile screen and the field editors it opens: nickname,
 * signature, sex, birthday, address and introduction. It also covers the avatar upload and another
 * user's profile. The helpers chain: profile starts ActivityPersonalData as the own page and waits
 * for the nickname; edit taps a row, checks its param_type and starts ActivityUserModify from that
 * row's intent; save taps the title-bar button and waits for the editor to close. Saved values are
 * checked in UserManager's UserInfo and, after a pause and resume, on the profile screen. Ages are
 * computed from today's date, so the assertions stay true as time passes.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.view.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;

/** The own profile (ActivityPersonalData) and its editors (ActivityUserModify + FragmentModify*). */
public class ActivityPersonalDataTest extends MeTabTestCase {

	static String age(int y, int m, int d) {
		// Period counts whole years only, so a birthday later in the year than today is not yet
		// counted; the result is then one less than the plain difference of the years.
		return Period.between(LocalDate.of(y, m, d), LocalDate.now()).getYears() + "岁";
	}

	/** Opens the editor a profile row starts and waits until it has saved and closed. */
	static ActivityUserModify edit(Activity profile, int row, int type) {
		// param_type selects which editor fragment opens, so checking it first catches a row wired
		// to the wrong editor.
		Intent i = tap(profile, row);
		assertEquals(type, i.getIntExtra("param_type", -1));
		// Starting from the exact intent the row sent gives the editor the same extras the app
		// passes.
		return start(ActivityUserModify.class, i).get();
	}

	static void save(final ActivityUserModify m) throws Exception {
		// Waits only for finishing, so a validation failure that keeps the editor open ends in a
		// timeout here rather than a return.
		m.findViewById(R.id.tv_right_item1).performClick();
		waitFor("the save", () -> m.isFinishing());
	}

	@Test
	public void profileShowsTheUserAndAnEditedNicknameReachesTheMeTab() throws Exception {
		final ActivityController<ActivityMain> main = openMeTab(VIEWER_PHONE);
		// The Me tab is paused before the header tap so that main.resume() below gives it the
		// resume a real return would.
		final ActivityController<ActivityPersonalData> pd = start(ActivityPersonalData.class, tap(main.pause().get(), R.id.iv_header));
		final Activity p = pd.get();
		// The user id is the readiness signal, because the profile fills in after start; the other
		// fields are read once it appears.
		waitFor("the profile", () -> "1000000004".equals(text(p, R.id.tv_userid_data)));
		assertEquals("Viewer", text(p, R.id.tv_usernickname_data));
		assertEquals("男", text(p, R.id.tv_sex_data));
		assertEquals(age(2000, 3, 15), text(p, R.id.tv_userage_data));
		assertEquals("Guangzhou", text(p, R.id.tv_useraddress_data));
		assertEquals("Here for the music", text(p, R.id.tv_signatu_data1));

		ActivityUserModify m = edit(p, R.id.rv_usernickname, 1);
		((EditText) m.findViewById(R.id.ed_modify_nickname)).setText("Nova");
		save(m);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The profile reloads on resume, so the new nickname shows only after this.
		pd.pause().resume();
		waitFor("the new nickname", () -> "Nova".equals(text(p, R.id.tv_usernickname_data)));
		// The save also updates the in-memory UserInfo, which the Me tab reads when it resumes.
		assertEquals("Nova", UserManager.getInstance().getUserInfo().nickname);
		main.resume();
		waitFor("the Me tab to show it", () -> "Nova".equals(text(main.get(), R.id.tv_username)));
	}

	/** Opens the own profile of the signed-in user as its launcher (JumpMethod.jumpToUserDetail) does. */
	static ActivityController<ActivityPersonalData> profile(final String name) throws Exception {
		UserInfo me = UserManager.getInstance().getUserInfo();
		// Same extras as the launcher: own id, isMe true and the current UserInfo as userResult.
		final ActivityController<ActivityPersonalData> p = start(ActivityPersonalData.class, new Intent().putExtra("userid", me.id)
				.putExtra("isMe", true).putExtra("userResult", me));
		waitFor("the profile", () -> name.equals(text(p.get(), R.id.tv_usernickname_data)));
		return p;
	}

	/** Drags a wheel down by whole rows (to earlier values) as a finger does. */
	static void drag(WheelView w, int rows) {
		// Treats the wheel's height as seven rows; for a 350px wheel the step is 50px, so ten rows
		// move the finger 500 + 12.5 = 512.5px.
		float step = w.getHeight() / 7f;
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; all three
		// events sit at x 5, and y grows from 0, which makes a downward drag.
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, step * rows + step / 4, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, step * rows + step / 4, 0));
	}

	@Test
	public void eachEditorChecksItsFieldAndSavesIt() throws Exception {
		signIn("13800000005");
		ActivityController<ActivityPersonalData> pd = profile("Second Fan");
		final Activity p = pd.get();
		assertEquals("女", text(p, R.id.tv_sex_data));

		ActivityUserModify m = edit(p, R.id.rv_usernickname, 1);
		EditText field = (EditText) m.findViewById(R.id.ed_modify_nickname);
		// A blank name counts as empty: whitespace alone gets the prompt toast, not the length
		// toast.
		field.setText("  ");
		m.findViewById(R.id.tv_right_item1).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		// Eleven characters, one over the limit of 10 named in the toast that follows.
		field.setText("ElevenChars");
		m.findViewById(R.id.tv_right_item1).performClick();
		assertEquals("昵称不能超过10个字", ShadowToast.getTextOfLatestToast());
		// Failed checks leave the editor open and save nothing, so this nickname never reaches the
		// profile, as the last assertion shows.
		assertTrue(!m.isFinishing());

		m = edit(p, R.id.rv_usersignatu, 2);
		field = (EditText) m.findViewById(R.id.ed_modify_sign);
		// 26 letters plus the exclamation mark make 27 characters, one over the limit named in the
		// toast.
		field.setText("abcdefghijklmnopqrstuvwxyz!");
		m.findViewById(R.id.tv_right_item1).performClick();
		assertEquals("签名不能超过26个字", ShadowToast.getTextOfLatestToast());
		field.setText("Hello there");
		save(m);

		m = edit(p, R.id.rv_sex, 3);
		// The editor opens with the current value selected, so this user's stored sex preselects
		// the woman option.
		assertTrue(((RadioButton) m.findViewById(R.id.rb_modify_woman)).isChecked());
		m.findViewById(R.id.rl_modify_man).performClick();
		save(m);
		assertEquals(1, UserManager.getInstance().getUserInfo().sex);

		m = edit(p, R.id.rv_userage, 4);
		// Saving before any wheel move is refused, so a birthday must be chosen explicitly.
		m.findViewById(R.id.tv_right_item1).performClick();
		assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
		// Ten rows down on the year wheel reaches the asserted year, so the wheel starts ten years
		// later, with month and day left as they are.
		drag((WheelView) m.findViewById(R.id.year), 10);
		assertEquals(age(1989, 7, 7), ((TextView) m.findViewById(R.id.tv_modify_age)).getText().toString());
		save(m);
		// Stored as zero-padded year, month and day joined by colons, the form the other-user test
		// writes to the backend.
		assertEquals("1989:07:07", UserManager.getInstance().getUserInfo().birthday);

		m = edit(p, R.id.rv_selfintroduction, 7);
		((EditText) m.findViewById(R.id.ed_modify_description)).setText("Likes films");
		save(m);

		pd.pause().resume();
		// Waits for the last field saved, then checks the earlier ones on the same reloaded
		// screen.
		waitFor("the saved fields", () -> "Likes films".equals(text(p, R.id.tv_userintroduction)));
		assertEquals("Hello there", text(p, R.id.tv_signatu_data1));
		assertEquals("男", text(p, R.id.tv_sex_data));
		assertEquals(age(1989, 7, 7), text(p, R.id.tv_userage_data));
		assertEquals("Second Fan", text(p, R.id.tv_usernickname_data));
	}


	/** Taps a row of a list and returns the screen it opens. */
	static Intent pick(Activity a, int row) {
		// Every level of the address picker uses the same lv_modify_province list, so one helper
		// serves province, city and zone screens.
		ListView l = (ListView) a.findViewById(R.id.lv_modify_province);
		// performItemClick needs a row view, so one is built from the adapter without a recycled
		// view.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		// Null means the tap started no screen, which happens when the picked row is the last
		// level and is saved directly.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void addressIsPickedProvinceCityZoneFromTheRegionDatabase() throws Exception {
		signIn("13800000003");
		ActivityPersonalData p = profile("Film Talk").get();
		ActivityUserModify m = edit(p, R.id.rv_useraddress, 5);
		assertEquals(5, ((ListView) m.findViewById(R.id.lv_modify_province)).getCount());
		final ActivityAddress city = start(ActivityAddress.class, pick(m, 0)).get();
		final ActivityAddress zone = start(ActivityAddress.class, pick(city, 0)).get();
		// Picking a city that has zones opens the next level with type zone.
		assertEquals("zone", zone.getIntent().getStringExtra("type"));
		assertEquals(4, ((ListView) zone.findViewById(R.id.lv_modify_province)).getCount());
		// Picking a zone saves the address and starts nothing further.
		assertEquals(null, pick(zone, 2));
		waitFor("the save", () -> zone.isFinishing());
		// The save closes the whole chain: zone screen, city screen and editor.
		assertTrue(city.isFinishing() && m.isFinishing());
		// The stored address joins province, city and zone with a middle dot.
		assertEquals("北京市·北京市·朝阳区", UserManager.getInstance().getUserInfo().addr);

		// a city without zones is the last level
		m = edit(p, R.id.rv_useraddress, 5);
		// The third province's city list opens; the city picked from it has no zone level.
		final ActivityAddress city2 = start(ActivityAddress.class, pick(m, 2)).get();
		assertEquals(3, ((ListView) city2.findViewById(R.id.lv_modify_province)).getCount());
		assertEquals(null, pick(city2, 2));
		waitFor("the save", () -> city2.isFinishing());
		assertEquals("广东省·东莞市", UserManager.getInstance().getUserInfo().addr);
	}

	@Test
	public void avatarIsCroppedUploadedAndSavedAsPhoto() throws Exception {
		signIn(VIEWER_PHONE);
		ActivityPersonalData p = profile("Viewer").get();
		ActivityUserModify m = edit(p, R.id.rv_userprofile, 0);
		// The album option starts an ACTION_PICK for a result; answering it with an image Uri
		// makes the editor start the crop request read next.
		m.findViewById(R.id.ll_from_photo).performClick();
		ShadowActivity.IntentForResult album = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(m).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadowOf(m).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropped picture comes back as a 150 by 150 bitmap in the data extra, not as a file.
		shadowOf(m).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor("the upload", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String photo = UserManager.getInstance().getUserInfo().photo;
		assertTrue(photo, photo.startsWith("http://oss.upload.example/1000000004/image/") && photo.endsWith(".png"));
		// Fetching the stored URL confirms the upload is reachable and served as PNG.
		HttpURLConnection c = (HttpURLConnection) new URL(photo).openConnection();
		assertEquals("image/png", c.getContentType());
		c.disconnect();
		// Tapping the avatar opens the full-size view with the saved photo URL; tapping it there
		// closes it.
		Intent full = tap(m, R.id.iv_userprofile);
		assertEquals(photo, full.getStringExtra("photo"));
		ActivityUserHeadDetail d = start(ActivityUserHeadDetail.class, full).get();
		d.findViewById(R.id.rl_user_head).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void anotherUsersDataShowsItsNumbersAsText() throws Exception {
		// the birthday in the form the age picker writes it
		ActivityFansAndFocusTest.post("user/modify", "id=1000000003&birthday=1990:10:10");
		signIn(VIEWER_PHONE);
		final ActivityPersonalData p = start(ActivityPersonalData.class, new Intent().putExtra("userid", "1000000003").putExtra("isMe", false)
				.putExtra("userResult", UserManager.getInstance().getUserInfo())).get();
		waitFor("the data", () -> "Film Talk".equals(text(p, R.id.tv_usernamehe)));
		// Another user's sex is shown as the raw stored number, and the age is shown without the
		// suffix the own profile adds.
		assertEquals("1", text(p, R.id.tv_usersexhe));
		assertEquals(age(1990, 10, 10).replace("岁", ""), text(p, R.id.tv_useragehe));
		assertEquals("Films and stories", text(p, R.id.tv_usersignhe));
	}
}
