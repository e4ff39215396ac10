/*
 * Captures camera preview frames into a TextureView and hands them to a MediaEncoder, along with
 * flash, zoom, mic and camera-facing controls and upload-buffer statistics. The TextureView
 * listener drives the lifecycle: start() opens and configures the camera in initCamera and begins
 * preview, and stop() and release() tear it down. startEncode and stopEncode toggle the volatile
 * encode flag. onPreviewFrame and closeAndOpenCamera share mSyncObj, so a frame never meets a
 * half-replaced camera. Two worker threads loop while encode holds, draining a DataCircle and
 * MediaCodec output into mEncoder, and the rotation and YV12 helpers work on buffers that
 * initCamera sizes.
 */
package net.dortatra.sz.encoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

@SuppressLint("NewApi")
public class MediaVideo implements Camera.PreviewCallback {
	
	private static final String TAG = "MediaVideo";
	
	private MediaCodec mMediaCodec;
	private Camera mCamera;
	private MediaEncoder mEncoder;
	
	/**
	 * Single callback buffer queued to the camera; onPreviewFrame re-queues it after every frame,
	 * so frames always land in this array. Its size follows the format and size chosen in
	 * initCamera.
	 */
	private byte[] mBuffer;
	/**
	 * Holds the two chroma planes (a third of the frame) and is allocated only on the YV12 path;
	 * both swap helpers need it non-null.
	 */
	private byte[] mBufferYUV;
	private byte[] mBufferSWAP;
	/**
	 * First codec output beginning with 00 00 00 01; once set, it is prepended to periodic frames
	 * by the output thread.
	 */
	private byte[] mBufferSPS;
	/**
	 * Read by the upload thread to size its DataCircle, so it stays 0 until initCamera succeeds.
	 */
	private int mBufferLength = 0;
	private int mWidth;
	private int mHeight;
	private int mFrameRateInit;
	/**
	 * mFrameRateInit keeps the request; mFrameRate is what initCamera settles on inside the
	 * camera's fps range, at least 1, and is the modulus for header insertion and bitrate checks.
	 */
	private int mFrameRate;
	private int mBitrate;
	private int mFrameInternal;
	/**
	 * Holds a CameraInfo facing constant, not a device id; the constructor always overwrites this
	 * default.
	 */
	private int mCameraId = 1;
	private boolean mPortrait;
	
	private boolean isSdkNewer43;
	
	private TextureView mTextureView;

	private final boolean ENCODE_SOFT = true;
	
	private boolean mTest = true;
	
	/**
	 * Tiers for changeBitRate, which steps among 400K, 700K and 1M only; 500K can be passed in but
	 * no step produces it.
	 */
	public static final int VIDEO_BITRATE_400K = 400000;
	public static final int VIDEO_BITRATE_500K = 500000;
	public static final int VIDEO_BITRATE_700K = 700000;
	public static final int VIDEO_BITRATE_1M = 1000000;

	/**
	 * Only BITRATE_MODE_AUTO is tested, in encode, to enable the periodic buffer check.
	 */
	public static final int BITRATE_MODE_AUTO = 0;
	public static final int BITRATE_MODE_SMOOTH = 1;
	public static final int BITRATE_MODE_STANDARD = 2;
	public static final int BITRATE_MODE_HIGH = 3;
	
	public static final int AV_PIX_FMT_YUV420P = 0;
	public static final int AV_PIX_FMT_NV12 = 25;
	public static final int AV_PIX_FMT_NV21 = 26;
	
	/**
	 * Volatile because the worker loops and onPreviewFrame read it from other threads; clearing it
	 * in stopEncode ends both loops.
	 */
	private volatile boolean encode = false;
	
	private boolean isRecording = false;
	
	/**
	 * True from construction and after stop until start runs; onPreviewFrame drops frames while it
	 * is set.
	 */
	private boolean isIniting = true;
	
	private Object mSyncObj = new Object();
	
	private boolean isFlashOn = false;

	private int mFrameIndex = 0;
	private int mColorFormat = 0;
	/**
	 * Set when only YV12 was offered; it switches the buffer size formula and allocates
	 * mBufferYUV.
	 */
	private boolean isNeedSwap;
	
	private long mUtcMsGoodPercent = 0;
	private long mUtcMsChangeBitRate = 0;
	private int mBitRateMode = BITRATE_MODE_AUTO;
	private int mIntervalSecond = 10;
	private int mLastPercent = 0;
	private int mSendRates = 0;
	/**
	 * Buffer fullness estimate for non-sync uploads: set to 100 when putData reports a drop, then
	 * lowered by one per accepted item down to 20.
	 */
	private int mPercentNotSync = 0;

