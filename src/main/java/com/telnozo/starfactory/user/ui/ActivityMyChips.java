/*
 * Shows the chip list for the user whose id arrives in the "userid" intent extra. On every
 * onResume, LoadMyChipEntryTask fetches that user's entry through ChipDataUtils on a background
 * thread. Only a result with code 200 and a non-empty list is bound to the ListView, through a new
 * SimpleListAdapter.
 */
package com.telnozo.starfactory.user.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.chip.adapter.SimpleListAdapter;
import com.telnozo.starfactory.chip.logic.ChipDataUtils;
import com.telnozo.starfactory.chip.model.ChipEntry;

public class ActivityMyChips extends ActivityBase {
	
	private ListView listview;
	private ChipEntry showEntry;
	private ImageButton ib_menu;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userid = getIntent().getStringExtra("userid");
		
		setContentView(R.layout.layout_my_chips);
		
		initView();
		
	}
	
	private void initView() {

		listview = (ListView) findViewById(R.id.listview);
		ib_menu = (ImageButton) findViewById(R.id.ib_menu);
		
		ib_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData(ChipEntry chip) {
		SimpleListAdapter adapter = new SimpleListAdapter(this, chip);
		listview.setAdapter(adapter);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// The load runs on every resume, so coming back to the screen reloads the list; an empty
		// id skips the request.
		if(!userid.isEmpty()) {
			new LoadMyChipEntryTask().execute(userid);
		} 
	}



	class LoadMyChipEntryTask extends AsyncTask<String, Void, ChipEntry>{

		@Override
		protected ChipEntry doInBackground(String... params) {
			
			return ChipDataUtils.getMyChipListEntry(params[0]);
		}

		@Override
		protected void onPostExecute(ChipEntry result) {
			super.onPostExecute(result);
			
			// A null, non-200 or empty result changes nothing, so whatever adapter was set before
			// stays in place.
			if(result != null) {
				if(result.code == 200) {
					if(result.list.size() > 0) {
						initData(result);
					}
				}
			}
		}
		
	}

}
