/*
 * Forwards activity lifecycle, activity-result and key-press events to an implementer; onKeyDown
 * returns a boolean result.
 */
package com.telnozo.starfactory.listener;

import android.content.Intent;

public interface WebCallBackListener {
	public void onDestroy();

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onResume();

	public void onPause();

	public void onStop();

	public boolean onKeyDown(int keycode);
}