	private long mUtcLost = 0;
	private long mUtcPercentNotice = 0;
	
	private VideoListener mVideoListener = null;
	private WlRecord.WlListener mWlListener = null;
	
	private DataCircle mDataCircle = null;
	/**
	 * Cleared during a camera switch so frames from the outgoing camera are dropped.
	 */
	private boolean mCaheData = true;
	
	/**
	 * Picks the source of getBufferPercent: the DataCircle's own percent when true,
	 * mPercentNotSync when false.
	 */
	private boolean mIsUploadSync = false;
	public void setUploadSync(boolean isSync){mIsUploadSync = isSync;}
	/**
	 * TrafficStats.getTotalTxBytes returns -1 (UNSUPPORTED) where the device keeps no traffic
	 * statistics.
	 */
	public static boolean isUploadSpeedSupport(){if(TrafficStats.getTotalTxBytes() != -1){return true;}return false;}
	
	public boolean isPortrait(){
		return mPortrait;
	}
	
	public int getWidth(){
		return mWidth;
	}
	
	public int getHeight(){
		return mHeight;
	}
	
	private Handler mHandler = null;
	
	/**
	 * Integer math throughout. Example: mLastPercent 99 and mBitrate 400000 give 1048576/1 =
	 * 1048576, then 1048576/800000 = 1 second; at 0 percent 10485/800000 gives 0. A percent of 100
	 * or more skips the division by 100 - percent.
	 */
	private void setInterval(){
		if(mLastPercent >= 100){
			mIntervalSecond = 0;
		}else{
			int ss = (1024*1024)/(100-mLastPercent);
			mIntervalSecond = ss/(mBitrate*2);
		}
	}
	
	/**
	 * Must be called before frames arrive with encoding on, since onPreviewFrame, encode and both
	 * worker threads call mEncoder directly.
	 */
	public void setEncoder(MediaEncoder encoder){
		mEncoder = encoder;
	}
	
	public MediaVideo(WlRecord.WlListener wlListener, VideoListener videoListener, TextureView textureView, boolean isCameraFrontInit, boolean isPortrait, int width, int height, int frameRate, int iframeInterval, int bitrate, int bitrateMode){
		mWlListener = wlListener;
		mVideoListener = videoListener;
		mPortrait = isPortrait;
		if(isCameraFrontInit){
			mCameraId = CameraInfo.CAMERA_FACING_FRONT;
		}else{
			mCameraId = CameraInfo.CAMERA_FACING_BACK;
		}
		mWidth = width;
		mHeight = height;
		mFrameRateInit = frameRate;
		mFrameRate = frameRate;
		mBitrate = bitrate;
		mBitRateMode = bitrateMode;
		
		// Comes after mBitrate is assigned because setInterval divides by it; mLastPercent is
		// still 0 here.
		setInterval();
		
		mFrameInternal = iframeInterval;
		mTextureView = textureView;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			isSdkNewer43 = true;
		}else{
			isSdkNewer43 = false;
		}
		
		mHandler = new Handler(Looper.getMainLooper());
		
		mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener(){
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
				Log.i(TAG, "surfaceChanged " + width + ", " + height);
				// On a size change, preview is restarted with this object re-registered as the
				// preview callback.
				if(mCamera != null){
					mCamera.stopPreview();
					mCamera.setPreviewCallback(MediaVideo.this);
					mCamera.startPreview();
				}
			}
			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				Log.i(TAG, "surfaceDestroyed");
				// Stops and then frees camera and codec; returning true lets the view release the
				// SurfaceTexture itself.
				stop();
				release();
				return true;
			}
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface,
					int width, int height) {
				Log.i(TAG, "surfaceCreated");
				start();
			}
		});
		
		isIniting = true;
		
		// A surface that already exists gets no onSurfaceTextureAvailable call, so start runs here
		// instead.
		if(textureView.isAvailable()){
				start();
		}
	}

	/**
	 * Only the send rate is kept; getSendRates returns the last value passed to speed().
	 */
	private WlTraffics mWlTraffics = new WlTraffics(new WlTrafficsListener(){
		@Override
		public void speed(int receiveRate, int sendRate) {
			mSendRates = sendRate;
		}
		@Override
		public void change(long rxBytes, long txBytes) {
		}
	});

	/**
	 * Camera and codec are created only when missing, so repeated calls reuse them; preview starts
	 * only once the TextureView has a surface. The flags are set first so onPreviewFrame forwards
	 * frames as soon as preview runs.
	 */
	private void start(){
		isIniting = false;
		isRecording = true;
		if(mCamera == null){
			initCamera();
		}
		if (mMediaCodec == null) {
			initCodec();
		}
		if(mTextureView.isAvailable()){
			startCodec();
			startCamera();
		}
	}
	
	/**
	 * Does nothing while encode is already true. When stopEncode kept the camera but stopped
	 * preview, this restarts it and re-queues mBuffer with the buffered callback, because stop
	 * cleared both callbacks.
	 */
	public void startEncode(){
		if(encode != true){
			encode = true;
			if(!isRecording && mCamera != null){
				start();
				mCamera.addCallbackBuffer(mBuffer);
				mCamera.setPreviewCallbackWithBuffer(this);
			}
			if(mWlTraffics != null){
				mWlTraffics.start();
			}

			android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					mVideoListener.uploadStart();
				}
			});
		}
	}
	
	/**
	 * Clears encode first so the worker loops and onPreviewFrame stop forwarding, then stops
	 * preview and codec but leaves the camera open for a later startEncode.
	 */
	public void stopEncode(){
		encode = false;
		if(mWlTraffics != null){
			mWlTraffics.stop();
		}
		stop();
	}
	
	/**
	 * Leaves camera and codec allocated for release to free. Each resource has its own try, so a
	 * camera failure still lets the codec stop.
	 */
	private void stop(){
		isRecording = false;
		isIniting = true;
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.setPreviewCallbackWithBuffer(null);
				try {
					mCamera.setPreviewDisplay(null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mMediaCodec != null) {
			try {
				mMediaCodec.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fields are nulled only when release succeeds; start reopens the camera only if mCamera is
	 * null.
	 */
	public void release(){
		if (mCamera != null) {
			try {
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mMediaCodec != null) {
			try {
				mMediaCodec.release();
				mMediaCodec = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Torch works only on the back camera. With no camera or the front one, the state is forced
	 * off and false is returned; otherwise the toggled state is returned.
	 */
	public boolean switchFlash(){
		if(mCamera != null && mCameraId == CameraInfo.CAMERA_FACING_BACK){
			Camera.Parameters params = mCamera.getParameters(); 
			isFlashOn = !isFlashOn;
			if(isFlashOn){ 
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);        
			}else{ 
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); 
			} 
			mCamera.setParameters(params);
		}else {
			isFlashOn = false;
		}
		return isFlashOn;
	}
	
	public boolean setFlash(boolean isOn) {
		if (mCamera != null && mCameraId == CameraInfo.CAMERA_FACING_BACK) {
			Camera.Parameters params = mCamera.getParameters();
			if (isOn) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			isFlashOn = isOn;
			mCamera.setParameters(params);
		} else{
			isFlashOn = false;
		}
		
		return isFlashOn;
	}
	
	public boolean isFlashOn(){
		return isFlashOn;
	}

	/**
	 * Silently ignores devices without zoom and values outside 0..getMaxZoom; a setParameters
	 * failure is printed, not thrown.
	 */
	public void setZoom(int scale){
		if(mCamera != null){
			Camera.Parameters params = mCamera.getParameters();
			if (!params.isZoomSupported()){
				return;
			}
			
			if(scale < 0 || scale > params.getMaxZoom()){
				return;
			}
			
			params.setZoom(scale);
			try{
				mCamera.setParameters(params);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean isZoomSupported(){
		if(mCamera == null){
			return false;
		}
		return mCamera.getParameters().isZoomSupported();
	}
	
	/**
	 * Returns -1 without a camera or zoom support, which callers can tell apart from zoom level 0.
	 */
	public int getMaxZoom(){
		if(!isZoomSupported()){
			return -1;
		}else{
			return mCamera.getParameters().getMaxZoom();
		}
	}
	
	public int getZoom(){
		if(!isZoomSupported()){
			return -1;
		}else{
			return mCamera.getParameters().getZoom();
		}
	}
	
	/**
	 * Muting is system-wide through AudioManager, and both this and isMicMute switch the audio
	 * mode to MODE_IN_CALL as a side effect; the result is the state read back afterwards.
	 */
	public boolean setMicMute(boolean isMute){
		AudioManager audioManager = (AudioManager)mTextureView.getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMicrophoneMute(isMute);
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		return audioManager.isMicrophoneMute();
	}
	public boolean isMicMute(){
		AudioManager audioManager = (AudioManager)mTextureView.getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		return audioManager.isMicrophoneMute();
	}
	
	public boolean isCameraFront(){
		return mCameraId == CameraInfo.CAMERA_FACING_FRONT;
	}
	
	/**
	 * Returns the facing actually in use; on a single-camera device closeAndOpenCamera changes
	 * nothing, so the old facing comes back.
	 */
	public boolean setCamera(boolean isCameraFront){
		boolean curFront = (mCameraId == CameraInfo.CAMERA_FACING_FRONT ? true : false);
		if(isCameraFront == curFront){
			return isCameraFront;
		}else{
			closeAndOpenCamera(isCameraFront);
			return mCameraId == CameraInfo.CAMERA_FACING_FRONT ? true : false;
		}
	}
	
	public void switchCamera(){
		closeAndOpenCamera(mCameraId == CameraInfo.CAMERA_FACING_BACK ? true : false);
	}
	
	/**
	 * Swaps only when more than one camera exists. Frames are dropped and queued upload data is
	 * cleared, so nothing from the old camera is sent. Flash is turned off before mCameraId
	 * changes because setFlash acts only while the id is still back-facing.
	 */
	private void closeAndOpenCamera(boolean isFront){
		int cameraCount = Camera.getNumberOfCameras();
		if(cameraCount > 1){
			mCaheData = false;
			if(mDataCircle != null){
				mDataCircle.clearData();
			}
			
			if(isFront){
				if (isFlashOn) {
					setFlash(false);
				}
				mCameraId = CameraInfo.CAMERA_FACING_FRONT;
			}else{
				mCameraId = CameraInfo.CAMERA_FACING_BACK;
			}
			
			// Read before stop, which clears isRecording; preview restarts only if it was running.
			boolean wasRecording = isRecording;
			// Held through teardown and reopen so onPreviewFrame cannot touch mCamera in between.
			// When not recording, initCamera still opens and configures the camera, but preview
			// waits for start.
			synchronized (mSyncObj) {
				stop();
				release();
				mCamera = null;
				mMediaCodec = null;
				initCamera();
				initCodec();
				if(wasRecording){
					start();
				}
			}
			mCaheData = true;
		}
	}
	
	public long getSendRates(){
		return mSendRates;
	}
	
	/**
	 * Either mode returns 0 until the upload thread has created mDataCircle.
	 */
	public int getBufferPercent(){
		int percent = 0;
		if(mIsUploadSync){
			if(mDataCircle != null){
				percent = mDataCircle.getPercent();
			}
		}else{
			if(mDataCircle != null){
				percent = mPercentNotSync;
			}
		}
		return percent;
	}
	
	/**
	 * A frame goes to mEncoder with zero flags and timestamp only when all four gates hold.
	 * mBuffer is re-queued in every case, because with a buffered callback the camera discards
	 * frames when no buffer is queued.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		synchronized (mSyncObj) {
			if (encode && isRecording && !isIniting && mCaheData) {
				mEncoder.putData(0,0,data,data.length);
			}
			mCamera.addCallbackBuffer(mBuffer);
		}
	}
	
	private void initCodec(){
		
	}
	
	private void startCodec(){
		
	}
	
	/**
	 * Opens the camera for the current facing and negotiates fps, focus, format and size. It then
	 * writes the chosen size back to mWidth and mHeight, sizes the buffers and reports the format.
	 * Any exception is printed and swallowed, so the remaining steps are skipped.
	 */
	private void initCamera(){
		try{
			mCamera = Camera.open(findCameraId(mCameraId));
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			if(mCameraId == CameraInfo.CAMERA_FACING_FRONT){
				isFlashOn = false;
			}
			// Camera fps ranges are scaled by 1000, hence frtemp. Example: a 30 fps request
			// matches the first range holding 30000, such as [7500, 30000], giving mFrameRate 30.
			// If only [15000, 15000] is offered, nothing matches, that first range is used and
			// mFrameRate becomes 15.
			List<int[]> shs = parameters.getSupportedPreviewFpsRange();
			if(shs != null && shs.size() > 0){
				int[] shRates = new int[]{0,0};
				final int frtemp = mFrameRateInit* 1000;
				for(int[] sh : shs){
					if(sh[0] <= frtemp && sh[1] >= frtemp){
						shRates[0] = sh[0];
						shRates[1] = sh[1];
						break;
					}
				}
				
				if (shRates[1] < frtemp) {
					shRates[0] = shs.get(0)[0];
					shRates[1] = shs.get(0)[1];
				}
				
				// Clamps the request into the chosen range; the floor of 1 keeps the mFrameRate
				// modulus in encode and the output thread away from zero.
				if (shRates[1] < frtemp) {
					mFrameRate = shRates[1] / 1000;
				} else if (frtemp < shRates[0]) {
					mFrameRate = shRates[0] / 1000;
				} else {
					mFrameRate = mFrameRateInit;
				}
				
				if (mFrameRate < 1) {
					mFrameRate = 1;
				}
				
				Log.i(TAG , "mFrameRate = " + mFrameRate + ", range(" + shRates[0]/1000F + " - " + shRates[1]/1000F + ")");
				
				try{
					parameters.setPreviewFpsRange(shRates[0], shRates[1]);  
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			if(isFlashOn){ 
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);        
			}else{ 
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); 
			}
			
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			
			int imageFormat = AV_PIX_FMT_NV21;
			
			List<String> modes = parameters.getSupportedFocusModes();
			if(modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}else if(modes != null && modes.size() > 0){
				parameters.setFocusMode(modes.get(0));
			}
			
			// On API 18 and later NV21 is preferred. YV12 is used only when NV21 is absent; it is
			// reported as AV_PIX_FMT_NV12 with isNeedSwap set. If neither is listed, NV21 is still
			// requested.
			isNeedSwap = false;
			if(isSdkNewer43){
				List<Integer> surf = parameters.getSupportedPreviewFormats();
				if(surf != null && surf.size() > 0){
					int i = 0;
					for (i = 0; i < surf.size(); i++) {
						if (ImageFormat.NV21 == surf.get(i)) {
							parameters.setPreviewFormat(ImageFormat.NV21);
							imageFormat = AV_PIX_FMT_NV21;
							break;
						}
					}
					if (i >= surf.size()) {
						for (i = 0; i < surf.size(); i++) {
							if (ImageFormat.YV12 == surf.get(i)) {
								parameters.setPreviewFormat(ImageFormat.YV12);
								imageFormat = AV_PIX_FMT_NV12;
								isNeedSwap = true;
								break;
							}
						}
						if (i >= surf.size()) {
							parameters.setPreviewFormat(ImageFormat.NV21);
						}
					}
				}else{
					parameters.setPreviewFormat(ImageFormat.NV21);
				}
			}else{
				parameters.setPreviewFormat(ImageFormat.NV21);
			}
			Log.i(TAG, "setPreviewFormat = " + parameters.getPreviewFormat() + ", imageFormat " + imageFormat + ", isNeedSwap = " + isNeedSwap);
			
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if(sizes != null && sizes.size() > 0){
				int width = 0;
				int height = 0;
				int i = 0;
				for(i = 0; i < sizes.size(); i++){
					Camera.Size size = sizes.get(i);
					if(size.width == mWidth && size.height == mHeight){
						width = size.width;
						height = size.height;
						break;
					}
				}
				
				// Example: for a 1280x720 request with sizes 1920x1080, 960x540 and 640x480, there
				// is no exact match. The 16:9 candidates are 640 and 320 wide of the request, so
				// 960x540 wins.
				if(i >= sizes.size()){
					// no exact match: take the 16:9 size whose width is closest to the requested one
					for(i = 0; i < sizes.size(); i++){
						Camera.Size size = sizes.get(i);
						// Integer test: 1280*9/16 = 720 passes exactly, while sizes that only
						// round to 16:9 fail.
						if(size.height == size.width*9/16){
							if(width == 0){
								width = size.width;
								height = size.height;
							}else{
								if(Math.abs(size.width-mWidth) < Math.abs(width-mWidth)){
									width = size.width;
									height = size.height;
								}
							}
						}
					}
				}
				
				// Width 0 means no exact or 16:9 match, so the first listed size is taken. Both
				// branches store the chosen size and report it through videoSize, with width and
				// height swapped in portrait mode.
				if(width == 0){
					width = sizes.get(0).width;
					height = sizes.get(0).height;
					mWidth = width;
					mHeight = height;
					if(mVideoListener != null){
						if(mPortrait){
							mVideoListener.videoSize(mHeight, mWidth);
						}else{
							mVideoListener.videoSize(mWidth, mHeight);
						}
					}
				}else{
					mWidth = width;
					mHeight = height;
					if(mVideoListener != null){
						if(mPortrait){
							mVideoListener.videoSize(mHeight, mWidth);
						}else{
							mVideoListener.videoSize(mWidth, mHeight);
						}
					}
				}
				
				parameters.setPreviewSize(width, height);
			}
			
			// setDisplayOrientation turns only the on-screen preview; bytes delivered to
			// onPreviewFrame keep the sensor orientation.
			if(mPortrait){
				mCamera.setDisplayOrientation(90);
			}
			
			mCamera.setParameters(parameters);

			mBuffer = null;
			// Rows are padded to a 16-byte stride, and the chroma stride is padded again. Example:
			// 176x144 gives stride 176, chroma stride 96, Y 25344 and two chroma planes of 6912,
			// 39168 bytes in all, against 38016 unpadded.
			if (isNeedSwap){
				int cStride = (int) Math.ceil(mWidth / 16.0) * 16;
				int cRBStride = (int) Math.ceil(cStride / 2 / 16.0) * 16;
				int yLength = cStride * mHeight;
				int cbLength = cRBStride * mHeight / 2;
				int crLength = cRBStride * mHeight / 2;
				mBuffer = new byte[yLength + cbLength + crLength];
			}else{
			    // One luma plane plus half-size interleaved chroma, e.g. 1280x720 gives 1382400
			    // bytes.
			    mBuffer = new byte[mWidth * mHeight * 3 / 2];
			}
			mBufferLength = mBuffer.length;
			mBufferSWAP = null;
			mBufferSWAP = new byte[mBuffer.length];
			if(isNeedSwap){
				mBufferYUV = null;
				mBufferYUV = new byte[mBuffer.length/3];
			}
			mCamera.addCallbackBuffer(mBuffer);
			mCamera.setPreviewCallbackWithBuffer(this);
			// Runs only after parameters are applied and the buffer is queued; any earlier
			// exception skips it.
			mWlListener.imageFormatDone(imageFormat);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// mCameraId holds a facing; the id of the first camera with that facing is opened
	private static int findCameraId(int facing){
		CameraInfo info = new CameraInfo();
		for(int id = 0; id < Camera.getNumberOfCameras(); id++){
			Camera.getCameraInfo(id, info);
			if(info.facing == facing){
				return id;
			}
		}
		// If no camera reports that facing, the facing constant itself is used as the device id.
		return facing;
	}

	/**
	 * Shared by both rotations and reused across frames; its size is fixed by the first frame's
	 * length.
	 */
	private byte[] mBufferRotate = null;
	// rotates a YV12 frame by 90 degrees (back camera orientation)
	private byte[] rotate90YV12Back(byte[] src) {
		if(mBufferRotate == null){
			mBufferRotate = new byte[src.length];
		}
		System.arraycopy(src, 0, mBufferRotate, 0, src.length);
		int wh = mWidth * mHeight;
		int uvSize = wh / 4;
		int k = 0;

		// Output row i is source column i read from the bottom up, which turns the image
		// clockwise. Example: a 4x2 plane with rows abcd and efgh becomes rows ea, fb, gc and hd.
		for (int i = 0; i < mWidth; i++) {
			int nPos = wh - mWidth + i;

			for (int j = 0; j < mHeight; j++) {
				mBufferRotate[k] = src[nPos];
				k++;
				nPos -= mWidth;
			}
		}

		// Starts at the last row of the first chroma plane, taking unpadded planes of
		// (mWidth/2)x(mHeight/2) right after Y; the second plane repeats this at plus uvSize.
		int uvPos = wh + uvSize - (mWidth / 2);
		int uvIndex = wh;
		int widthHalf = mWidth / 2;
		int heightHalf = mHeight / 2;
		for (int i = 0; i < widthHalf; i++) {
			int temp = 0;

			for (int j = 0; j < heightHalf; j++) {
				mBufferRotate[uvIndex] = src[uvPos - temp];
				mBufferRotate[uvIndex + uvSize] = src[uvPos + uvSize - temp];
				temp += widthHalf;
				uvIndex++;
			}
			uvPos++;
		}
		return mBufferRotate;
	}
	
	// rotates a YV12 frame by 90 degrees (front camera orientation)
	private byte[] rotate90YV12Front(byte[] src) {
		if(mBufferRotate == null){
			mBufferRotate = new byte[src.length];
		}
		System.arraycopy(src, 0, mBufferRotate, 0, src.length);
		int wh = mWidth * mHeight;
		int uvSize = wh / 4;
		int k = 0;

		// Reads columns from the right edge downward, turning the image counter-clockwise: rows
		// abcd and efgh become dh, cg, bf and ae.
		for (int i = 0; i < mWidth; i++) {
			int nPos = mWidth - 1 - i;
			for (int j = 0; j < mHeight; j++) {
				mBufferRotate[k] = src[nPos];
				k++;
				nPos += mWidth;
			}
		}

		// Starts at the last column of the first chroma row, walks down, then moves one column
		// left; the second plane mirrors this at plus uvSize.
		int uvPos = (mWidth / 2) + wh - 1;
		int uvIndex = wh;
		int widthHalf = mWidth / 2;
		int heightHalf = mHeight / 2;
		for (int i = 0; i < widthHalf; i++) {
			int temp = 0;

			for (int j = 0; j < heightHalf; j++) {
				mBufferRotate[uvIndex] = src[uvPos + temp];
				mBufferRotate[uvIndex + uvSize] = src[uvPos + uvSize + temp];
				temp += widthHalf;
				uvIndex++;
			}
			uvPos--;
		}
		return mBufferRotate;
	}
	/**
	 * Rewrites YV12 chroma in place as one interleaved plane: even offsets take the second plane
	 * (U in YV12 order) and odd offsets the first (V). Sizes come from the array length, e.g.
	 * 1382400 bytes gives 230400-byte planes starting at 921600.
	 */
	public void swapYV12toI420SP(byte[] yv12bytes) {
		int i420Size = yv12bytes.length / 6;
		int uvIndex = yv12bytes.length * 2 / 3;
		System.arraycopy(yv12bytes, uvIndex, mBufferYUV, 0, yv12bytes.length / 3);
		int kk = uvIndex;
		for (int i = 0; i < i420Size; i++) {
			yv12bytes[kk + 1] = mBufferYUV[i];
			yv12bytes[kk] = mBufferYUV[i + i420Size];
			
			kk+=2;
		}
	}
	
	/**
	 * Each output line of width bytes holds one row of the first chroma plane followed by the
	 * matching row of the second. Width and height swap when mPortrait is set. Example: 640x480
	 * landscape gives w 320, h 240, offset 76800 and 240 lines of 640 bytes.
	 */
	public void swapYV12toI420P(byte[] yv12bytes) {
		int uvIndex = yv12bytes.length * 2 / 3;
		System.arraycopy(yv12bytes, uvIndex, mBufferYUV, 0, yv12bytes.length / 3);
		int width = mWidth;
		int height = mHeight;
		int index = 0;
		if (mPortrait) {
			width = mHeight;
			height = mWidth;
		}
		int h = (height >> 1);
		int w = (width >> 1);
		int offset = w * h;
		int kk = uvIndex;
		for (int i = 0; i < h; i++) {
			System.arraycopy(mBufferYUV, index, yv12bytes, kk, w);
			System.arraycopy(mBufferYUV, index + offset, yv12bytes, kk + w, w);
			index += w;
			kk += width;
		}
	}
	/**
	 * Binds preview to the TextureView's surface; failures are printed and leave preview off.
	 */
	private void startCamera(){
		try{
			if(mCamera != null){
				mCamera.setPreviewTexture(mTextureView.getSurfaceTexture());
				mCamera.startPreview();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves one tier at a time. Example: 500000 goes up to 700000 or down to 400000; going up from
	 * 1M or down from 400K leaves needChange false and nothing else happens.
	 */
	private void changeBitRate(boolean good){
		boolean needChange = false;
		if(good){
			if(mBitrate < VIDEO_BITRATE_1M){
				needChange = true;
				if(mBitrate < VIDEO_BITRATE_400K){
					mBitrate = VIDEO_BITRATE_400K;
				}else if(mBitrate < VIDEO_BITRATE_700K){
					mBitrate = VIDEO_BITRATE_700K;
				}else if(mBitrate < VIDEO_BITRATE_1M){
					mBitrate = VIDEO_BITRATE_1M;
				}
			}
		}else{
			if(mBitrate > VIDEO_BITRATE_400K){
				needChange = true;
				if(mBitrate > VIDEO_BITRATE_1M){
					mBitrate = VIDEO_BITRATE_1M;
				}else if(mBitrate > VIDEO_BITRATE_700K){
					mBitrate = VIDEO_BITRATE_700K;
				}else if(mBitrate > VIDEO_BITRATE_400K){
					mBitrate = VIDEO_BITRATE_400K;
				}
			}
		}
		
		Log.i(TAG, "changeBitRate, need = " + needChange + ", bitrate = " + mBitrate);
		// On a change, the interval is recomputed from the current percent at the new bitrate, and
		// the current codec is stopped, released and dropped before initCodec and startCodec run.
		if (needChange) {
			mLastPercent = getBufferPercent();
			setInterval();
			mUtcMsChangeBitRate = System.currentTimeMillis();
			mUtcMsGoodPercent = System.currentTimeMillis();
			
			if (mMediaCodec != null) {
				try {
					mMediaCodec.stop();
					mMediaCodec.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mMediaCodec = null;
			initCodec();
			
			startCodec();
			mUtcMsChangeBitRate = System.currentTimeMillis();
		}
	}
	
	/**
	 * Moves items from a 20-slot DataCircle, sized from mBufferLength, into mEncoder while encode
	 * holds; a nonzero putData result counts as a dropped item.
	 */
	private Thread mThreadUpload = new Thread(new Runnable() {
		@Override
		public void run() {
			if(mDataCircle == null){
				mDataCircle = new DataCircle(20, mBufferLength);
			}
			int leng = 0;
			while (encode) {
				DataItem item = mDataCircle.getData();
				if (item != null) {
					leng = mEncoder.putData(0, item.utcMs, item.data, item.data.length);
					if (leng != 0) {
						// Drop logs are limited to one per second.
						if (System.currentTimeMillis() - mUtcLost > 1000) {
							Log.i(TAG, "upload, data abandon");
							mUtcLost = System.currentTimeMillis();
						}
						if (!mIsUploadSync) {
							mPercentNotSync = 100;
						}
					} else {
						if (!mIsUploadSync && mPercentNotSync > 20) {
							mPercentNotSync--;
						}
					}
					
					// bufferChange reaches the main thread at most every three seconds.
					if(System.currentTimeMillis() - mUtcPercentNotice > 3000){
						mUtcPercentNotice = System.currentTimeMillis();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mVideoListener.bufferChange(getBufferPercent());
							}
						});
					}
					
					// Sleeps 1 ms after an item and 5 ms when the queue is empty, so the loop
					// yields instead of spinning.
					try{
						Thread.sleep(1);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	});
	
	/**
	 * Drains all ready output buffers without waiting (timeout 0), then sleeps 5 ms; outData must
	 * hold one frame plus the stored header.
	 */
	private Thread mThreadEncodeOut = new Thread(new Runnable() {
		private byte[] outData = null;
		@Override
		public void run() {
			if(outData == null){
				outData = new byte[256*1024];
			}
			while (encode) {
				try{
					if(mMediaCodec != null){
						ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
						MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
						int index = mMediaCodec.dequeueOutputBuffer(info,0);
						while(index >= 0){
							ByteBuffer buf = outputBuffers[index];
							int ll = (info.size - info.offset);
							buf.get(mBufferSWAP, 0, ll);
							// Until the header is stored, outputs are not forwarded and
							// mFrameIndex does not advance; an output without a leading 00 00 00
							// 01 is only logged.
							if(mBufferSPS == null){
								if(mBufferSWAP[0] == 0 &&
								   mBufferSWAP[1] == 0 &&
								   mBufferSWAP[2] == 0 &&
								   mBufferSWAP[3] == 1){
									// first output starting with a start code is kept as sps/pps
									mBufferSPS = new byte[ll];
									System.arraycopy(mBufferSWAP, 0, mBufferSPS, 0, ll);
								}else{
									Log.e(TAG, "get no sps pps");
								}
							}else{
								// Example: with mFrameRate 15, outputs 0, 15, 30 and so on carry
								// the header in front.
								if(mFrameIndex%mFrameRate == 0){
									// prepend sps/pps once every mFrameRate frames
									System.arraycopy(mBufferSPS, 0, outData, 0, mBufferSPS.length);
									System.arraycopy(mBufferSWAP, 0, outData, mBufferSPS.length, ll);
									ll += mBufferSPS.length;
								}else{
									System.arraycopy(mBufferSWAP, 0, outData, 0, ll);
								}
								// Stamped with wall-clock time at drain, not the codec's
								// presentation time.
								mEncoder.putData(0, System.currentTimeMillis(), outData, ll);
								mFrameIndex++;
							}
							mMediaCodec.releaseOutputBuffer(index, true);
							index = mMediaCodec.dequeueOutputBuffer(info,0);
						}
					}
				}catch(Exception ee){
					ee.printStackTrace();
				}
				try {
					Thread.sleep(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	});
	
	/**
	 * In auto mode, on every mFrameRate-th frame and once mIntervalSecond has passed since the
	 * last bitrate change, the buffer percent is read and logged.
	 */
	private void encode(byte[] data) {
		if(mMediaCodec != null && mEncoder != null){
	        if(mBitRateMode == BITRATE_MODE_AUTO){
				if(mFrameIndex%mFrameRate == 0){
					long nowMs = System.currentTimeMillis();
					if(nowMs - mUtcMsChangeBitRate > mIntervalSecond*1000){
						int percent = getBufferPercent();
						Log.i(TAG, "checkPercent, getBufferPercent = " + percent);
					}
				}
			}
			try {
				ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
				// Timeout -1 blocks until an input buffer frees up; the presentation time is
				// System.nanoTime in microseconds, the unit MediaCodec uses.
				int inputBufferId = mMediaCodec.dequeueInputBuffer(-1);
				if (inputBufferId >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferId];
					inputBuffer.clear();
					inputBuffer.put(data, 0, data.length);
					mMediaCodec.queueInputBuffer(inputBufferId, 0, data.length,
							System.nanoTime() / 1000, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
