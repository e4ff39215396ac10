/*
 * Maps a gesture displacement onto the volume of one audio stream through AudioManager, while a
 * broadcast receiver keeps mVolCur in step with volume changes from any source and forwards them
 * to a listener. During a drag each setVolume(float) is relative to the mVolMove baseline, and
 * stopMove sets a new baseline from the current volume. The constructor registers the receiver and
 * destroy unregisters it.
 */
package com.base.player.films;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

public class VolCtrl {
		private final static String TAG = "VolCtrl";
		private static final int AUDIO_TYPE = AudioManager.STREAM_MUSIC;
		private static final int SEN_MAX = 5;
		private static final int SEN_MIN = 1;
		private static final int SEN_DEFAULT = 3;
		private AudioManager mAudioManager = null;
		private int mVolMax = 15;
		private int mVolCur = 0;
		private int mVolMove = 0;
		private int mAudioType = AUDIO_TYPE;
		private int mSensitivity = SEN_DEFAULT;

		public VolCtrl(Context context) {
			this(context, AUDIO_TYPE);
		}

		public VolCtrl(Context context, int type) {
			this(context, type, SEN_DEFAULT);
		}
		
		public VolCtrl(Context context, int type, int sensitivity) {
			// Sensitivity is clamped to the range 1 to 5.
			if (sensitivity > SEN_MAX) {
				sensitivity = SEN_MAX;
			} else if (sensitivity < SEN_MIN) {
				sensitivity = SEN_MIN;
			}
			mSensitivity = sensitivity;
			mAudioType = type;
			mContext = context;
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			mVolMax = mAudioManager.getStreamMaxVolume(mAudioType);
			mVolCur = mAudioManager.getStreamVolume(mAudioType);
			mVolMove = mVolCur;
			// Hardware volume keys adjust this same stream while the activity is in the
			// foreground.
			if (context instanceof Activity) {
				((Activity) context).setVolumeControlStream(mAudioType);
			}
			registerReceiver();
		}

		private Context mContext = null;

		private void registerReceiver() {
			// Registration failures are swallowed, leaving mVolCur updated only by setVolume(int).
			try {
				mVolumeReceiver = new VolumeReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.media.VOLUME_CHANGED_ACTION");
				mContext.registerReceiver(mVolumeReceiver, filter);
			} catch (Exception e) {
			}
		}

		private void unregisterReceiver() {
			try {
				mContext.unregisterReceiver(mVolumeReceiver);
			} catch (Exception e) {
			}
		}

		public int getMax() {
			return mVolMax;
		}

		public int getCur() {
			return mVolCur;
		}
		
		public void setVolume(float move) {
			// Offset scales with move: max 15, sensitivity 3, move 0.1 and baseline 5 give 3 + 5 =
			// 8; the cast truncates, so move -0.05 gives -1.
			int vol = (int) (2 * move * mVolMax * mSensitivity / 3) + mVolMove;
			if (vol > mVolMax) {
				vol = mVolMax;
			} else if (vol < 0) {
				vol = 0;
			}
			// mVolCur is not set here; the volume-change receiver refreshes it.
			setVol(vol);
		}
		
		public void stopMove() {
			// The next drag measures its movement from the volume reached so far.
			mVolMove = mVolCur;
		}

		public void setVolume(int vol) {
			// Values outside 0..max are ignored without any change.
			if (vol >= 0 && vol <= mVolMax) {
				mVolCur = vol;
				setVol(mVolCur);
			}
		}

		private void setVol(int vol) {
			// Flags 0 set the volume without showing system UI or playing a sound.
			mAudioManager.setStreamVolume(mAudioType, vol, 0);
		}

		public interface VolumeChangeListener {
			void change(int volume);
		}

		private class VolumeReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("android.media.VOLUME_CHANGED_ACTION".equals(intent
						.getAction())) {
					mVolCur = mAudioManager.getStreamVolume(mAudioType);
					Log.i(TAG, "mVolCurRecv = " + mVolCur);
					if (mVolumeChangeListener != null) {
						mVolumeChangeListener.change(mVolCur);
					}
				}
			}
		}

		private VolumeReceiver mVolumeReceiver = null;
		private VolumeChangeListener mVolumeChangeListener = null;

		public void setVolumeChangeListener(VolumeChangeListener l) {
			mVolumeChangeListener = l;
		}

		public void destroy() {
			unregisterReceiver();
		}
}
