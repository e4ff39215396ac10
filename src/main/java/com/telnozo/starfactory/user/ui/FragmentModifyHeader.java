/*
 * Lets the user replace their profile photo, either from the album or the camera. Every pick
 * passes through the system crop activity, which returns a 150x150 bitmap. That bitmap is saved as
 * a PNG on external storage, uploaded through AliUploadLogic, and the returned URL is then sent to
 * the server with UserUtilVolley.modifyUserInfo. On a good reply UserManager is updated and the
 * image view is redrawn. The camera path and userInfo are kept in the saved state so this chain
 * survives the fragment being recreated while another app is in front.
 */
package com.telnozo.starfactory.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.aliyun.AliUploadListener;
import com.telnozo.starfactory.aliyun.AliUploadLogic;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.FileUtils;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 修改头像界面
 * 
 * @用途 修改头像界面
 */
public class FragmentModifyHeader extends FragmentBase implements View.OnClickListener{
	/**
	 * Target file the camera app writes into. It is set in getPicFromCamera before the camera
	 * starts and read back in onActivityResult, so it is saved in onSaveInstanceState to survive
	 * recreation in between.
	 */
	private String mTmpFilePath;
	/*
	 * 拍照获取图片
	 */
	public static final int REQUESTCODE_PAI_IMAGE = 1514;
	/*
	 * 截取图片
	 */
	private static final int USER_REQUEST_CODE_CROP_IMAGE = 1515;
	/*
	 * 选取本地图片
	 */
	private static final int USER_REQUEST_CODE_PICK_IMAGE = 1513;

