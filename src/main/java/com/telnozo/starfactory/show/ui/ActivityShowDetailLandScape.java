/*
 * Landscape show-detail screen that only runs the base activity's creation and sets no layout of
 * its own.
 */
package com.telnozo.starfactory.show.ui;

import android.os.Bundle;

import com.telnozo.starfactory.base.ActivityBase;

public class ActivityShowDetailLandScape extends ActivityBase {

	protected static final String TAG = ActivityShowDetailLandScape.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
