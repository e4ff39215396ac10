/*
 * Drives the my-tasks flow under Robolectric. A web link on the level page starts ActivityMyTask
 * with the user's type and profile. The avatar task opens ActivityModifyInformation, whose crop
 * step is answered by writing a picture to the file the editor asked for. A show task then lands
 * on FragmentShow. Task lists fill in after their screen starts, so each step polls with waitFor.
 * The second test stops Backend between picking and saving to reach the failure toast, and
 * restarts it in a finally block.
 */
package com.telnozo.starfactory.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.chip.ui.ActivityWebDetail;
import com.telnozo.starfactory.show.ui.FragmentShow;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.UserResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import backend.Backend;

/** My tasks, reached from a web page's link; the avatar task through the legacy editor; a show task. */
public class ActivityMyTaskTest extends MeTabTestCase {

	/**
	 * Takes the next recorded activity start off the application-wide queue, or returns null when
	 * none is queued; because it consumes the intent, each start can be read only once.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The Go button of the task with this name, or null when the list shows no such task. */
	private static View task(Activity tasks, int section, String name) {
		// Each child of the section container is one task row, and names are matched exactly
		// against tv_taskname, so any change to a task's text makes it read as absent.
		ViewGroup rows = (ViewGroup) tasks.findViewById(section);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_taskname)).getText().toString()))
				return rows.getChildAt(i).findViewById(R.id.btn_goApply);
		return null;
	}

	/** Picks a picture on the legacy editor's avatar panel: the crop writes it where the editor asked. */
	private static void pickAvatar(ActivityController<ActivityModifyInformation> editor) throws Exception {
		editor.get().findViewById(R.id.rv_xuanze).performClick();
		// Read right after the click, because the request is queued by that click and is consumed
		// by this call.
		ShadowActivity.IntentForResult crop = shadowOf(editor.get()).getNextStartedActivityForResult();
		// Writes the picture to the EXTRA_OUTPUT Uri itself, so the editor must read the image
		// from that file; the result sent below carries no data intent.
		Files.copy(new File(picture("avatar").getPath()).toPath(),
				new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(editor.get()).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void plainUserOpensTasksFromTheLevelPageAndDoesTheAvatarTask() throws Exception {
		ActivityController<ActivityWebDetail> level = openScreen(meTab("13800000005"), R.id.tv_vip_level_number, ActivityWebDetail.class);
		WebView web = (WebView) level.get().findViewById(R.id.webview);
		// True means the page's client handled the goToTask link instead of loading it; the
		// activity start it causes can come later, hence the polling below.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/web/goToTask"));
		// A one-element array lets the anonymous Callable keep the intent it polled, since it may
		// only capture effectively final locals.
		final Intent[] started = new Intent[1];
		waitFor("my tasks to open", new Callable<Boolean>() {
			public Boolean call() {
				return (started[0] = next()) != null;
			}
		});
		// The intent carries usertype 1 and the signed-in user's profile, whose reg_id belongs to
		// the phone used above.
		assertEquals(1, started[0].getIntExtra("usertype", 0));
		assertEquals("1000000005", ((UserResult) started[0].getSerializableExtra("userResult")).data.reg_id);
		final ActivityController<ActivityMyTask> tasks = start(ActivityMyTask.class, started[0]);
		waitFor("the tasks", new Callable<Boolean>() {
			public Boolean call() {
				return task(tasks.get(), R.id.ly_newUserTask, "Set an avatar") != null;
			}
		});
		// Checked only after the new-user list has filled, so an empty list cannot pass this
		// absence check too early.
		assertNull("sent a gift today", task(tasks.get(), R.id.ly_everyTask, "Send a gift"));

		task(tasks.get(), R.id.ly_newUserTask, "Set an avatar").performClick();
		Intent edit = next();
		// Type 0 opens the editor on its avatar panel, the same extra the second test passes by
		// hand.
		assertEquals(0, edit.getIntExtra("type", -1));
		ActivityController<ActivityModifyInformation> editor = start(ActivityModifyInformation.class, edit);
		pickAvatar(editor);
		assertEquals("修改成功", toastAfter(editor.get().findViewById(R.id.tv_save)));
		// The saved head URL must lie under this user's head folder on the upload host.
		assertTrue(UserUtil.loadUserResult("1000000005").data.reg_head.startsWith("http://oss.upload.example/1000000005/head/"));

		// Pausing and resuming makes the task screen load its lists again; the wait needs both the
		// avatar task gone and another task present, so a half-filled list is not taken for the
		// reloaded one.
		tasks.pause().resume();
		waitFor("the tasks without the avatar one", new Callable<Boolean>() {
			public Boolean call() {
				return task(tasks.get(), R.id.ly_newUserTask, "Set an avatar") == null
						&& task(tasks.get(), R.id.ly_everyTask, "Watch a show") != null;
			}
		});
		task(tasks.get(), R.id.ly_everyTask, "Watch a show").performClick();
		ActivityController<ActivityTaskToMain> shows = start(ActivityTaskToMain.class, next());
		// Idling the main looper runs pending fragment transactions before the fragment is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows.get().getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FragmentShow);
	}

	@Test
	public void legacyEditorSaysSoWhenTheSaveFails() throws Exception {
		signIn("13800000005");
		ActivityController<ActivityModifyInformation> editor = start(ActivityModifyInformation.class,
				new Intent().putExtra("type", 0).putExtra("userprofile", "").putExtra("reg_id", "1000000005"));
		pickAvatar(editor);
		// Stopped only after the picture is picked, so the save request is the step that fails.
		Backend.stop();
		try {
			assertEquals("修改失败", toastAfter(editor.get().findViewById(R.id.tv_save)));
		} finally {
			// Restarted in finally so a failed assertion cannot leave later tests without a
			// backend.
			Backend.start();
			RoomMsgHandler.getInstance().destroy();
		}
	}
}
