/*
 * Opens the invitation screen from the viewer's Me tab and waits for its one invited user. It
 * checks that user's name and the invited count. It then long-presses the invite code and checks
 * that the clipboard holds it and that a toast confirms the copy.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Invite friends from the Me tab: the own code (long-press copies it) and the users invited with it. */
public class FragmentUserInvitationTest extends MeTabTestCase {

	@Test
	public void viewerSeesCodeAndInvitedUsersAndCopiesTheCode() throws Exception {
		Activity me = meTab(VIEWER_PHONE);
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_user_invitation).getVisibility());
		final ActivityController<ActivityUserInfoJump> jump = openScreen(me, R.id.ll_user_invitation, ActivityUserInfoJump.class);
		// The pull-to-refresh ListView wraps its adapter in a HeaderViewListAdapter. Unwrapping
		// gives only the data rows, so getCount matches the number of invited users.
		final ListAdapter rows = ((HeaderViewListAdapter) ((PullToRefreshListView) jump.get().findViewById(R.id.listview))
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		waitFor("the invited users", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == 1;
			}
		});
		// getView with no convertView and no parent builds a fresh row view, which is enough to
		// read its name field.
		assertEquals("Second Fan", ((TextView) rows.getView(0, null, null).findViewById(R.id.tv_invit_name)).getText().toString());
		assertEquals("已邀请用户(1)", ((TextView) jump.get().findViewById(R.id.tv_has_invited)).getText().toString());

		TextView code = (TextView) jump.get().findViewById(R.id.tv_invit_code);
		assertEquals("SF1000000004", code.getText().toString());
		code.performLongClick();
		assertEquals("SF1000000004", ((ClipboardManager) jump.get().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("已经复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}
}
