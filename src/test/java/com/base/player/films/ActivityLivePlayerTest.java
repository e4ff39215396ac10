/*
 * Drives the film player end to end under Robolectric. filmCell signs a user in, opens the main
 * screen's second tab and its films list, and clicks one film's cell. play starts the player from
 * the intent that cell recorded and hands the video surface to the player's callbacks. The tests
 * then press the play button, the floating control bars and touch gestures. video reaches the
 * player object through the top fragment, and control finds a bar's view among the window
 * manager's windows. One test checks that a viewer with a ticket can play the paid film and that
 * its play count rises, and the other checks that a user without one gets the no-ticket dialog
 * while a free film opened from a push plays.
 */
package com.base.player.films;

import static com.telnozo.starfactory.leaderboard.FragmentRankTest.get;
import static com.telnozo.starfactory.leaderboard.FragmentRankTest.row;
import static com.telnozo.starfactory.leaderboard.FragmentRankTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.player.base.FragmentPlayerTop;
import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivityMain;
import com.telnozo.starfactory.square.ActivityMoreList;

import net.dortatra.sunniplayer.SoftPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

/** A film opened from its cell in the Square tab, its paid-film check, playing and the player's controls. */
public class ActivityLivePlayerTest extends AppTestCase {

	/** Frames run free outside the gestures. */
	@Before
	@After
	public void framesRunFree() {
		// Running on both @Before and @After means a test that pauses the choreographer cannot
		// leave it paused for the next test.
		ShadowChoreographer.setPaused(false);
	}

