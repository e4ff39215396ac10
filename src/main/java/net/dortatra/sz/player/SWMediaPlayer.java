/*
 * Plays a URL through a native player handle and shows it on a SurfaceView or a TextureView. start
 * and stop only record the request; the native stop and start calls run on new background threads
 * under mLockNative. While such a thread runs, mStartStoping is true, and a newer request is
 * parked in mRetry and replayed through mRunnableTry once the thread ends. A start made before any
 * surface exists waits in mNeedPlay until a surface callback arrives. After a successful start,
 * the main thread reads the video size, sizes the surface, hands it to the native side and posts
 * listener callbacks, while release zeroes mPlayer so every wrapper around a native call does
 * nothing.
 */
package net.dortatra.sz.player;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.base.util.SWToast;

import net.dortatra.sz.core.Core;

public class SWMediaPlayer {

	private static final String TAG = "SWMediaPlayer";

	/**
	 * Static, so nativeInit runs only for the first instance created in the process.
	 */
	private static boolean mInit = false;
	/**
	 * Handle returned by nativeCreate; zero means released, which is what checkRelease tests.
	 */
	private long mPlayer;
	/**
	 * True while a background start0 or stopTry thread is working; changed only under
	 * mLockStartStop.
	 */
	private volatile boolean mStartStoping=false;
	private TextureView.SurfaceTextureListener mSurfaceTextureListenerOutSide=null;
	private boolean mCreated=false;
	/**
	 * Set when a start was asked for before a surface existed; the next surface-created callback
	 * calls start0 and clears it.
	 */
	private boolean mNeedPlay=false;
	/**
	 * Whether playback is still wanted; start0 checks it so that a stop arriving after the thread
	 * was spawned skips the native start.
	 */
	private boolean mNeedPlayNative=false;
	private Handler mHandler=null;
	/**
	 * mLock guards mCreated and the two request flags, mLockNative serialises native calls and
	 * mPlaying, and mLockStartStop guards mStartStoping and mRetry.
	 */
	private Object mLock=new Object();
	private Object mLockNative=new Object();
	private Object mLockStartStop=new Object();
	private boolean mPlaying=false;
	private Object mObj=null;
	private SurfaceView mSurfaceView;
	private TextureView mTextureView;
	private SWMediaPlayerListener mListener;
	private String mUrl;
	private static final int RETRY_NULL=0;
	private static final int RETRY_START=1;
	private static final int RETRY_STOP=2;
	// Action requested while a start or stop is still running; replayed once it finishes
	private volatile int mRetry=RETRY_NULL;
	public SWMediaPlayer(SurfaceView view, SWMediaPlayerListener listener, Object obj) {
		if (!mInit) {
			nativeInit();
			mInit=true;
		}
		mSurfaceView=view;
		mSurfaceView.getHolder().addCallback(mCallback);
		mListener=listener;
		mObj=obj;
		init();
	}


	/**
	 * The outside listener is forwarded every TextureView callback before this class does its own
	 * handling.
	 */
	public SWMediaPlayer(TextureView view, SWMediaPlayerListener listener,TextureView.SurfaceTextureListener outside,Object obj) {
		if (!mInit) {
			Core.init();
			nativeInit();
			mInit=true;
		}
		mTextureView=view;
		mSurfaceTextureListenerOutSide=outside;
		mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
		mListener=listener;
		mObj=obj;
		init();
	}
	private void init() {
		// Uses the main looper so surface setup and every listener callback run on the UI thread.
		mHandler=new Handler(Looper.getMainLooper());
		mPlayer=nativeCreate();
	}

	/**
	 * Detaches whichever view was attached and attaches this one; if created is true and playback
	 * runs, the surface is sized and passed at once, because no surfaceCreated will follow.
	 * mCreated is not changed here.
	 */
	public void setSurfaceView(SurfaceView view, boolean created) {
		if (mTextureView != null) {
			mTextureView.setSurfaceTextureListener(null);
			mTextureView=null;
		}
		if (mSurfaceView != null) {
			mSurfaceView.getHolder().removeCallback(mCallback);
			mSurfaceView=null;
		}
		mSurfaceView=view;
		mSurfaceView.getHolder().addCallback(mCallback);
		synchronized (mLockNative) {
			if (created) {
				if (mPlaying) {
					int videoWidth=indirectlyNativeGetWidth(mPlayer);
					int videoHeight=indirectlyNativeGetHeight(mPlayer);
					if (videoWidth > 0 && videoHeight > 0) {
						mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
						indirectlyNativeSetSurface(mPlayer, mSurfaceView.getHolder().getSurface());
					}
				}
			}
		}
	}

