/*
 * Runs an anchor application form: it collects text fields, three ID-card images and a grid of
 * photos, validates them, uploads the images and then submits everything. An image comes from the
 * gallery or from the camera, and a camera shot is cropped first. The chosen image lands in an ID
 * slot of iconPaths or in applyAuthorPhotoModels, depending on imageType and photoType, which
 * upload() sets before the picker opens. On commit, checkForm passes and uploadImage then sends ID
 * images one at a time, each success callback starting the next; uploadImage2 then chains the
 * photos, and ApplyAnchorTask finally calls UserUtil.applyAnchor. When the arguments carry an
 * existing application, the form is prefilled and only changed ID slots (key0-key2, walked by
 * getNexkey) and locally added photos are uploaded.
 */
package com.telnozo.starfactory.user.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.aliyun.AliUploadListener;
import com.telnozo.starfactory.aliyun.AliUploadLogic;
import com.telnozo.starfactory.listener.IChoosePopClickSectionListener;
import com.telnozo.starfactory.user.adapter.ApplyAuthorPhotoAdapter;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.ApplyAuthorModel;
import com.telnozo.starfactory.user.model.ApplyAuthorPhotoModel;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.utils.AppUtils;
import com.telnozo.starfactory.utils.FileUtils;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ProgressHUD;
import com.telnozo.starfactory.view.ShowChoosePopWindowFromBottom;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 申请主播表单页面
 */
