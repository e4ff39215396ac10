/*
 * Backs a grid of photos for an application form, where an item with an empty path acts as an
 * add-photo placeholder. getMyView draws real photos with a delete icon when flag is 1, and draws
 * the placeholder as an enabled add button. It forwards taps to an ApplyAuthorPhotoListener by
 * position. addBottom and removeItem edit the inherited list and keep a placeholder present, and
 * setFlag changes how later binds and appends behave.
 */
package com.telnozo.starfactory.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.user.model.ApplyAuthorPhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ApplyAuthorPhotoAdapter extends MyBaseAdapter<ApplyAuthorPhotoModel> {
	/**
	 * flag: 1.可添加，2.不可添加
	 */
	private int flag;
	private Context context;
	private ApplyAuthorPhotoListener applyAuthorPhotoListener;
	public ApplyAuthorPhotoAdapter(Context context, int flag) {
		super(context);
		this.flag = flag;
		this.context = context;
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		final PhotoHolder photoHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_user_apply_author_photo, null);
			photoHolder = new PhotoHolder(convertView);
			convertView.setTag(photoHolder);
		} else {
			photoHolder = (PhotoHolder) convertView.getTag();
		}
		ApplyAuthorPhotoModel bean = list.get(position);
		if (!TextUtils.isEmpty(bean.path)) {
			String path = bean.path;
			if(bean.local==1)
				path = "file://" + bean.path;
			ImageLoader.getInstance().displayImage(path,
					photoHolder.iv_apply_photo1);
			if(flag == 1){
				photoHolder.iv_apply_delete.setVisibility(View.VISIBLE);
			}else{
				photoHolder.iv_apply_delete.setVisibility(View.GONE);
			}
			// Disabled, so a filled photo does not fire the photoUpdate click set below; only the
			// enabled placeholder does.
			photoHolder.iv_apply_photo1.setEnabled(false);
			photoHolder.iv_apply_photo1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			// A null URI makes ImageLoader show the add-image drawable from getImageOption.
			ImageLoader.getInstance().displayImage(null,
					photoHolder.iv_apply_photo1, getImageOption());
			photoHolder.iv_apply_delete.setVisibility(View.GONE);
			photoHolder.iv_apply_photo1.setEnabled(true);
			photoHolder.iv_apply_photo1.setScaleType(ImageView.ScaleType.CENTER);
		}
		// Listeners are set on every bind because a recycled view would otherwise keep the
		// position of an earlier row.
		photoHolder.iv_apply_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(applyAuthorPhotoListener!=null){
					applyAuthorPhotoListener.photoDelete(position);
				}
			}
		});
		photoHolder.iv_apply_photo1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(applyAuthorPhotoListener!=null){
					applyAuthorPhotoListener.photoUpdate(position);
				}
			}
		});
		
		return convertView;
	}

	public interface ApplyAuthorPhotoListener{
		public void photoUpdate(int position);
		public void photoDelete(int position);
	}

	private class PhotoHolder {
		private ImageView iv_apply_photo1;
		private ImageView iv_apply_delete;
		public PhotoHolder(View convertView) {
			iv_apply_photo1 = (ImageView) convertView.findViewById(R.id.iv_apply_photo1);
			iv_apply_delete = (ImageView) convertView.findViewById(R.id.iv_apply_delete);
		}
	}
	/**
	 * The listener may stay null; clicks are then ignored.
	 */
	public void setApplyAuthorPhotoListener(ApplyAuthorPhotoListener applyAuthorPhotoListener) {
		this.applyAuthorPhotoListener = applyAuthorPhotoListener;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	@Override
	public void addBottom(List<ApplyAuthorPhotoModel> data, boolean isClearOld) {
		if (isClearOld)
			list.clear();// 清空原来列表的数据
		list.addAll(data);
		// A placeholder is appended only in add mode and only while the list holds at most 5 items
		// after adding; e.g. 5 photos give 6 cells, while 6 photos get no placeholder.
		if(list.size()<=5 && flag == 1){
			ApplyAuthorPhotoModel bean = new ApplyAuthorPhotoModel();
			bean.path = null;
			list.add(bean);
		}
		notifyDataSetChanged();
	}
	@Override
	public void removeItem(int location) {
		list.remove(location);
		// Collects the remaining empty-path items; when none remain, one placeholder is appended,
		// e.g. removing one of 6 photos leaves 5 photos plus a placeholder.
		List<ApplyAuthorPhotoModel> li = new ArrayList<ApplyAuthorPhotoModel>();
		for(ApplyAuthorPhotoModel a:list){
			if(TextUtils.isEmpty(a.path)){
				li.add(a);
			}
		}
		if(li.size()==0){
			ApplyAuthorPhotoModel bean = new ApplyAuthorPhotoModel();
			bean.path = null;
			list.add(bean);
		}
		notifyDataSetChanged();
	}

	/**
	 * Uses the add-image drawable for loading, for an empty URI and for failure, and skips memory
	 * and disk caching.
	 */
	public static DisplayImageOptions getImageOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_info_imageadd) // resource
																	// or
																	// drawable
				.showImageForEmptyUri(R.drawable.ic_info_imageadd) // resource
																	// or
																	// drawable
				.showImageOnFail(R.drawable.ic_info_imageadd)
				// resource or drawable
				.cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(false).resetViewBeforeLoading(false)
				.build();
		return options;
	}
}