	/** The film's cell in the Square tab's list of films, for a signed-in user; returns the screen it opens. */
	private static Intent filmCell(String phone, final String title) throws Exception {
		// signIn returns the intent the login screen asked for, so starting ActivityMain with it
		// lands the signed-in user on the main tabs.
		ActivityController<ActivityMain> main = start(ActivityMain.class, signIn(phone));
		((ViewGroup) main.get().findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		// Gives the tab switch 100 ms of main-looper time before the films link on it is looked
		// up.
		advance(100);
		main.get().findViewById(R.id.tv_more_movies).performClick();
		// Robolectric only records the started intent, so the test starts ActivityMoreList itself
		// with that intent.
		ActivityController<ActivityMoreList> films = start(ActivityMoreList.class, shadowOf(main.get()).getNextStartedActivity());
		// The grid fills from a backend answer, so this polls until the grid exists and one of its
		// laid-out rows shows the title.
		waitFor("the films", () -> films.get().findViewById(R.id.gv_movies) != null
				&& row((ViewGroup) films.get().findViewById(R.id.gv_movies), title) != null);
		// The click goes to the rl_item view inside the row, not to the row itself.
		row((ViewGroup) films.get().findViewById(R.id.gv_movies), title).findViewById(R.id.rl_item).performClick();
		// Returns the recorded intent, not a running screen; play is what starts it.
		return shadowOf(films.get()).getNextStartedActivity();
	}

	/** Starts the player as the system does, its video surface made by the window as on a device. */
	private static ActivityController<ActivityLivePlayer> play(Intent intent) {
		ActivityController<ActivityLivePlayer> player = start(ActivityLivePlayer.class, intent);
		SurfaceView surface = (SurfaceView) player.get().findViewById(R.id.surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Every callback the screen registered on the fake holder during setup hears
		// surfaceCreated with that holder, as it would when a device window makes the surface.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		return player;
	}

	/** The film player of the screen. */
	private static VideoPlayerBase video(ActivityController<ActivityLivePlayer> player) {
		// The cast assumes fragment_top holds a FragmentPlayerTop; any other fragment there throws
		// ClassCastException.
		return ((FragmentPlayerTop) player.get().getSupportFragmentManager().findFragmentById(R.id.fragment_top)).mVideoPlayerBase;
	}

	/** A control of the player's bars, which float in windows of their own. */
	private static View control(ActivityController<ActivityLivePlayer> player, int id) {
		// Only windows that are shown count, so a control is found only while its bar is up, and
		// the first such window holding the id wins.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(player.get().getWindowManager())).getViews())
			if (window.findViewById(id) != null && window.isShown()) return window.findViewById(id);
		// Callers chain performClick or getText on the result, so a bar that is not shown fails
		// the test with a NullPointerException.
		return null;
	}

	/** A finger put down at (x, y) of a view, moved by (dx, dy) and lifted. */
	private static void swipe(View v, float x, float y, float dx, float dy) {
		// Event times come from uptimeMillis, the clock that advance moves on, so the gesture
		// lines up with the looper's time.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Each of the five moves, 20 ms apart, adds a fifth of the offset; with dx 50 the points
		// run x+10, x+20 up to x+50, and with a zero offset every point stays put, which makes the
		// gesture a tap.
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// 400 ms of clock lets whatever the gesture started, such as bars showing or a seek, run
		// before the asserts.
		advance(400);
	}

	@Test
	public void aPaidFilmPlaysWithATicketAndItsControlsAct() throws Exception {
		ActivityController<ActivityLivePlayer> player = play(filmCell(VIEWER_PHONE, "Concert Film"));
		// The bottom fragment must show exactly the title, the count of 5 plays and the
		// description once the detail has loaded.
		waitFor("the film's detail",
				() -> texts(player.get().findViewById(R.id.fragment_bottom)).equals(Arrays.asList("Concert Film", "5次播放", "A concert film")));
		player.get().findViewById(R.id.play_icon).performClick();
		waitFor("the film to play", () -> video(player).isPlaying());
		// The play is counted asynchronously, so the test polls the backend until the film's
		// detail reads 6 plays, one more than shown before.
		waitFor("the play counted", () -> get("http://movie-api.example:5000/bcs/mvideo/detail?mvideoId=3").contains("\"playCount\":\"6\""));
		// The signed-in viewer's ticket list, as the backend answers it, holds a ticket whose
		// usetarget is this film.
		assertTrue(get("http://v.api.media.example/api-v1-2/get-ticket?uid=1000000004&status=1&pageindex=0&rowcount=10")
				.contains("\"usetarget\":\"Concert Film\""));

		// frames now follow the clock, so no animation moves the clock on by itself
		ShadowChoreographer.setPaused(true);
		View screen = video(player).mVRoot;
		// A tap at the centre brings up the control bars, whose duration reads one minute.
		swipe(screen, screen.getWidth() / 2, screen.getHeight() / 2, 0, 0);
		assertEquals("01:00", ((TextView) control(player, R.id.player_ctrl_bottom_dur)).getText().toString());
		// Each play/pause click is followed by a second of clock before the playing state is
		// checked.
		control(player, R.id.player_ctrl_bottom_playpause).performClick();
		advance(1000);
		assertFalse(video(player).isPlaying());
		control(player, R.id.player_ctrl_bottom_playpause).performClick();
		advance(1000);
		assertTrue(video(player).isPlaying());

		control(player, R.id.player_ctrl_bottom_fullscreen).performClick();
		advance(100);
		// Fullscreen asks for sensor landscape and hides the bottom fragment.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.get().getRequestedOrientation());
		assertEquals(View.GONE, player.get().findViewById(R.id.fragment_bottom).getVisibility());
		AudioManager audio = (AudioManager) player.get().getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A quarter-height upward drag on the right half raises the music volume by half the
		// stream maximum, with integer division; with a maximum of 15 it would rise by 7.
		swipe(screen, screen.getWidth() * 3 / 4, screen.getHeight() * 3 / 4, 0, -screen.getHeight() / 4);
		assertEquals(volume + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		swipe(screen, screen.getWidth() / 4, screen.getHeight() * 3 / 4, 0, -screen.getHeight() / 4);
		// The same drag on the left half sets an explicit window brightness; the default override
		// is -1, so any positive value shows the drag took effect.
		assertTrue(player.get().getWindow().getAttributes().screenBrightness > 0);
		int second = video(player).getCurSecond();
		swipe(screen, screen.getWidth() / 4, screen.getHeight() / 2, screen.getWidth() / 20f, 0);
		// A rightward drag of a twentieth of the width seeks 30 seconds on; the delta of 1 allows
		// one second of playback drift.
		assertEquals(second + 30, video(player).getCurSecond(), 1);
		// a drag that starts at the film's first second
		swipe(screen, screen.getWidth() / 4, screen.getHeight() / 2, -screen.getWidth() / 10f, 0);
		// A leftward drag of a tenth of the width would go about 60 seconds back from roughly
		// second 30, so the seek stops at 0 rather than a negative second.
		assertEquals(0, video(player).getCurSecond(), 1);
		swipe(screen, screen.getWidth() / 4, screen.getHeight() / 2, screen.getWidth() / 20f, 0);
		// From 0 the same forward drag lands on 30, so the seek counts from the position where it
		// stopped.
		assertEquals(30, video(player).getCurSecond(), 1);

		// In fullscreen, Back returns to portrait with the bottom fragment shown and keeps the
		// screen open.
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.get().getRequestedOrientation());
		assertEquals(View.VISIBLE, player.get().findViewById(R.id.fragment_bottom).getVisibility());
		assertFalse(player.get().isFinishing());
		// Once the film's full duration has passed on the clock, the screen finishes by itself.
		advance(SoftPlayer.DURATION_MS);
		assertTrue(player.get().isFinishing());
	}

	@Test
	public void withoutATicketAPaidFilmClosesWhileAFreeOneFromAPushPlays() throws Exception {
		// The paid film's detail is captured first, so the test can show later that the refused
		// attempt left it, play count included, unchanged.
		String film = get("http://movie-api.example:5000/bcs/mvideo/detail?mvideoId=3");
		ActivityController<ActivityLivePlayer> paid = play(filmCell("13800000005", "Concert Film"));
		waitFor("the film's detail", () -> texts(paid.get().findViewById(R.id.fragment_bottom)).contains("A concert film"));
		paid.get().findViewById(R.id.play_icon).performClick();
		// The test waits until the latest dialog is a DialogNoTicket that is showing, and the film
		// must not have started.
		waitFor("the no-ticket dialog",
				() -> ShadowDialog.getLatestDialog() instanceof DialogNoTicket && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(video(paid).isPlaying());
		// The dialog's yes button closes the player screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertTrue(paid.get().isFinishing());

		// A push carrying extraType 3 and Mid "1" makes ActivityMain start the player for film 1,
		// and that recorded intent is what play starts.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class).putExtra("extraType", 3).putExtra("Mid", "1");
		ActivityController<ActivityMain> main = start(ActivityMain.class, push);
		ActivityController<ActivityLivePlayer> free = play(shadowOf(main.get()).getNextStartedActivity());
		waitFor("the film's detail",
				() -> texts(free.get().findViewById(R.id.fragment_bottom)).equals(Arrays.asList("Free Film", "30次播放", "A free documentary")));
		free.get().findViewById(R.id.play_icon).performClick();
		waitFor("the film to play", () -> video(free).isPlaying());
		// Playing the free film leaves the paid film's detail unchanged.
		assertEquals(film, get("http://movie-api.example:5000/bcs/mvideo/detail?mvideoId=3"));
		// The free film's count moves from 30 to 31.
		waitFor("the play counted", () -> get("http://movie-api.example:5000/bcs/mvideo/detail?mvideoId=1").contains("\"playCount\":\"31\""));
	}
}
