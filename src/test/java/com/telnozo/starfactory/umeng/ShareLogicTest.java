/*
 * Shares the app from the settings screen through the share panel and checks what reaches the
 * share library's ShareAction. The splash screen runs first so the init config is loaded, then the
 * viewer signs in and opens the settings. shareTo() taps one platform in the panel grid and waits
 * until ShareAction's static last holds the action that was sent. The WeChat share carries title,
 * text, link and logo as separate fields. The Sina share folds the link into its text, and each
 * share ends with a cancel toast.
 */
package com.telnozo.starfactory.umeng;

import static com.telnozo.starfactory.leaderboard.FragmentRankTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivitySplash;
import com.telnozo.starfactory.user.ui.ActivitySetting;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.util.Arrays;

/** Sharing the app from the settings through the share panel to a platform, which does not complete it. */
public class ShareLogicTest extends AppTestCase {

	/** The share panel the last tap opened. */
	private static PopupWindow panel() {
		// The panel is looked up through the application's shadow each time, so a reopened panel
		// is found too.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a platform of the open share panel and waits for the platform's answer. */
	private static ShareAction shareTo(int index) throws Exception {
		PopupWindow panel = panel();
		GridView platforms = (GridView) panel.getContentView().findViewById(R.id.gv_share_list);
		// Clearing the static last makes the wait below see only the action this tap sends.
		ShareAction.last = null;
		// The grid's position and id are both the index; the panel's order decides which platform
		// an index means.
		platforms.performItemClick(platforms.getChildAt(index), index, index);
		// The panel closes on the tap itself, before the share is answered.
		assertFalse(panel.isShowing());
		waitFor("the share", () -> ShareAction.last != null);
		advance(100);
		return ShareAction.last;
	}

	@Test
	public void theAppIsSharedFromTheSettingsToTheChosenPlatform() throws Exception {
		ActivityController<ActivitySplash> splash = start(ActivitySplash.class, null);
		waitFor("the init config", () -> {
			// The splash finishes once its start-up work is done; each poll moves the clock 500
			// ms.
			advance(500);
			return splash.get().isFinishing();
		});
		signIn(VIEWER_PHONE);
		ActivityController<ActivitySetting> setting = start(ActivitySetting.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class));

		setting.get().findViewById(R.id.ll_about_share).performClick();
		advance(100);
		assertTrue(panel().isShowing());
		// The labels give the indices used below: index 3 is asserted as WEIXIN and index 0 as
		// SINA.
		assertEquals(Arrays.asList("新浪", "QQ", "QQ空间", "微信", "微信朋友圈"), texts(panel().getContentView().findViewById(R.id.gv_share_list)));
		ShareAction wechat = shareTo(3);
		assertEquals(SHARE_MEDIA.WEIXIN, wechat.mPlatform);
		assertEquals("Star Factory", wechat.mTitle);
		assertEquals("Live shows, films and capital plans", wechat.mText);
		assertEquals("http://127.0.0.1/web/share.html", wechat.mTargetUrl);
		assertEquals("http://oss.upload.example/seed/logo.png", wechat.mMedia.source);
		// The platform answers as a share the user did not complete, and the app reports it as
		// cancelled by platform name.
		assertEquals("WEIXIN 分享取消了", ShadowToast.getTextOfLatestToast());
		// Redirect following is a static, JVM-wide setting of HttpURLConnection, so the share must
		// leave it on.
		assertTrue("other connections still follow redirects", HttpURLConnection.getFollowRedirects());

		// The panel closed on the first tap, so the share row is tapped again to reopen it.
		setting.get().findViewById(R.id.ll_about_share).performClick();
		advance(100);
		ShareAction sina = shareTo(0);
		assertEquals(SHARE_MEDIA.SINA, sina.mPlatform);
		// For Sina the link comes first in the text, on its own line before the description, and
		// no separate target url is sent.
		assertEquals("http://127.0.0.1/web/share.html\nLive shows, films and capital plans", sina.mText);
		assertNull(sina.mTargetUrl);
	}
}