	private static final String TAG = FragmentModifyHeader.class.getSimpleName();
	private View v;
	private ImageView iv_userprofile;
	private String iconPath;
	private ProgressHUD _pdPUD;
	private UserInfo userInfo;
	/**
	 * userInfo is set on the field, not through arguments, so after recreation it only comes back
	 * through the "userInfo" entry that onSaveInstanceState writes.
	 */
	public static FragmentModifyHeader newInstance(UserInfo userInfo) {
		FragmentModifyHeader fragment = new FragmentModifyHeader();
		fragment.userInfo = userInfo;
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null checks keep a value that is already set and restore from the bundle only when
		// the field is empty after recreation.
		if (savedInstanceState != null && mTmpFilePath == null) {
			mTmpFilePath = savedInstanceState.getString("mTmpFilePath");
		}
		if (savedInstanceState != null && userInfo == null) {
			userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mTmpFilePath", mTmpFilePath);
		outState.putSerializable("userInfo", userInfo);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The view is inflated once and cached in v. Later calls detach it from its previous
		// parent, because Android refuses to add a view that still has a parent.
		if(v == null){
			v = inflater.inflate(R.layout.layout_user_modify_header, container, false);
			initTitle(v);
			initViews(v);
		}
		
		ViewGroup parent = (ViewGroup) v.getParent();
		if(parent!=null){
			parent.removeView(v);
		}
		return v;
	}
	
	private void initTitle(View view){
	}
	
	private void initViews(View view){
		LinearLayout ll_from_photo = (LinearLayout) view.findViewById(R.id.ll_from_photo);
		ll_from_photo.setOnClickListener(this);
		LinearLayout ll_from_camera = (LinearLayout) view.findViewById(R.id.ll_from_camera);
		ll_from_camera.setOnClickListener(this);
		iv_userprofile = (ImageView) view.findViewById(R.id.iv_userprofile);
		iv_userprofile.setOnClickListener(this);
		
		// userInfo is set through newInstance or restored from the saved state; the stored photo
		// value goes through AppUtil.getDecoderString before display.
		ImageLoader.getInstance().displayImage(AppUtil.getDecoderString(userInfo.photo), iv_userprofile,Options.getChartHeaderOptions());
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
	}
	/**
	 * AsyncTask form of the photo update. It posts id and the uploaded URL through
	 * UserUtil.modifyUserInfo and handles the reply the same way requestModifyTask does.
	 */
	private class RequestModifyTask extends AsyncTask<String, Void, UserModel>{
		@Override
		protected UserModel doInBackground(String... params) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", userInfo.id);
			map.put("photo", params[0]);
			return UserUtil.modifyUserInfo(map);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(UserModel result) {
			super.onPostExecute(result);
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			// Success needs a non-null model, a non-null user in it, and retcode 0; anything else
			// shows the failure toast.
			if(result != null && result.result != null && result.retcode==0){
				UserManager.getInstance().updateUserInfo(result.result);
				ImageLoader.getInstance().displayImage(AppUtil.getDecoderString(result.result.photo), iv_userprofile,Options.getChartHeaderOptions());
				Toast.makeText(mContext, getString(R.string.st_hmm_text3015), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(mContext, getString(R.string.st_hmm_text3016), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Only params[0], the uploaded image URL, is sent as the new photo. It runs on the UI thread,
	 * posted from onUploadSuccess, and ends the HUD that preparedUpload opened.
	 */
	private void requestModifyTask(String... params){
		UserUtilVolley.modifyUserInfo(userInfo.id, params[0], mContext, new VolleyRequest.IVolleyResListener<UserModel>() {
			
			@Override
			public void onSuccess(UserModel result) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				if(result != null && result.result != null && result.retcode==0){
					UserManager.getInstance().updateUserInfo(result.result);
					ImageLoader.getInstance().displayImage(AppUtil.getDecoderString(result.result.photo), iv_userprofile,Options.getChartHeaderOptions());
					Toast.makeText(mContext, getString(R.string.st_hmm_text3015), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, getString(R.string.st_hmm_text3016), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError() {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userprofile:
			Intent intent = new Intent(mContext,ActivityUserHeadDetail.class);
			// The detail screen opens only when UserManager holds a user, and it is passed that
			// user's stored photo value without decoding.
			if(UserManager.getInstance().getUserInfo()!=null){
				intent.putExtra("photo", UserManager.getInstance().getUserInfo().photo);
				startActivity(intent);
			}
			
			break;
		case R.id.ll_from_photo:
			getImageFromAlbum();
			break;
		case R.id.ll_from_camera:
			getPicFromCamera();
			break;

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Non-OK results, such as a cancelled camera, pick or crop, are ignored, so nothing is
		// uploaded.
		if (resultCode == Activity.RESULT_OK) {
			// The camera returns no usable data intent because it wrote to EXTRA_OUTPUT. The file
			// is found through mTmpFilePath instead, and that path must have been set or restored.
			if (REQUESTCODE_PAI_IMAGE == requestCode) {
				Log.d(TAG, ""+mTmpFilePath);
				File file = new File(mTmpFilePath);
				cropImage(Uri.fromFile(file));
			} else if (requestCode == USER_REQUEST_CODE_CROP_IMAGE) {
				// Because return-data is true, the crop result arrives inline as the "data" extra.
				// It is written to a fixed crop.png, replacing the previous one, and
				// preparedUpload reads iconPath.
				Bitmap bmap = data.getParcelableExtra("data");
				iconPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
						+ "DemoWorkshop" + "/imgpai" + "/crop.png";
				FileUtils.saveImage(bmap, iconPath);
				preparedUpload();
			} else if (requestCode == USER_REQUEST_CODE_PICK_IMAGE) {
				// The album returns the picked image as a URI in the intent, and that URI is
				// handed straight to the crop step.
				Uri uri = data.getData();
				cropImage(uri);
			}
		}

	}
	
	/**
	 * Requests a square crop (aspect 1:1) scaled to 150x150 pixels, returned in the result intent
	 * rather than written to a file.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);// 输出X方向的像素
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, USER_REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * 从相册获取图片
	 */
	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 查看类型
		startActivityForResult(intent, USER_REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * 拍照
	 */
	public void getPicFromCamera() {
		// 启动相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is built from the current time in yyyyMMdd_HHmmss form plus ".jpg", inside the
		// same imgpai folder that later holds crop.png.
		mTmpFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "DemoWorkshop" 
				+ "/imgpai/"
				+ DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis())
				+ ".jpg";

		File file = new File(mTmpFilePath);
		// A missing folder is created. An existing one is emptied through
		// FileUtils.deleteAllFilesNoDir, which also clears earlier shots and the last crop.png
		// before the new photo is taken.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}else{
			FileUtils.deleteAllFilesNoDir(new File(mTmpFilePath).getParentFile());
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTmpFilePath)));
		startActivityForResult(intent, REQUESTCODE_PAI_IMAGE);
	}
	
	private void preparedUpload() {
		// The HUD is dismissed on upload failure, on Volley success or on Volley error.
		_pdPUD = ProgressHUD.show(getActivity(), "", true, true, null);
		// Each upload gets a fresh key of the form userId + "/image/" + random UUID + ".png", so
		// earlier uploads are never overwritten.
		String imageObjectKey= userInfo.id+"/image/"+UUID.randomUUID().toString()+".png";
		AliUploadLogic aliUploadLogic = new AliUploadLogic(getActivity(), imageObjectKey, iconPath, new AliUploadListener() {
			
			@Override
			public void onProgress(long currentSize, long totalSize) {
				
			}
			
			@Override
			public void onUploadSuccess(final String url) {
				// runOnUiThread moves the server update onto the main thread, where
				// requestModifyTask touches views and the HUD.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						requestModifyTask(url);
					}
				});
				
			}
			
			@Override
			public void onUploadFailed(String failedMessage) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				Toast.makeText(mContext, getString(R.string.st_hmm_text3016), Toast.LENGTH_SHORT).show();
			}
		});
		// Starting the upload hands control to the listener above, which drives the rest of the
		// chain.
		aliUploadLogic.startUpload();
		
	}
}
