/*
 * Shows a user's avatar full screen from the "photo" extra, after decoding it with
 * AppUtil.getDecoderString. Tapping anywhere on the layout closes the screen.
 */
package com.telnozo.starfactory.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

//显示头像的原图
public class ActivityUserHeadDetail extends Activity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_head_detail);
		ImageView iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		String phone = getIntent().getStringExtra("photo");
		// Only the empty string skips the load. A null extra still passes this check and is handed
		// on to getDecoderString.
		if (!"".equals(phone)) {
			ImageLoader.getInstance().displayImage(AppUtil.getDecoderString(phone), iv_user_head, Options.getChartHeaderOptions());
		}
		RelativeLayout rl_user_head = (RelativeLayout) findViewById(R.id.rl_user_head);
		rl_user_head.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		finish();
	}

}
