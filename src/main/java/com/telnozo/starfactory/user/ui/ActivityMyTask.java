/*
 * Lists the current user's unfinished tasks in two containers: tasks with limittype 1 go into
 * ly_newUserTask, and tasks with limittype 2 go into ly_everyTask. onResume clears both containers
 * and runs GetTaskInfo with the user id and the usertype extra. A result with code 200 and a
 * non-empty list goes to fillData, which inflates one row for each task not yet reached and wires
 * the row's button by its jumpto value. Buttons open ActivityModifyInformation with type 0 or 6
 * and fields from the userResult extra, or ActivityTaskToMain with type 0.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.user.logic.TradingHallUtils;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserResult;
import com.telnozo.starfactory.user.model.UserTaskModel;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyTask extends ActivityBase{

	private TextView tv_finishtask;
	private TextView tv_taskcount;
	private TextView tv_everday_finishtask;
	private TextView tv_everyday_taskcount;
	private TextView tv_goApply;
	private TextView tv_taskname;
	private TextView tv_taskpoints;
	/**
	 * Falls back to 1 when the extra is missing, and is sent as the second argument of the task
	 * query.
	 */
	private int usertype;
	/**
	 * Holds the most recently inflated row; initView points the three row fields at this row's
	 * children, so they always refer to the latest row.
	 */
	private View view;
	private LinearLayout ly_newUserTask;
	private LinearLayout ly_everyTask;
	private List<UserTaskModel.TaskInfo> infos;
	private List<UserTaskModel.TaskInfo> everyinfos;
	private int infosCount = 0;
	private int everyinfosCount = 0;
	/**
	 * Set by clickTask or clickTask2 just before it is put into the intent as "type".
	 */
	private int TYPE;
	/**
	 * Read by clickTask and clickTask2 for reg_head and reg_id, so it must be present whenever
	 * those buttons can be tapped.
	 */
	private UserResult userResult;
	Intent intent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_task);
		
		initTitle();
		
		Intent intent = getIntent();
		usertype = intent.getIntExtra("usertype", 1);
		userResult = (UserResult) intent.getSerializableExtra("userResult");
	
		ly_newUserTask = (LinearLayout) findViewById(R.id.ly_newUserTask);
		ly_everyTask = (LinearLayout) findViewById(R.id.ly_everyTask);
		tv_finishtask = (TextView) findViewById(R.id.tv_finishtask);
		tv_taskcount = (TextView) findViewById(R.id.tv_taskcount);
		tv_everday_finishtask = (TextView) findViewById(R.id.tv_everday_finishtask);
		tv_everyday_taskcount = (TextView) findViewById(R.id.tv_everyday_taskcount);
		

	}

	private void initTitle() {
		
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的任务");
		
	}

	/**
	 * Must be called for each newly inflated row before filling it, otherwise the fields would
	 * still point at the previous row.
	 */
	private void initView(View view) {
		tv_goApply = (TextView) view.findViewById(R.id.btn_goApply);
		tv_taskname = (TextView) view.findViewById(R.id.tv_taskname);
		tv_taskpoints = (TextView) view.findViewById(R.id.tv_taskpoints);
	}
	
	
	public void fillData(UserTaskModel taskModel) {
		infos = new ArrayList<UserTaskModel.TaskInfo>();
		everyinfos = new ArrayList<UserTaskModel.TaskInfo>();
		// Tasks whose limittype is neither 1 nor 2 are dropped.
		for(int i=0; i<taskModel.list.size(); i++) {
			
			if(taskModel.list.get(i).limittype==1) {
				infos.add(taskModel.list.get(i));
			}else if(taskModel.list.get(i).limittype==2) {
				everyinfos.add(taskModel.list.get(i));
			}
		}
		
		for(int i=0; i<infos.size(); i++) {
			// Inflated without a parent and attached only by addView, so a skipped task leaves its
			// row unused.
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_task_item,null);
			
			initView(view);
			
			// Tasks with reached equal to 1 get no row.
			if(infos.get(i).reached == 1){
				continue;
			}else {
				// The header texts are overwritten on each shown task, so they end with the last
				// unreached task's done value and the full size of infos; for example, 3 tasks
				// with 1 reached shows a count of 3.
				tv_finishtask.setText(infos.get(i).done+"");
				tv_taskcount.setText(infos.size()+"");
				tv_goApply.setText(infos.get(i).operatename);
				tv_taskname.setText(infos.get(i).name);
				tv_taskpoints.setText("奖励： "+infos.get(i).points+"经验值");
				
				ViewGroup parent = (ViewGroup) view.getParent(); 
				
				// A jumpto of "10-1" opens editing with type 0 and "10-2" with type 6; any other
				// value leaves the button without a listener.
				if(infos.get(i).jumpto.equals("10-1")) {
					
					tv_goApply.setOnClickListener(new clickTask());
				}else if(infos.get(i).jumpto.equals("10-2")) {
					tv_goApply.setOnClickListener(new clickTask2());
				}
					ly_newUserTask.addView(view);
				
			}
		}
		
		for(int i=0; i<everyinfos.size(); i++) {
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_task_item,null);
			
			initView(view);
			
			if(everyinfos.get(i).reached == 1){
				continue;
			}else {
				tv_everday_finishtask.setText(everyinfos.get(i).done+"");
				tv_everyday_taskcount.setText(everyinfos.size()+"");
				tv_goApply.setText(everyinfos.get(i).operatename);
				// An empty operatename hides the button, jumpto "0" also hides it, and "1-0" opens
				// ActivityTaskToMain.
				if(TextUtils.isEmpty(everyinfos.get(i).operatename)) {
					tv_goApply.setVisibility(View.GONE);
				}
				tv_taskname.setText(everyinfos.get(i).name);
				tv_taskpoints.setText("奖励： "+everyinfos.get(i).points+"经验值");
				
				if(everyinfos.get(i).jumpto.equals("1-0")) {
					
					tv_goApply.setOnClickListener(new clickTask3());
				}else if(everyinfos.get(i).jumpto.equals("0")) {
					tv_goApply.setVisibility(View.GONE);
				}
				ly_everyTask.addView(view);
				
				
			}
		}
		
		
		
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing before each reload stops rows from piling up across resumes; the new rows
		// arrive later, when the task finishes.
		ly_everyTask.removeAllViews();
		ly_newUserTask.removeAllViews();

		// Uses the current user's id, so user info must already be loaded.
		new GetTaskInfo().execute(UserManager.getInstance().getUserInfo().id,usertype+"");
		
	}

	
	class GetTaskInfo extends AsyncTask<String, Void, UserTaskModel> {

		@Override
		protected UserTaskModel doInBackground(String... arg) {
			
			return TradingHallUtils.GetUserTask(arg[0],arg[1]);
		}

		@Override
		protected void onPostExecute(UserTaskModel result) {
			super.onPostExecute(result);
			
			if(result != null) {
				if(result.code == 200){
					
					if(result.list.size() > 0) {
						fillData(result);
					}
				}
			}
		}
	}
	
	class clickTask implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Opens the edit screen in mode 0 with the user's reg_head and reg_id taken from
			// userResult.data.
			TYPE = 0;
			intent = new Intent(mContext, ActivityModifyInformation.class);
			intent.putExtra("type", TYPE);
			String userprofile = userResult.data.reg_head;
			intent.putExtra("userprofile", userprofile);
			String reg_id = userResult.data.reg_id;
			intent.putExtra("reg_id", reg_id);
			startActivity(intent);
		}
	}
	
	class clickTask2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Same as clickTask but with mode 6.
			TYPE = 6;
			intent = new Intent(mContext, ActivityModifyInformation.class);
			intent.putExtra("type", TYPE);
			String userprofile = userResult.data.reg_head;
			intent.putExtra("userprofile", userprofile);
			String reg_id = userResult.data.reg_id;
			intent.putExtra("reg_id", reg_id);
			startActivity(intent);
		}
		
	}
	
	class clickTask3 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Opens ActivityTaskToMain with type 0 and no other extras.
			Intent intent = new Intent(ActivityMyTask.this, ActivityTaskToMain.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		}
	}
	
		
	
}
