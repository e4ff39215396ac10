/*
 * Reaches ActivityShowTrailerNomal the way the web bridge does. play loads a plan page in
 * ActivityWebDetail, follows a play_live_video link whose query carries an anchor id and a
 * trailing 0 or 1, and starts the screen that link launched. It then waits until both the chip
 * name and the capital name are filled, since those sections load separately, and the tests read
 * the views through text.
 */
package com.telnozo.starfactory.show.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;
import com.telnozo.starfactory.chip.ui.ActivityWebDetailTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;


/** The older trailer the web bridge's play_live_video opens: the show, its crowdfunding stage and capital. */
public class ActivityShowTrailerNomalTest extends AppTestCase {

	/**
	 * The view is cast to TextView, so the id must name one.
	 */
	private static String text(ActivityShowTrailerNomal a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Follows a play_live_video link on a web page and waits for the trailer's chip and capital sections. */
	private static ActivityShowTrailerNomal play(String link) throws Exception {
		// The link is followed from a plan page that is opened first.
		ActivityController<ActivityWebDetail> web = ActivityWebDetailTest.web("http://127.0.0.1/web/plan1.html");
		Intent next = ActivityWebDetailTest.follow(web.get(), link);
		// The web screen is destroyed before the trailer starts.
		web.pause().stop().destroy();
		assertEquals(ActivityShowTrailerNomal.class.getName(), next.getComponent().getClassName());
		final ActivityShowTrailerNomal trailer = start(ActivityShowTrailerNomal.class, next).get();
		waitFor("the show, its chips and capital", () -> text(trailer, R.id.tv_chip_name).length() > 0 && text(trailer, R.id.tv_capital_name).length() > 0);
		return trailer;
	}

	@Test
	public void bridgeOpensTheShowWithItsRunningCrowdfunding() throws Exception {
		signIn(VIEWER_PHONE);
		// With the trailing 1, the live-status label is hidden and the chip shows its running
		// stage.
		ActivityShowTrailerNomal trailer = play("http://127.0.0.1/web/play_live_video?1000000001&1");
		assertEquals("Star Anchor", text(trailer, R.id.tv_actor_name));
		assertEquals(View.GONE, trailer.findViewById(R.id.tv_live_statu).getVisibility());
		assertEquals("Tour songs", text(trailer, R.id.tv_chip_name));
		assertEquals(trailer.getString(R.string.st_hmm_text41), text(trailer, R.id.tv_chip_statu));
		assertEquals("35人支持", text(trailer, R.id.tv_zhongchou_result));
		assertEquals("Concert Tour", text(trailer, R.id.tv_capital_name));
		ListView lives = (ListView) trailer.findViewById(R.id.lv_lives);
		// The adapter holds one extra view before the three related lives, so position 1 is the
		// first live.
		waitFor("the relative lives", () -> lives.getAdapter().getCount() == 1 + 3);
		assertEquals("Evening Songs", ((TextView) lives.getAdapter().getView(1, null, lives).findViewById(R.id.tv_title)).getText().toString());
		trailer.findViewById(R.id.tv_chip_detail).performClick();
		Intent detail = shadowOf(trailer).getNextStartedActivity();
		// The chip detail url carries the chip id and the signed-in viewer's uid.
		assertTrue(detail.getStringExtra("url").contains("c_id=1&uid=1000000004"));
	}

	@Test
	public void aShowNotYetLiveShowsItsPreheatStage() throws Exception {
		signIn(VIEWER_PHONE);
		// With the trailing 0 the status label shows, along with the preheat stage, its target and
		// the issuing capital section, while the trading section stays hidden.
		ActivityShowTrailerNomal trailer = play("http://127.0.0.1/web/play_live_video?1000000003&0");
		assertEquals(View.VISIBLE, trailer.findViewById(R.id.tv_live_statu).getVisibility());
		assertEquals(trailer.getString(R.string.st_hmm_text40), text(trailer, R.id.tv_chip_statu));
		assertEquals(View.VISIBLE, trailer.findViewById(R.id.rl_chip_yure).getVisibility());
		assertEquals("5000", text(trailer, R.id.tv_target_xingbi));
		assertEquals(View.VISIBLE, trailer.findViewById(R.id.ll_capital_faxingqi).getVisibility());
		assertFalse(trailer.findViewById(R.id.ll_capital_jiaoyiqi).getVisibility() == View.VISIBLE);
	}
}
