/*
 * Lists every image path from the media store in a grid and keeps the tapped paths in selected,
 * which the adapter reads to draw check marks. In single mode the first tap returns at once.
 * Otherwise taps toggle marks and the title button returns them. finishWithResult is the only exit
 * that sets a result; Back just finishes.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.base.MyBaseAdapter;

import java.util.ArrayList;

/**
 * Local image picker: the device's images, newest first. With only_one a tap returns that image;
 * otherwise taps mark images and the right title button returns them. The result holds the file
 * paths under "files" (ArrayList<String>).
 */
public class ImgFileListActivity extends ActivityBase {

	/**
	 * Paths in the order they were tapped. Each path appears at most once, because a second tap
	 * removes it.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private boolean onlyOne;
	private ImageAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_img_file_list);
		onlyOne = getIntent().getBooleanExtra("only_one", false);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(R.string.ft_img_file_title);
		TextView tv_right_item1 = (TextView) findViewById(R.id.tv_right_item1);
		// Hidden in single mode, where a tap already returns the image.
		tv_right_item1.setVisibility(onlyOne ? View.GONE : View.VISIBLE);
		tv_right_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		GridView gv_img_files = (GridView) findViewById(R.id.gv_img_files);
		gv_img_files.setAdapter(imageAdapter = new ImageAdapter(this));
		gv_img_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) imageAdapter.getItem(position);
				// remove returns true when the path was already marked, so a tap toggles it:
				// unmarked paths are added, marked ones dropped.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				if (onlyOne) {
					finishWithResult();
				} else {
					imageAdapter.notifyDataSetChanged();
				}
			}
		});
		// The media query runs synchronously on the main thread before the grid shows anything.
		imageAdapter.addBottom(loadImagePaths(), true);
	}

	private ArrayList<String> loadImagePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// Only the DATA column is requested, so column 0 is the file path. DATE_ADDED DESC puts
		// the newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty instead of failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("files", selected);
		// An empty selection reports RESULT_CANCELED but still carries the empty "files" list.
		setResult(selected.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
		finish();
	}

	/**
	 * Not static because it reads the activity's selected list to draw marks.
	 */
	private class ImageAdapter extends MyBaseAdapter<String> {

		ImageAdapter(Context context) {
			super(context);
		}

		@Override
		public View getMyView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_img_file, null);
			}
			String path = list.get(position);
			setImageURI((ImageView) convertView.findViewById(R.id.iv_img_file), "file://" + path);
			// Set in both directions because row views are recycled and may carry an old mark.
			convertView.findViewById(R.id.iv_img_checked).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
