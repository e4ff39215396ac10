/*
 * Shows a user's videos in a grid and lets the user select and delete some of them. onCreate reads
 * the uid, sets up the title bar, and initGridView fills the grid from the cached list stored
 * under "myvideolist", if there is one. LoadUserVedioTask then fetches a fresh list, caches it
 * when it is not empty, and replaces the adapter. The tv_delete label works as a two-state toggle:
 * "编辑" turns on the adapter's selection mode, and any other label starts DeleteSomeVedioTask on
 * adapter.selectedList and puts "编辑" back.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.DataInfoCache;
import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.SwipeBackActivityBase;
import com.telnozo.starfactory.user.adapter.MyVideoGridAdapter;
import com.telnozo.starfactory.user.logic.UserUtil;
import com.telnozo.starfactory.user.model.MyVideoEntry;
import com.telnozo.starfactory.user.model.UserVideoPreViewEntry;
import com.telnozo.starfactory.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserVideo extends SwipeBackActivityBase {

	private GridView gv_user_video; //我的视频展示容器

	private List<MyVideoEntry.VideoEntry> list;

	private TextView tv_delete;

	/**
	 * Null until the cache or the load task supplies a non-empty list; the tv_delete handler
	 * returns early while it is null.
	 */
	private MyVideoGridAdapter adapter;

	private String anchorId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_video);
		// The id passed to UserUtil.getMyVideoEntry for the video list.
		anchorId = getIntent().getStringExtra("uid");
		initTitle();
		initView();
		initGridView();
		// Runs after initGridView, so the adapter set there keeps the cached list it was built
		// with.
		list = new ArrayList<MyVideoEntry.VideoEntry>();
		new LoadUserVedioTask().execute();
	}

	private void initGridView() {
		list = DataInfoCache.loadListCache(mContext,
				"myvideolist");
		if (list != null) {
			adapter = new MyVideoGridAdapter(mContext, list);
			gv_user_video.setAdapter(adapter);
		}

		gv_user_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The label shows the count while at least one item is selected, for example 3
				// selected gives "删除(3)", and plain "删除" in selection mode otherwise.
				if (adapter.selectedList.size() > 0) {
					tv_delete
							.setTextColor(getResources().getColor(
									R.color.color_my_video_delete));
					tv_delete.setText("删除" + "("
							+ adapter.selectedList.size() + ")");
				} else if (adapter.SHOW_SELECET) {
					tv_delete.setTextColor(getResources().getColor(
							R.color.color_my_video_delete_no_selected));
					tv_delete.setText("删除");
				}
			}
		});
	}

	private void initTitle() {
		// 返回
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUserVideo.this.finish();
			}
		});
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter == null) {
					return;
				}
				// The decision rests on the exact label text, so changing the label strings
				// changes which branch runs.
				if (tv_delete.getText().equals("编辑")) {
					adapter.SHOW_SELECET = true;
					adapter.notifyDataSetChanged();
					tv_delete.setTextColor(getResources().getColor(
							R.color.color_my_video_delete_no_selected));
					tv_delete.setText("删除");
				} else {
					DeleteSomeVedioTask task = new DeleteSomeVedioTask();
					task.execute();
					tv_delete
							.setTextColor(getResources().getColor(
									R.color.color_my_video_delete));
					// The label resets as soon as the task starts, before any result is known.
					tv_delete.setText("编辑");
				}
			}
		});
		
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的视频");

	}

	private void initView() {
		gv_user_video = (GridView) findViewById(R.id.gv_user_video);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class DeleteSomeVedioTask extends AsyncTask<Void, Void, String> {
		/**
		 * Created in the field initializer, so the dialog appears when the task is constructed on
		 * the UI thread, before execute is called.
		 */
		final ProgressHUD _pdPUD = ProgressHUD.show(mContext, "", true,
				true, null);
		
		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			String failed = null;
			// Every selected video is deleted, and the first failed response is returned if there
			// is one. With nothing selected, "" is returned, the JSON parse throws, and a failure
			// toast is shown.
			for (UserVideoPreViewEntry imageEntry : adapter.selectedList) {
				// One blocking request per selected video, sent in turn on the background thread.
				result = UserUtil.deleteSomeVideo(imageEntry.url);
				if (failed == null && !isDeleted(result)) {
					failed = result;
				}
			}
			// Example: with three selected where only the second fails, the second response is
			// returned; if all succeed, the last response is returned.
			return failed != null ? failed : result;
		}

		/**
		 * A response counts as deleted only when it parses as JSON and its retmsg is exactly
		 * "deletOK"; unparseable text gives false.
		 */
		private boolean isDeleted(String response) {
			try {
				return "deletOK".equals(new JSONObject(response).optString("retmsg"));
			} catch (JSONException e) {
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// A missing retmsg throws JSONException and leads to the failure toast below.
				String jsonValue = (String) jsonObject.get("retmsg");
				if (jsonValue.equals("deletOK")) {
					Toast.makeText(mContext, "删除成功", 0).show();
				} else {
					Toast.makeText(mContext, "删除失败", 0).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "删除失败", 0).show();
			}

			// Redraws the grid from the adapter's current list and selection state.
			adapter.notifyDataSetChanged();
			if (_pdPUD != null) {
				_pdPUD.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	private class LoadUserVedioTask extends AsyncTask<Void, Void, MyVideoEntry> {
		private MyVideoEntry myVideoEntry;

		@Override
		protected MyVideoEntry doInBackground(Void... params) {
			return UserUtil.getMyVideoEntry(anchorId);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MyVideoEntry result) {
			super.onPostExecute(result);
			if (result != null) {
				// A null or empty result leaves the cached grid and the stored cache as they were.
				if (result.list != null && result.list.size() > 0) {
					DataInfoCache.saveListCache(mContext, result.list,
							"myvideolist");
					myVideoEntry = result;
					list = myVideoEntry.list;
					adapter = new MyVideoGridAdapter(mContext, list);
					gv_user_video.setAdapter(adapter);
				}
			}
		}
	}

}