	public void setTextureView(TextureView view, boolean created) {
		if (mTextureView != null) {
			mTextureView.setSurfaceTextureListener(null);
			mTextureView=null;
		}
		if (mSurfaceView != null) {
			mSurfaceView.getHolder().removeCallback(mCallback);
			mSurfaceView=null;
		}
		mTextureView=view;
		mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
		synchronized (mLockNative) {
			if (created) {
				if (mPlaying) {
					int videoWidth=indirectlyNativeGetWidth(mPlayer);
					int videoHeight=indirectlyNativeGetHeight(mPlayer);
					if (videoWidth > 0 && videoHeight > 0) {
						mTextureView.getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
						try {
							indirectlyNativeSetSurface(mPlayer, new Surface(mTextureView.getSurfaceTexture()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	private TextureView.SurfaceTextureListener mSurfaceTextureListener=new TextureView.SurfaceTextureListener() {

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			if (mSurfaceTextureListenerOutSide != null) {
				mSurfaceTextureListenerOutSide.onSurfaceTextureUpdated(surface);
			}
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			if (mSurfaceTextureListenerOutSide != null) {
				mSurfaceTextureListenerOutSide.onSurfaceTextureSizeChanged(surface,width,height);
			}
		}

		// Clearing mCreated makes a later start wait for the next onSurfaceTextureAvailable
		// instead of calling start0.
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			Log.i(TAG, "onSurfaceTextureDestroyed");
			if (mSurfaceTextureListenerOutSide != null) {
				mSurfaceTextureListenerOutSide.onSurfaceTextureDestroyed(surface);
			}
			synchronized (mLock) {
				mCreated=false;
			}
			return true;
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
				int height) {
			if (mSurfaceTextureListenerOutSide != null) {
				mSurfaceTextureListenerOutSide.onSurfaceTextureAvailable(surface, width, height);
			}
			synchronized (mLock) {
				mCreated=true;
				Log.i(TAG, "onSurfaceTextureAvailable, "+mNeedPlay);
				if (mNeedPlay) {
					start0();
					mNeedPlay=false;
				}
			}
			// The posted task checks mPlaying and mTextureView again, since a stop or a view swap
			// may land before it runs.
			synchronized (mLockNative) {
				if (mPlaying) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (mLockNative) {
								if (mPlaying && mTextureView != null) {
									int videoWidth=indirectlyNativeGetWidth(mPlayer);
									int videoHeight=indirectlyNativeGetHeight(mPlayer);
									if (videoWidth > 0 && videoHeight > 0) {
										mTextureView.getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
										try {
											indirectlyNativeSetSurface(mPlayer, new Surface(mTextureView.getSurfaceTexture()));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					});
				}
			}
		}
	};

	public boolean isPlaySuccess() {
		return mPlaying;
	}

	public int start(String url) {
		return start(url, false);
	}

	/**
	 * Returns -1 only when released and 0 otherwise, even if the start later fails, which comes
	 * back through onStartFailed. created can only raise mCreated to true, never clear it.
	 */
	public int start(String url, boolean created) {
		if (checkRelease()) {
			return -1;
		}
		Log.i(TAG, "start, "+url);
		this.mUrl=url;
		if (!mCreated) {
			mCreated= created;
		}
		// If a thread is busy, only the latest request survives in mRetry, so a start followed by
		// a stop ends as a single stop.
		synchronized (mLockStartStop) {
			if (mStartStoping) {
				mRetry=RETRY_START;
			} else {
				mRetry=RETRY_NULL;
				startTry();
			}
		}
		return 0;
	}
	public synchronized void stop() {
		Log.i(TAG, "stop");
		if (checkRelease()) {
			return;
		}
		synchronized (mLockStartStop) {
			if (mStartStoping) {
				mRetry=RETRY_STOP;
			} else {
				mRetry=RETRY_NULL;
				stopTry();
			}
		}
	}

	/**
	 * mPlayer is zeroed first so running threads see checkRelease true, skip native calls, retries
	 * and callbacks; the saved handle is destroyed on its own thread once mLockNative is free.
	 */
	public void release() {
		Log.i(TAG, "release");
		if (checkRelease()) {
			return;
		} 
		final long player=mPlayer;
		mPlayer=0;
		mRetry=RETRY_NULL;
		SWToast.getToast().getHandler().removeCallbacks(mRunnableTry);
		synchronized (mLock) {
			mNeedPlay=false;
			mNeedPlayNative=false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mLockNative) {
					nativeDestroy(player);
				}
			}
		}).start();
	}
	/**
	 * Starts now if a surface exists, otherwise leaves the start to the surface-created callback.
	 */
	private void startTry() {
		synchronized (mLock) {
			mNeedPlayNative=true;
			if (mCreated) {
				mNeedPlay=false;
				start0();
			} else {
				mNeedPlay=true;;
			}
		}
	}
	private void stopTry() {
		synchronized (mLock) {
			// Clearing the flags before the thread starts makes a pending start0 skip its native
			// calls and a pending deferred start never fire.
			mNeedPlayNative=false;
			mNeedPlay=false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mLockStartStop) {
					mStartStoping=true;
				}
				synchronized (mLockNative) {
					mPlaying=false;
					indirectlyNativeStop(mPlayer);
				}
				// If the player was released meanwhile, mStartStoping stays true and no retry or
				// callback is issued.
				boolean res=checkRelease();
				if (!res) {
					synchronized (mLockStartStop) {
						mStartStoping=false;
						switch (mRetry) {
							// mRetry is left as RETRY_START so mRunnableTry can consume it;
							// removing before posting keeps at most one pending copy.
							case RETRY_START:
								SWToast.getToast().getHandler().removeCallbacks(mRunnableTry);
								SWToast.getToast().getHandler().post(mRunnableTry);
								break;
							// A parked stop is already satisfied by the stop just made, so it only
							// reports onStopped.
							case RETRY_STOP:
								mRetry=RETRY_NULL;
								//不用break;
							case RETRY_NULL:
								mRetry=RETRY_NULL;
								if (mListener != null) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											if (mListener != null) {
												mListener.onStopped(mObj);
											}
										}

									});
								}
								break;
						}
					}
				}
			}
		}).start();
	}
	private synchronized void start0() {
		// A null URL or one under five characters, e.g. a four-character string, returns with no
		// thread and no callback.
		if (mUrl == null || mUrl.length() < 5) {
			return ;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {	
				int res=-1;
				synchronized (mLockStartStop) {
					mStartStoping=true;
				}
				synchronized (mLockNative) {
					mPlaying=false;
					Log.i(TAG, "start0, stop begin, need play = "+mNeedPlayNative);
					// The native stop runs before the native start so a stream already playing is
					// closed first.
					if (mNeedPlayNative) {
						indirectlyNativeStop(mPlayer);
					}
					Log.i(TAG, "start0, stop end, start begin, need play = "+mNeedPlayNative);
					if (mNeedPlayNative) {
						res=indirectlyNativeStart(mPlayer, mUrl);
					}
					// Stays false when the start was skipped, since res keeps its initial -1.
					mPlaying=(res == 0);
					Log.i(TAG, "start0, start end, "+((res==0)?"start success":("start error, "+res))+", need play = "+mNeedPlayNative);
				}
				boolean rel=checkRelease();
				if (!rel) {
					synchronized (mLockStartStop) {
						mStartStoping=false;
						// A request parked during this attempt is replayed, and this attempt sends
						// no onStarted or onStartFailed.
						switch (mRetry) {
							case RETRY_START:
							case RETRY_STOP:
								SWToast.getToast().getHandler().removeCallbacks(mRunnableTry);
								SWToast.getToast().getHandler().post(mRunnableTry);
								return;
						}
					}
					// Nothing is reported if a stop cleared mNeedPlayNative during the attempt.
					if (mNeedPlayNative) {
						if (mPlaying) {
							synchronized (mLockNative) {
								mHandler.post(new Runnable() {
									@SuppressLint("NewApi")
									@Override
									public void run() {
										synchronized (mLockNative) {
											if (mPlaying) {
												int videoWidth=indirectlyNativeGetWidth(mPlayer);
												int videoHeight=indirectlyNativeGetHeight(mPlayer);
												Log.i(TAG, "start videosize: "+videoWidth+"*"+videoHeight);
												if (videoWidth > 0 && videoHeight > 0) {
													if (mListener != null) {
														mListener.onVideoSizeChanged(videoWidth, videoHeight,mObj);
													}
													// The SurfaceView is used when set; otherwise the
													// TextureView is expected to be attached.
													if(mSurfaceView != null){
														mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
														indirectlyNativeSetSurface(mPlayer, mSurfaceView.getHolder().getSurface());
													}else{
														mTextureView.getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
														try {
															indirectlyNativeSetSurface(mPlayer, new Surface(mTextureView.getSurfaceTexture()));
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}
											}
										}
										// onStarted fires even if the size was not positive and no
										// surface was attached.
										if (mListener != null && mPlaying) {
											mListener.onStarted(mObj);
										}
									}
								});
							}
						} else {
							// The listener always gets -1 here, whatever nativeStart returned.
							if (mListener != null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (mListener != null) {
											mListener.onStartFailed(-1,mObj);
										}
									}
								});
							}
						}
					}
				}
			}
		}).start();
	}
	/**
	 * Runs on the SWToast handler; reads and clears mRetry under mLockStartStop and issues the
	 * parked request exactly once.
	 */
	private Runnable mRunnableTry=new Runnable() {

		@Override
		public void run() {
			synchronized (mLockStartStop) {
				switch (mRetry) {
					case RETRY_START:
						mRetry=RETRY_NULL;
						startTry();
						break;
					case RETRY_STOP:
						mRetry=RETRY_NULL;
						stopTry();
						break;
				}
			}
		}
	};
	
	private SurfaceHolder.Callback mCallback=new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			synchronized (mLock) {
				mCreated=false;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			synchronized (mLock) {
				mCreated=true;
				Log.i(TAG, "surfaceCreated, "+mNeedPlay);
				if (mNeedPlay) {
					start0();
					mNeedPlay=false;
				}
			}
			// The posted task checks mPlaying and mSurfaceView again under mLockNative before
			// touching the surface.
			if (mPlaying) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mLockNative) {
							if (mPlaying && mSurfaceView != null) {
								int videoWidth=indirectlyNativeGetWidth(mPlayer);
								int videoHeight=indirectlyNativeGetHeight(mPlayer);
								if (videoWidth > 0 && videoHeight > 0) {
									mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
									indirectlyNativeSetSurface(mPlayer, mSurfaceView.getHolder().getSurface());
								}
							}
						}
					}
				});
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
	};

	public  boolean checkRelease() {
		return mPlayer == 0;
	}

	/**
	 * Each wrapper skips the native call after release; the getters then return -1, which fails
	 * the callers' positive-size checks.
	 */
	private void indirectlyNativeSetSurface(long player, Object surface) {
		if (!checkRelease()) {
			nativeSetSurface(player, surface);
		}
	}

	private int indirectlyNativeStart(long player, String url) {
		if (!checkRelease()) {
			return nativeStart(player, url);
		} else {
			return -1;
		}
	}
	private int indirectlyNativeGetWidth(long player) {
		if (!checkRelease()) {
			return nativeGetWidth(player);
		} else {
			return -1;
		}
	}
	private int indirectlyNativeGetHeight(long player) {
		if (!checkRelease()) {
			return nativeGetHeight(player);
		} else {
			return -1;
		}
	}
	private void indirectlyNativeStop(long player) {
		if (!checkRelease()) {
			nativeStop(player);
		}
	}
	private native void nativeSetSurface(long player, Object surface);
	private native int nativeStart(long player, String url);
	private native void nativeStop(long player);
	private native int nativeGetWidth(long player);
	private native int nativeGetHeight(long player);
	private native void nativeInit();
	private native long nativeCreate();
	private native void nativeInterrupt(long player);
	private native void nativeDestroy(long player);
	private native void nativeExit();
}
