/*
 * Process-wide list of open activities. Activities are added in their onCreate and removed in
 * their onDestroy through ActivityBase. popAllActivity finishes every one still listed.
 */
package com.telnozo.starfactory.logic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are open, in the order they were created; popAllActivity closes them all.
 */
public class AppActivityManager {
	private static AppActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private AppActivityManager() {
	}

	public static synchronized AppActivityManager getInstance() {
		if (instance == null) {
			instance = new AppActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// An activity added twice is listed twice, and each removeActivity takes out only its
		// first occurrence.
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void popAllActivity() {
		// The loop walks a copy, so removeActivity calls triggered by finishing cannot change the
		// list being walked.
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			activity.finish();
		}
	}
}
