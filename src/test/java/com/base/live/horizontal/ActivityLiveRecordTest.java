package com.base.live.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnozo.starfactory.AppTestCase;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.logic.ModelUtils;
import com.telnozo.starfactory.show.logic.ShowDataUtils;
import com.telnozo.starfactory.show.model.ShowModelBCS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J39: an anchor hosts a landscape show: the room goes live, the timer runs, the camera controls act, ending takes it off. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityLiveRecordTest extends AppTestCase {

	/** The device's cameras: a back one (id 0) and a front one (id 1). */
	@Before
	public void addCameras() {
		cameras();
	}

	public static void cameras() {
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
	}

	/** Robolectric draws no TextureView, so the test hands the preview its surface as the display would. */
	static void showSurface(TextureView v) {
		v.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
	}

	/** The show's entry in the Show tab's newest list (live rooms only), or null. */
	public static ShowModelBCS.Model.Entry newest(String id) {
		for (ShowModelBCS.Model.Entry e : ShowDataUtils.getShowNestList(0, 50).result.list) {
			if (id.equals(e.id)) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void anchorHostsALandscapeShow() throws Exception {
		signIn("13800000003");
		Intent intent = new Intent().putExtra("roombean", ModelUtils.convertToRoomBean(ShowDataUtils.getAnchorDetail("1000000003").result));
		final ActivityController<ActivityLiveRecord> c = start(ActivityLiveRecord.class, intent);
		final ActivityLiveRecord a = c.get();
		assertNull(newest("1000000003"));
		showSurface((TextureView) a.findViewById(R.id.textureview));
		waitFor("the show to go live", new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.time_record).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("开始直播", ShadowToast.getTextOfLatestToast());
		assertEquals(0, newest("1000000003").screenStatus);
		TextView time = (TextView) a.findViewById(R.id.time_count);
		advance(3000);
		assertEquals("00.00.03", time.getText().toString());

		a.findViewById(R.id.camera).performClick();
		assertEquals(a.getString(R.string.weilive_camera_back_success), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.more).performClick();
		View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		controls.findViewById(R.id.flash).performClick();
		assertEquals(a.getString(R.string.weilive_flash_open_success), ShadowToast.getTextOfLatestToast());
		controls.findViewById(R.id.mute).performClick();
		assertEquals(a.getString(R.string.weilive_mic_close_success), ShadowToast.getTextOfLatestToast());
		assertTrue(((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());

		a.findViewById(R.id.ctrl_all).findViewById(R.id.close).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor("the show to end", new Callable<Boolean>() {
			public Boolean call() {
				advance(500);
				return a.isFinishing();
			}
		});
		assertNull(newest("1000000003"));

		signIn(VIEWER_PHONE);
		start(ActivityLiveRoom.class, intent);
		waitFor("a viewer to find the show over", new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow over = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return over.isShowing() && over.getContentView().findViewById(R.id.close_over) != null;
			}
		});
	}
}