public class FragmentApplyAuthorForm extends FragmentApplyAuthor implements
		ApplyAuthorPhotoAdapter.ApplyAuthorPhotoListener {

	/**
	 * Request codes tell the three results apart in onActivityResult; a camera result is passed on
	 * to cropping, so its image comes back under the crop code 1515.
	 */
	private static final int REQUESTCODE_PAI_IMAGE = 1514;
	private static final int USER_REQUEST_CODE_PICK_IMAGE = 1513;
	private static final int USER_REQUEST_CODE_CROP_IMAGE = 1515;
	private ShowChoosePopWindowFromBottom choosePopWindowFromBottom;
	/**
	 * Set by upload() and read later in setIdCradImage to choose which ID ImageView and which
	 * iconPaths key receive the picked image.
	 */
	private int imageType;// 0-2.身份证照片，3.照片
	/**
	 * Written before the camera starts and read back in onActivityResult, because the camera saves
	 * to this file rather than returning the image.
	 */
	private String mTmpFilePath;// 从相机中拿到的路径
	private ProgressHUD _pdPUD;
	/**
	 * Non-null means an existing application is being edited; this switches how commit, both
	 * upload chains and getPhotos behave.
	 */
	private ApplyAuthorModel.Result applyAuthorModel;
	/**
	 * Backs the photo grid; entries with local == 1 were picked on this device, the others were
	 * split from the prefilled photos string.
	 */
	private List<ApplyAuthorPhotoModel> applyAuthorPhotoModels;
	private ApplyAuthorPhotoAdapter applyAuthorPhotoAdapter;
	/**
	 * Derived from imageType in upload(): 0 sends the result to an ID slot, 1 appends it to the
	 * photo grid.
	 */
	private int photoType;// 0.身份证，1.照片
	/**
	 * Remote URLs returned by uploadImage2, in upload order; recreated on every commit so a retry
	 * does not repeat earlier URLs.
	 */
	private List<String> imagePhotoList;// 阿里上传的照片
	/**
	 * Keys 0-2 are the ID slots; a value is a local file path, or the remote path when prefilled.
	 * checkForm needs all three keys present.
	 */
	private Map<Integer, String> iconPaths;// 身份证照片本地路径
	/**
	 * These three values are what ApplyAnchorTask sends as idImage1-3: the prefilled values at
	 * first, replaced by the upload URL once a slot is uploaded.
	 */
	private String imageIdCart1;// 阿里上传身份证图片,当申请修改时用做identifier
	private String imageIdCart2;
	private String imageIdCart3;
	/**
	 * Position within the current upload chain: the ID slot in a new application, otherwise the
	 * photo list position.
	 */
	private int index;
	/**
	 * Edit mode only: the photos with local == 1, which are the only ones that still need
	 * uploading.
	 */
	private List<ApplyAuthorPhotoModel> uploadPhotoList;
	/**
	 * ID images to upload on this commit: all of iconPaths for a new application, only the changed
	 * slots when editing.
	 */
	private Map<Integer, String> idCardList;

	/** 点击事件监听器 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_apply_addr_selcted:// 选择地址
				addr();
				break;
			// The personal and group checkboxes act as a radio pair, each showing its own field
			// block and hiding the other.
			case R.id.cb_apply_ispersonal:// 个人
				cb_apply_group.setChecked(false);
				cb_apply_ispersonal.setChecked(true);
				ll_apply_ispersonal.setVisibility(View.VISIBLE);
				ll_apply_group.setVisibility(View.GONE);
				break;
			case R.id.cb_apply_group:// 集团
				cb_apply_ispersonal.setChecked(false);
				cb_apply_group.setChecked(true);
				ll_apply_group.setVisibility(View.VISIBLE);
				ll_apply_ispersonal.setVisibility(View.GONE);
				break;
			case R.id.iv_apply_iccard1:// 身份证照片1
				upload(0);
				break;
			case R.id.iv_apply_delete1:
				deleteIdCradImage(0);// 删除身份证照片1
				break;
			case R.id.iv_apply_iccard2:// 身份证照片2
				upload(1);
				break;
			case R.id.iv_apply_delete2:
				deleteIdCradImage(1);// 删除身份证照片2
				break;
			case R.id.iv_apply_iccard3:// 身份证照片3
				upload(2);
				break;
			case R.id.iv_apply_delete3:
				deleteIdCradImage(2);// 删除身份证照片3
				break;
			case R.id.cb_apply_idstar_yes:// 是否做过主播
				cb_apply_idstar_no.setChecked(false);
				cb_apply_idstar_yes.setChecked(true);
				ll_apply_isstar.setVisibility(View.VISIBLE);
				break;
			case R.id.cb_apply_idstar_no:
				cb_apply_idstar_yes.setChecked(false);
				cb_apply_idstar_no.setChecked(true);
				ll_apply_isstar.setVisibility(View.GONE);
				break;
			case R.id.tv_apply_photo:// 上传照片
				// The size check runs before a photo is added, so picking is allowed while 0 to 6
				// photos exist, which lets the grid reach seven.
				if (applyAuthorPhotoModels.size() <= 6)
					upload(3);
				break;
			case R.id.bt_apply_commit:// 提交
				commit();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * In edit mode key0-key2 hold their slot number when that slot changed and -1 otherwise;
	 * curKey is the slot being uploaded, -1 before the first.
	 */
	private int curKey = -1;
	private int key0 = -1;
	private int key1 = -1;
	private int key2 = -1;

	/**
	 * No arguments are set here, so initData finds no model and the form opens as a new
	 * application.
	 */
	public static FragmentApplyAuthorForm newInstance() {
		FragmentApplyAuthorForm f = new FragmentApplyAuthorForm();
		return f;
	}

	@Override
	protected void initData() {
		iconPaths = new HashMap<Integer, String>();
		this.applyAuthorPhotoModels = new ArrayList<ApplyAuthorPhotoModel>();
		applyAuthorPhotoAdapter = new ApplyAuthorPhotoAdapter(mContext, 1);
		applyAuthorPhotoAdapter.setApplyAuthorPhotoListener(this);
		this.gv_apply_photo.setAdapter(applyAuthorPhotoAdapter);

		if (getArguments() != null) {
			applyAuthorModel = (ApplyAuthorModel.Result) getArguments().getSerializable(
					"ApplyAuthorModel");
		}

		if (applyAuthorModel != null) {
			setData(applyAuthorModel);
		}
	}

	/** 设置填充数据 */
	protected void setData(ApplyAuthorModel.Result bean) {
		setEditTextValue(et_apply_height, bean.height);
		setTextValue(tv_apply_addr, bean.addr);
		setEditTextValue(et_apply_phone, bean.phone);
		setPersonalOrGroup(bean);
		setEditTextValue(et_apply_idcard, bean.idCard);

		// setImage puts the remote path into iconPaths, so checkForm passes and the slot is
		// skipped at upload unless the user replaces it.
		setImage(bean.idImage1, iv_apply_iccard1, iv_apply_delete1, 0);
		this.imageIdCart1 = bean.idImage1;
		setImage(bean.idImage2, iv_apply_iccard2, iv_apply_delete2, 1);
		this.imageIdCart2 = bean.idImage2;
		setImage(bean.idImage3, iv_apply_iccard3, iv_apply_delete3, 2);
		this.imageIdCart3 = bean.idImage3;

		// anchorBefore 1 means the applicant has been an anchor before: show the platform field
		// and tick "yes"; any other value ticks "no".
		if (1 == bean.anchorBefore) {
			this.ll_apply_isstar.setVisibility(View.VISIBLE);
			setEditTextValue(et_apply_live_platform, bean.platform);
			cb_apply_idstar_no.setChecked(false);
			cb_apply_idstar_yes.setChecked(true);
		} else {
			this.ll_apply_isstar.setVisibility(View.GONE);
			cb_apply_idstar_no.setChecked(true);
			cb_apply_idstar_yes.setChecked(false);
		}
		setEditTextValue(et_apply_works, bean.production);
		setEditTextValue(et_apply_workhref, bean.productionLink);

		setPhoto(bean);
	}

	/** 设置证件图片 */
	private void setImage(String path, ImageView iv, ImageView dv, int type) {
		if (!TextUtils.isEmpty(path)) {
			setImageView(iv, path);
			dv.setVisibility(View.VISIBLE);
			iv.setEnabled(false);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			this.iconPaths.put(type, path);
		} else {
			iv.setEnabled(true);
			iv.setImageResource(R.drawable.ic_info_imageadd);
			dv.setVisibility(View.GONE);
			iv.setScaleType(ImageView.ScaleType.CENTER);
		}

	}

	/** 设置照片 */
	private void setPhoto(ApplyAuthorModel.Result bean) {
		ll_apply_photo.setVisibility(View.GONE);
		gv_apply_photo.setVisibility(View.VISIBLE);
		String photos = bean.photos;
		if (!TextUtils.isEmpty(photos)) {
			// The pipe is escaped because split takes a regular expression, in which a bare |
			// means alternation.
			String[] ps = photos.split("\\|");
			for (int i = 0; i < ps.length; i++) {
				ApplyAuthorPhotoModel object = new ApplyAuthorPhotoModel();
				object.path = ps[i];
				applyAuthorPhotoModels.add(object);
			}
		}
		applyAuthorPhotoAdapter.addBottom(applyAuthorPhotoModels, true);
	}

	/** 设置 个人 or 集团请求 */
	private void setPersonalOrGroup(ApplyAuthorModel.Result bean) {
		// type 0 fills the personal fields; any other value is treated as a group, and homepage
		// goes to the group's homepage box instead.
		if (bean.type == 0) {// 个人
			ll_apply_ispersonal.setVisibility(View.VISIBLE);
			ll_apply_group.setVisibility(View.GONE);
			setEditTextValue(et_apply_specialty, bean.speciality);
			setEditTextValue(et_apply_homepage, bean.homepage);
			cb_apply_group.setChecked(false);
			cb_apply_ispersonal.setChecked(true);
		} else {// 集团
			ll_apply_ispersonal.setVisibility(View.GONE);
			ll_apply_group.setVisibility(View.VISIBLE);
			setEditTextValue(et_apply_group_name, bean.corporationName);
			setEditTextValue(et_apply_group_type, bean.corporationType);
			setEditTextValue(et_apply_group_homepage, bean.homepage);
			cb_apply_ispersonal.setChecked(false);
			cb_apply_group.setChecked(true);
		}
	}

	@Override
	protected void initView() {
		RelativeLayout rl_apply_addr_selcted = (RelativeLayout) v
				.findViewById(R.id.rl_apply_addr_selcted);
		rl_apply_addr_selcted.setOnClickListener(clickListener);
		cb_apply_ispersonal.setOnClickListener(clickListener);
		cb_apply_group.setOnClickListener(clickListener);
		iv_apply_iccard1.setOnClickListener(clickListener);
		iv_apply_iccard2.setOnClickListener(clickListener);
		iv_apply_iccard3.setOnClickListener(clickListener);
		iv_apply_delete1.setOnClickListener(clickListener);
		iv_apply_delete2.setOnClickListener(clickListener);
		iv_apply_delete3.setOnClickListener(clickListener);
		cb_apply_idstar_yes.setOnClickListener(clickListener);
		cb_apply_idstar_no.setOnClickListener(clickListener);
		tv_apply_photo.setOnClickListener(clickListener);
		bt_apply_commit.setOnClickListener(clickListener);
	}

	/** 上传照片 */
	private void upload(int type) {
		imageType = type;
		if (type == 3) {// 上传的是照片
			photoType = 1;
		} else {
			photoType = 0;
		}
		// The popup is built once and reused; its listener reads no type argument, so the fields
		// set above decide where each new result goes.
		if (choosePopWindowFromBottom == null) {
			String[] data = { getString(R.string.st_hmm_text45_1),
					getString(R.string.st_hmm_text45_2) };// 从图库获取/相机

			choosePopWindowFromBottom = new ShowChoosePopWindowFromBottom(
					mContext, data, new IChoosePopClickSectionListener() {
						@Override
						public void onClickListener(int index) {

							// Positions follow the data array: 0 is the gallery, 1 is the camera.
							switch (index) {
							case 0:
								getImageFromAlbum();
								break;
							case 1:
								getPicFromCamera();
								break;

							default:
								break;
							}

						}
					});

		}
		choosePopWindowFromBottom.show();
	}

	protected void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		startActivityForResult(intent, USER_REQUEST_CODE_PICK_IMAGE);

	}

	/*************************************************************************** 
	 * 从相机中获取图片 
	 */
	public void getPicFromCamera() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The file name is the capture time in yyyyMMdd_HHmmss form with .jpg, inside
		// SampleStudio/imgpai on external storage.
		mTmpFilePath = new StringBuilder(Environment
				.getExternalStorageDirectory().getAbsolutePath())
				.append(File.separator).append("SampleStudio")
				.append("/imgpai/")
				.append(DateFormat.format("yyyyMMdd_HHmmss", System
						.currentTimeMillis())).append(".jpg").toString();
		// Earlier camera shots (.jpg) in an existing folder are removed before each capture. Crop
		// results saved into the same imgpai folder by onActivityResult are kept.
		if (!new File(mTmpFilePath).getParentFile().exists()) {
			new File(mTmpFilePath).getParentFile().mkdirs();
		} else {
			File[] oldFiles = new File(mTmpFilePath).getParentFile().listFiles();
			if (oldFiles != null) {
				for (File f : oldFiles) {
					if (f.isFile() && f.getName().endsWith(".jpg")) {
						f.delete();
					}
				}
			}
		}
		// EXTRA_OUTPUT makes the camera write the full image to mTmpFilePath, which
		// onActivityResult then hands to cropImage.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mTmpFilePath)));

		startActivityForResult(intent, REQUESTCODE_PAI_IMAGE);

	}

	/** 选择地址 */
	private void addr() {
		// The chosen address does not come back through onActivityResult; it arrives as an
		// EventBus event handled by onEventMainThread.
		Intent intent = new Intent(mContext, ActivityAddress.class);
		intent.putExtra("type", "province");
		intent.putExtra("Flag", 1);
		enterActivityWithoutFinish(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy limits address events to the fragment's
		// lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** 刷新地址数据 */
	public void onEventMainThread(EventAction actiontag) {
		// Only the address-selection tag is handled; EventBus delivers on the main thread, so the
		// TextView can be set directly.
		if ("e_message_user_select_address"
				.equalsIgnoreCase(actiontag.getMessageTag())) {
			String address = actiontag.getIntent().getStringExtra("Address");
			tv_apply_addr.setText(address);
		}
	}

	/** 图片选择返回结果 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK; cancelled or failed pickers change nothing.
		if (resultCode == -1) {
			Bitmap bmap = null;
			String iconPath = null;
			if (REQUESTCODE_PAI_IMAGE == requestCode) {// 相机
				cropImage(Uri.fromFile(new File(mTmpFilePath)));
			} else if (requestCode == USER_REQUEST_CODE_CROP_IMAGE) {// 裁剪结果
				// With return-data set in cropImage, the cropped bitmap comes back in the "data"
				// extra; saving it under a random UUID name gives the upload a file path.
				bmap = data.getParcelableExtra("data");
				iconPath = new StringBuilder(Environment
						.getExternalStorageDirectory().getAbsolutePath())
						.append("/").append("SampleStudio").append("/imgpai")
						.append("/").append(UUID.randomUUID().toString())
						.append("png").toString();
				FileUtils.saveImage(bmap, iconPath);
				setIdCradImage(iconPath, bmap);

			} else if (requestCode == USER_REQUEST_CODE_PICK_IMAGE) {// 图库
				// 照片的原始资源地址
				Uri uri = data.getData();
				ContentResolver cr = mContext.getContentResolver();
				try {
					// 使用ContentProvider通过URI获取原始图片
					InputStream is = cr.openInputStream(uri);
					try {
						bmap = BitmapFactory.decodeStream(is);
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
							}
						}
					}
					iconPath = FileUtils.getRealFilePath(mContext, uri);
					setIdCradImage(iconPath, bmap);
				} catch (FileNotFoundException e) {
				}
			}
		}
	}

	/** 删除身份证图片 */
	private void deleteIdCradImage(int type) {
		iconPaths.remove(type);
		if (type == 0) {
			setCradImage(iv_apply_iccard1, iv_apply_delete1, true, null);
		} else if (type == 1) {
			setCradImage(iv_apply_iccard2, iv_apply_delete2, true, null);
		} else if (type == 2) {
			setCradImage(iv_apply_iccard3, iv_apply_delete3, true, null);
		}
	}

	/** 往身份证件添加图片 */
	private void setIdCradImage(String iconPath, Bitmap bmap) {
		// photoType 0 stores the path under the slot number in iconPaths and shows the bitmap; 1
		// adds the path to the photo grid.
		if (photoType == 0) {
			iconPaths.put(imageType, iconPath);
			if (imageType == 0) {
				setCradImage(iv_apply_iccard1, iv_apply_delete1, false, bmap);
			} else if (imageType == 1) {
				setCradImage(iv_apply_iccard2, iv_apply_delete2, false, bmap);
			} else if (imageType == 2) {
				setCradImage(iv_apply_iccard3, iv_apply_delete3, false, bmap);
			}
		} else {
			setPhotoImage(iconPath);
		}
	}

	/**
	 * Marking local = 1 is what makes updataPhotoImage upload this photo in edit mode and
	 * getOldPhotoImage skip it.
	 */
	private void setPhotoImage(String iconPath) {
		ll_apply_photo.setVisibility(View.GONE);
		gv_apply_photo.setVisibility(View.VISIBLE);
		ApplyAuthorPhotoModel bean = new ApplyAuthorPhotoModel();
		bean.path = iconPath;
		bean.local = 1;
		applyAuthorPhotoModels.add(bean);
		applyAuthorPhotoAdapter.addBottom(applyAuthorPhotoModels, true);
	}

	/** 设置身份证图片 */
	private void setCradImage(ImageView imageView, ImageView deleteImageView,
			boolean deleteShow, Bitmap bmap) {
		if (deleteShow) {
			imageView.setEnabled(true);
			imageView.setImageResource(R.drawable.ic_info_imageadd);
			deleteImageView.setVisibility(View.GONE);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			deleteImageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bmap);
			imageView.setEnabled(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

	}

	/** 将相机中的图片进行裁剪 */
	public void cropImage(Uri uri) {
		// Asks a crop activity for an image of about 1.5:1 scaled to 200x160 and returned inline,
		// so it arrives as a bitmap extra.
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1.5);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, USER_REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	public void photoDelete(int index) {
		applyAuthorPhotoModels.remove(index);
		applyAuthorPhotoAdapter.removeItem(index);
	}

	@Override
	public void photoUpdate(int index) {
		upload(3);
	}

	/** 提交表单 */
	private void commit() {
		if (checkForm()) {
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
			imagePhotoList = new ArrayList<String>();
			
			if (applyAuthorModel != null) {
				// The keys are reset because updataIdCardImage only sets them and never clears
				// them, so a retry would otherwise keep stale slots.
				key0 = -1;
				key1 = -1;
				key2 = -1;
				curKey = -1;
				this.idCardList = updataIdCardImage();
				this.uploadPhotoList = updataPhotoImage();
			} else {
				// For a new application idCardList is the iconPaths map itself, holding keys 0, 1
				// and 2.
				idCardList = iconPaths;
			}
			
			if (idCardList != null && idCardList.size() > 0) {
				// 先上传身份证照片
				index = 0;
				// Edit example: slots 0 and 2 changed, so with curKey -1 getNexkey gives 0; after
				// its upload it gives 2, then -1, which moves on to the photos.
				if (applyAuthorModel != null) {
					curKey = getNexkey();
					uploadImage(idCardList.get(curKey));
				} else {
					uploadImage(idCardList.get(index));
				}
			} else {
				// checkForm requires all three ID keys, so a new application never reaches this
				// branch; only an edit with no changed ID image does.
				if (applyAuthorModel != null) {// 修改申请
					if (uploadPhotoList != null && uploadPhotoList.size() > 0) {
						index = 0;
						uploadImage2(uploadPhotoList.get(index).path);
					} else {
						new ApplyAnchorTask().execute();
					}
				}
			}
			
		}
	}
	
	/**
	 * Returns the smallest changed slot above curKey, or -1 when none is left. Example: key0=-1,
	 * key1=1, key2=2 and curKey=1 gives 2.
	 */
	private int getNexkey() {
		int result = -1;
		if (this.key0 != -1 && this.key0 > curKey) {
			result = this.key0;
		} else if (this.key1 != -1 && this.key1 > curKey) {
			result = this.key1;
		} else if (this.key2 != -1 && this.key2 > curKey) {
			result = this.key2;
		}
		return result;
	}
	
	/**
	 * A slot counts as changed only when both its current path and its original value are non-null
	 * and they differ; a slot without an original is never uploaded here.
	 */
	private Map<Integer, String> updataIdCardImage() {
		Map<Integer, String> idCardList = new HashMap<Integer, String>();
		if (this.iconPaths.get(0) != null&& this.imageIdCart1 != null && !this.imageIdCart1.equals(this.iconPaths.get(0))) {
			idCardList.put(0, this.iconPaths.get(0));
			key0 = 0;
		}
		if (this.iconPaths.get(1) != null&& this.imageIdCart2 != null && !this.imageIdCart2.equals(this.iconPaths.get(1))) {
			idCardList.put(1, this.iconPaths.get(1));
			key1 = 1;
		}
		if (this.iconPaths.get(2) != null&& this.imageIdCart3 != null && !this.imageIdCart3.equals(this.iconPaths.get(2))) {
			idCardList.put(2, this.iconPaths.get(2));
			key2 = 2;
		}
		return idCardList;
	}
	
	/**
	 * Collects the photos added on this device (local == 1), keeping their grid order.
	 */
	private List<ApplyAuthorPhotoModel> updataPhotoImage() {
		List<ApplyAuthorPhotoModel> photoList = new ArrayList<ApplyAuthorPhotoModel>();
		for (ApplyAuthorPhotoModel bean : applyAuthorPhotoModels) {
			if (bean.local == 1) {
				photoList.add(bean);
			}
		}
		return photoList;
	}

	/** 检查表单 */
	private boolean checkForm() {
		boolean isCommit = false;
		String height = getEditText(et_apply_height);
		if (isNull(height)) {
			T.showShort(mContext, getString(R.string.st_hmm_text4233));
			return isCommit;
		}

		String addr = tv_apply_addr.getText().toString();
		if (isNull(addr)) {
			T.showShort(mContext, getString(R.string.st_hmm_text4207));
			return isCommit;
		}

		String phone = getEditText(et_apply_phone);
		if (isNull(phone) || !AppUtils.isMobile(phone)) {
			T.showShort(mContext, getString(R.string.st_hmm_text4208));
			return isCommit;
		}

		// One of the personal and group boxes must be ticked; each choice requires its own fields.
		if (cb_apply_ispersonal.isChecked() || cb_apply_group.isChecked()) {
			// 个人
			if (cb_apply_ispersonal.isChecked()) {
				String specialty = et_apply_specialty.getText().toString();
				if (isNull(specialty)) {
					T.showShort(mContext,
							getString(R.string.st_hmm_text4218));
					return isCommit;
				}

				String homepag = et_apply_homepage.getText().toString();
				if (isNull(homepag)) {
					T.showShort(mContext,
							getString(R.string.st_hmm_text4219));
					return isCommit;
				}

			} else if (cb_apply_group.isChecked()) {// 集团
				String name = et_apply_group_name.getText().toString();
				if (isNull(name)) {
					T.showShort(mContext,
							getString(R.string.st_hmm_text4220));
					return isCommit;
				}

				String type = et_apply_group_type.getText().toString();
				if (isNull(type)) {
					T.showShort(mContext,
							getString(R.string.st_hmm_text4221));
					return isCommit;
				}

				String homepag = et_apply_group_homepage.getText().toString();
				if (isNull(homepag)) {
					T.showShort(mContext,
							getString(R.string.st_hmm_text4222));
					return isCommit;
				}
			}

		} else {
			T.showShort(mContext, getString(R.string.st_hmm_text4234));
			return isCommit;
		}

		String idCard = getEditText(et_apply_idcard);
		if (isNull(idCard)) {
			T.showShort(mContext, getString(R.string.st_hmm_text4209));
			return isCommit;
		} else {
			// The ID number must be non-empty and also pass TextUtils.checkIdCard.
			if (!com.telnozo.starfactory.utils.TextUtils.checkIdCard(idCard)) {
				T.showShort(mContext,
						getString(R.string.st_hmm_text4238));
				return isCommit;
			}

		}

		if (iconPaths.get(0) == null) {
			T.showShort(mContext, getString(R.string.st_hmm_text4235));
			return isCommit;
		}

		if (iconPaths.get(1) == null) {
			T.showShort(mContext, getString(R.string.st_hmm_text4236));
			return isCommit;
		}

		if (iconPaths.get(2) == null) {
			T.showShort(mContext, getString(R.string.st_hmm_text4237));
			return isCommit;
		}

		// Either anchor box must be ticked; the platform is required only when "yes" is ticked.
		if (cb_apply_idstar_yes.isChecked() || cb_apply_idstar_no.isChecked()) {
			if (cb_apply_idstar_yes.isChecked()) {
				String platform = et_apply_live_platform.getText().toString();
				if (isNull(platform)) {
					T.showShort(mContext,
							getString(R.string.st_hmm_text4227));
					return isCommit;
				}
			}

		} else {
			T.showShort(mContext, getString(R.string.st_hmm_text4247));
			return isCommit;
		}

		String works = getEditText(et_apply_works);
		if (isNull(works)) {
			T.showShort(mContext, getString(R.string.st_hmm_text4213));
			return isCommit;
		}

		String workhref = getEditText(et_apply_workhref);
		if (isNull(workhref)) {
			T.showShort(mContext, getString(R.string.st_hmm_text4214));
			return isCommit;
		}

		if (this.applyAuthorPhotoModels != null
				&& applyAuthorPhotoModels.size() > 0) {
			isCommit = true;
		} else {
			T.showShort(mContext, getString(R.string.st_hmm_text4215));
			return isCommit;
		}

		return isCommit;
	}

	/** 上传阿里图片 */
	private void uploadImage(String iconPath) {
		// The object key is built as userId/image/randomUUID.png, so every upload gets a fresh
		// name even for the same file.
		String objectKey = UserManager.getInstance().getUserInfo().id
				+ "/image/" + UUID.randomUUID().toString() + ".png";
		AliUploadLogic aliUploadLogic = new AliUploadLogic(mContext,
				objectKey, iconPath, new AliUploadListener() {
					@Override
					public void onUploadSuccess(final String url) {
						// The callback may run off the main thread, so the work moves to the UI
						// thread, and it is skipped once the activity is finishing.
						if (getActivity() != null&& !getActivity().isFinishing()) {
							getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										final String aliImageUrl = url;
										// Edit mode stores the URL in the slot named by curKey,
										// then either uploads the next changed slot or moves on to
										// the local photos.
										if (applyAuthorModel != null) {
											if (curKey == 0) {
												imageIdCart1 = aliImageUrl;
											} else if(curKey == 1) {
												imageIdCart2 = aliImageUrl;
											} else if(curKey == 2) {
												imageIdCart3 = aliImageUrl;
											}
											
											curKey = getNexkey();
											if (curKey == -1) {
												index = 0;
												if (uploadPhotoList != null && uploadPhotoList.size() > 0) {
													index = 0;
													uploadImage2(uploadPhotoList.get(index).path);
												} else {
													new ApplyAnchorTask().execute();
												}
											} else {
												uploadImage(idCardList.get(curKey));
											}
	
										} else {
											// New application: index is the slot just uploaded;
											// after slot 2 the photo chain starts from the full
											// list, since every photo there is local.
											if (index == 0) {
												imageIdCart1 = aliImageUrl;
											} else if (index == 1) {
												imageIdCart2 = aliImageUrl;
											} else if(index == 2) {
												imageIdCart3 = aliImageUrl;
											}
											
											if (index == 2) {// 上传照片
												index = 0;
												uploadImage2(applyAuthorPhotoModels.get(index).path);
											} else {// 上传身份证
												index++;
												uploadImage(idCardList.get(index));
											}
										}

									}
								});
						}
					}

					@Override
					public void onProgress(long currentSize, long totalSize) {

					}

					@Override
					public void onUploadFailed(String failedMessage) {
						// A failure dismisses the HUD and shows a network error; the chain stops
						// and nothing is submitted, and a new commit starts over.
						if (getActivity() != null&& !getActivity().isFinishing()) {
							if (_pdPUD != null)
								_pdPUD.dismiss();
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext,
											getString(R.string.st_network_error), Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					}

				});
		aliUploadLogic.startUpload();
	}

	/** 上传多张阿里图片 */
	private void uploadImage2(String iconPath) {
		String objectKey = UserManager.getInstance().getUserInfo().id
				+ "/image/" + UUID.randomUUID().toString() + ".png";
		AliUploadLogic aliUploadLogic = new AliUploadLogic(mContext,
				objectKey, iconPath, new AliUploadListener() {
					@Override
					public void onUploadSuccess(final String url) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									index++;
									imagePhotoList.add(url);
									if (applyAuthorModel != null) {
										if (index < uploadPhotoList.size()) {
											uploadImage2(uploadPhotoList.get(index).path);
										} else {
											new ApplyAnchorTask().execute();
										}
									} else {
										if (index < applyAuthorPhotoModels.size()) {
											uploadImage2(applyAuthorPhotoModels.get(index).path);
										} else {
											new ApplyAnchorTask().execute();
										}
									}
								}
							});
						}
					}

					@Override
					public void onProgress(long currentSize, long totalSize) {

					}

					@Override
					public void onUploadFailed(String failedMessage) {
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							if (_pdPUD != null)
								_pdPUD.dismiss();
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext,
											getString(R.string.st_network_error), Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					}

				});
		aliUploadLogic.startUpload();
	}

	/** 获取EditText值 */
	private String getEditText(EditText editText) {
		// A null EditText yields "" instead of throwing.
		return editText != null ? editText.getText().toString() : "";
	}

	/** 获取照片 */
	private String getPhotos() {
		// Joins the newly uploaded URLs and then, when editing, the old remote paths with "|", and
		// drops the trailing pipe. Example: new [u1] and old [p1] give "u1|p1".
		String result = "";
		if (this.imagePhotoList != null && imagePhotoList.size() > 0) {
			for (String alipath : imagePhotoList) {
				result += alipath + "|";
			}
		}
		if (applyAuthorModel != null) {
			List<ApplyAuthorPhotoModel> oldList = getOldPhotoImage();
			for (ApplyAuthorPhotoModel alipath : oldList) {
				result += alipath.path + "|";
			}
		}
		
		return !TextUtils.isEmpty(result) ? result.substring(0, result.length() - 1)
				: result;
	}
	
	/**
	 * Returns the photos not added on this device, that is the ones prefilled from the saved
	 * application.
	 */
	private List<ApplyAuthorPhotoModel> getOldPhotoImage() {
		List<ApplyAuthorPhotoModel> photoList = new ArrayList<ApplyAuthorPhotoModel>();
		for (ApplyAuthorPhotoModel bean : applyAuthorPhotoModels) {
			if (bean.local != 1) {
				photoList.add(bean);
			}
		}
		return photoList;
	}

	/** 判断字符串是否为空 **/
	private boolean isNull(String param) {
		// Only the empty string counts, because the trim check is reached only after isEmpty is
		// true; text made of spaces passes.
		return param.isEmpty() && "".equals(param.trim());
	}

	/** 个人、集团申请主播Task */
	private class ApplyAnchorTask extends AsyncTask<String, Void, BaseResultSZ> {

		@Override
		protected BaseResultSZ doInBackground(String... params) {
			String height = getEditText(et_apply_height);
			String addr = tv_apply_addr.getText().toString();
			String phone = getEditText(et_apply_phone);
			String type = "";
			String specialty = "";
			String groupName = "";
			String groupType = "";
			String homepage = "";
			String idCard = getEditText(et_apply_idcard);
			// These hold the uploaded URLs, or the unchanged prefilled values for slots that were
			// not replaced while editing.
			String idIamge1 = imageIdCart1;
			String idIamge2 = imageIdCart2;
			String idIamge3 = imageIdCart3;
			String anchorBefore = "";
			String platform = "";
			String works = getEditText(et_apply_works);
			String workhref = getEditText(et_apply_workhref);
			String photos = getPhotos();
			// 个人
			if (cb_apply_ispersonal.isChecked()) {
				type = "0";
				specialty = et_apply_specialty.getText().toString();
				homepage = et_apply_homepage.getText().toString();
			} else if (cb_apply_group.isChecked()) {// 集团
				type = "1";
				groupName = et_apply_group_name.getText().toString();
				groupType = et_apply_group_type.getText().toString();
				homepage = et_apply_group_homepage.getText().toString();
			}
			if (cb_apply_idstar_yes.isChecked()) {
				anchorBefore = "1";
				platform = et_apply_live_platform.getText().toString();
			} else {
				anchorBefore = "0";
			}

			BaseResultSZ retValue = UserUtil.applyAnchor(height, addr, phone,
					type, specialty, groupName, groupType, homepage, idCard,
					idIamge1, idIamge2, idIamge3, anchorBefore, platform,
					works, workhref, photos);
			return retValue;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(BaseResultSZ result) {
			super.onPostExecute(result);
			if (getActivity() != null && !getActivity().isFinishing()) {
				if (_pdPUD != null) {
					_pdPUD.dismiss();
				}
				if (result != null) {

					if (result.retcode == 0) {
						T.showShort(mContext,
								getString(R.string.st_hmm_text4232));
						getActivity().finish();
					} else if (result.retcode == -1) {
						T.showShort(mContext,
								getString(R.string.st_hmm_text4230));
					} else if (result.retcode == -2) {
						T.showShort(mContext,
								getString(R.string.st_hmm_text4231));
					}

				} else {
					T.showShort(mContext,
							getString(R.string.st_hmm_text4229));
				}
			}
		}
	}

}
