/*
 * Shows a user's photos grouped by date under a pinned header and lets the user add or delete
 * photos. Each resume reloads the groups with getUserAllPic, which binds them through fillData.
 * The camera and album buttons of a popup lead to a picker activity, and UploadPhotos sends the
 * chosen files as Base64; the reload of the following resume then shows them. The right title
 * button puts the adapter into edit mode, and the second tap has the adapter delete, then reloads
 * the list.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.adapter.CustomAdapter;
import com.telnozo.starfactory.user.logic.TradingHallUtils;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.UserAllpicModel;
import com.telnozo.starfactory.utils.BitmapUtils;
import com.telnozo.starfactory.view.PinnedHeaderListView;

import java.io.File;
import java.util.UUID;

public class ActivityUserAllPic extends ActivityBase{

	private ImageButton ib_menu;
	private TextView tv_right;
	RelativeLayout ry_foot;
	private ImageView pic;
	PopupWindow pop;
	private ImageView camera;
	private ImageView album;
	private String userid;
	/**
	 * 0 while browsing and 1 in edit mode; only tv_right changes it.
	 */
	private int stats=0;
	private CustomAdapter customAdapter;
	private View HeaderView;
	/**
	 * Last loaded groups; stays null until a load returns code 200 with at least one group, and
	 * edit mode cannot be entered while it is null.
	 */
	UserAllpicModel result;
	/**
	 * Request code of the picker activity; the camera uses 1.
	 */
	public static final int REQUESTCODE_SELECT_IMAGE = 1512;
	/**
	 * Passed as only_one to the picker; never set to true in this class.
	 */
	private boolean mOnlyOne = false;
	UserAllpicModel.PicInfo info;
	PinnedHeaderListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_allpic);
		userid=getIntent().getStringExtra("userid");
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		listview=(PinnedHeaderListView)this.findViewById(R.id.listview);
		ib_menu=(ImageButton)this.findViewById(R.id.ib_menu);
		tv_right=(TextView)this.findViewById(R.id.tv_right);
		ry_foot=(RelativeLayout)this.findViewById(R.id.ry_foot);
		// setAlpha takes 0 to 255, so 220 leaves the footer background about 86% opaque.
		ry_foot.getBackground().setAlpha(220);
		pic=(ImageView)this.findViewById(R.id.pic);
		View view=LayoutInflater.from(this).inflate(R.layout.layout_camera, null);
		RelativeLayout ry_camera=(RelativeLayout)view.findViewById(R.id.ry_camera);
		ry_camera.getBackground().setAlpha(220);
		album=(ImageView)view.findViewById(R.id.album);
		camera=(ImageView)view.findViewById(R.id.camera);
		 // The cast requires the footer's parent to be a FrameLayout. The top margin pushes the
		 // footer into the bottom 124dp: at density 2 on a 1920px display, 1920 - 248.5 = 1671.5,
		 // truncated to 1671.
		 FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ry_foot.getLayoutParams();
		 WindowManager wm = ActivityUserAllPic.this.getWindowManager();
		    int height = wm.getDefaultDisplay().getHeight();
		    float scale = getResources().getDisplayMetrics().density;
		 height=(int) (height-(124*scale+0.5f));
		    layoutParams.setMargins(0, height, 0, 0); 
		    ry_foot.setLayoutParams(layoutParams);
		HeaderView = getLayoutInflater().inflate(R.layout.listview_item_header, listview,false);
		 // The popup covers all but the bottom 51dp; with the same numbers, 1920 - 102.5 truncates
		 // to 1817px.
		 height = wm.getDefaultDisplay().getHeight();
		 height=(int) (height-(51*scale+0.5f));
		pop=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		// The background drawable lets a touch outside the focusable popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);//true,点外面消失false,点pop外面pop不消失
		pop.setAnimationStyle(android.R.style.Animation_Dialog);
		pop.setFocusable(true);
		camera.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pai();
			}
			
		});
		album.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				chooseLocalImage();
			}
			
		});
		ib_menu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		pic.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pop.showAtLocation(v, Gravity.TOP, 0, 0);
			}
			
		});
		tv_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// First tap enters edit mode only once a load has set result; otherwise a toast
				// asks for an upload first.
				if(stats==0){
					if(result!=null){
						tv_right.setText("删除");
						stats=1;
						customAdapter.setEditMode(true);
					}else{
						Toast.makeText(mContext, "请上传图片后再进行编辑！", 1000).show();
					}
				}else if(stats==1){
					// Second tap leaves edit mode, then deletes and reloads.
					stats=0;
					tv_right.setText("编辑");
					customAdapter.setEditMode(false);
					// The delete runs on the old adapter before it is replaced with freshly loaded
					// data; both are AsyncTasks, so the reload starts after the delete.
					deletePhoto();
					new AsyncTask<Void, Void, UserAllpicModel>() {
						protected UserAllpicModel doInBackground(Void... params) {

							Log.i("Robin", "开始线程");
							return UserUtil.getUserAllPics(userid);
						}

						protected void onPostExecute(UserAllpicModel reloaded) {
							// If the reload returns null, the old adapter and its result stay in
							// place, already switched out of edit mode.
							if(reloaded==null){
								return;
							}
							result = reloaded;

							Log.i("Robin","结束线程 result.list.size()："+result.list);

							customAdapter = new CustomAdapter(ActivityUserAllPic.this, result.list,new GvItrmonclick());

							listview.setAdapter(customAdapter);
							customAdapter.notifyDataSetChanged();
						}
					}.execute();
				}
			}
			
		});
		
	}
	/**
	 * Creates an empty, uniquely named JPEG under Camera on external storage, sends it to the
	 * media scanner, and starts the camera with it as EXTRA_OUTPUT under request code 1; when
	 * storage is not mounted, only a toast is shown.
	 */
	private void pai() {
		
		String uuid=UUID.randomUUID().toString();
		
		String picName=uuid +".jpg";

		String file_str = Environment.getExternalStorageDirectory().getPath();
		File mars_file = new File(file_str+"/Camera");

		File file_go = new File(file_str+"/Camera/"+ picName);
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (!mars_file.exists()) {

				mars_file.mkdirs();
			}
			// A failed createNewFile is only logged, and the camera is launched anyway.
			if (!file_go.exists()) {
				try {

					file_go.createNewFile();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent2=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			Uri uri=Uri.fromFile(file_go);

			intent2.setData(uri);

			sendBroadcast(intent2);

			Intent intent1=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file_go));

			startActivityForResult(intent1,1);

		} else {

			Toast.makeText(this, "请先安装好sd卡", Toast.LENGTH_LONG).show();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent arg2) {

		super.onActivityResult(requestCode, resultCode, arg2);
		// After a photo is taken, the picker opens instead of uploading the capture, so the new
		// photo is uploaded only if it is picked there.
		if (requestCode == 1 && resultCode == RESULT_OK) {
		
			Intent intent = new Intent();
			intent.setClass(ActivityUserAllPic.this,ImgFileListActivity.class);
			/**
			 * 最好加一个意图判断，如果是拍照才把存储路径进行传输
			 */
			intent.putExtra("only_one", mOnlyOne);
			startActivityForResult(intent, REQUESTCODE_SELECT_IMAGE);
		} else if (requestCode == REQUESTCODE_SELECT_IMAGE && resultCode == RESULT_OK) {
			// The picker returns its selection in the files string list, and each path becomes one
			// upload.
			new UploadPhotos().execute(arg2.getStringArrayListExtra("files").toArray(new String[0]));
		}
	}
	/** Uploads the picked files; AsyncTasks run in order, so the reload of onResume shows them. */
	class UploadPhotos extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... files) {
			for (String file : files) {
				// Uploads run one after another on this background thread, each file encoded to
				// Base64 just before it is sent.
				TradingHallUtils.uploadPhoto(userid, BitmapUtils.imgToBase64(file, null, null));
			}
			return null;
		}
	}
	private void deletePhoto() {
		customAdapter.deletepic();
	}
	/**
	 * Binds a loaded model: keeps it in result for edit mode and item taps, attaches the pinned
	 * header, and registers the adapter as the scroll listener too.
	 */
	@SuppressWarnings("unchecked")
	private void fillData(UserAllpicModel result) {
		this.result = result;
		customAdapter = new CustomAdapter(this, result.list,new GvItrmonclick());
		listview.setPinnedHeader(HeaderView);
		listview.setAdapter(customAdapter);
		listview.setOnScrollListener(customAdapter);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs on every resume, including the return from the picker or camera, and any
		// open popup is closed.
		new getUserAllPic().execute(userid);
		if(null != pop && pop.isShowing()){
			 pop.dismiss();
			 if (pop == null) {
				 Log.e("MainActivity", "null == mPopupWindow");
				 }
		}
	}
	
	class getUserAllPic extends AsyncTask<String, Void, UserAllpicModel> {
		@Override
		protected UserAllpicModel doInBackground(String... params) {
			return UserUtil.getUserAllPics(params[0]);
		}

		@Override
		protected  void onPostExecute(UserAllpicModel result) {
			super.onPostExecute(result);
			// A null result is ignored, a non-200 code shows the server message, and a 200 with no
			// groups leaves the list and result as they were.
			if(result!=null){
				if(result.code==200){
					if (result.list.size()!=0) {
						fillData(result);
					}
				}else{
					Toast.makeText(mContext, result.message, 1000).show();
				}
				
			}
		}
	}
	/**
	 * Opens the picker directly with the same request code that the camera path ends in.
	 */
	public void chooseLocalImage() {
		Intent intent = new Intent();
		intent.setClass(this, ImgFileListActivity.class);
		/**
		 * 最好加一个意图判断，如果是拍照才把存储路径进行传输
		 */
		intent.putExtra("only_one", mOnlyOne);
		startActivityForResult(intent, REQUESTCODE_SELECT_IMAGE);
	}
	public static boolean checkSdCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	/**
	 * Item listener for the grid inside each date group; it opens the photo's web detail page.
	 */
	private class GvItrmonclick implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// arg0 is the grid of the tapped date group. arg2 is the position within its photos.
			UserAllpicModel.PicModel group = result.list.get(listview.getPositionForView(arg0));
			info=group.photos.get(arg2);
			// The query appends the group's date, the photo id, and the logged-in user's id as
			// both uid and photoUid to the my_images init parameter, each value as it stands.
			String url=InitParam.getInstance().loadInitParamsValue("my_images")+"?data="+group.date+"&id="+info.id+"&uid="+UserManager.getInstance().getUserInfo().id+"&photoUid="+UserManager.getInstance().getUserInfo().id;
			JumpMethod.jumpToWebDetail(ActivityUserAllPic.this.mContext, url, "");
		}
			
	}
}
