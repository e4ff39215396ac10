/*
 * Lifecycle, key and activity-result callbacks a nested component receives from its host.
 */
package com.base.player.films;

import android.content.Intent;

public interface NestInterface {
	void onDestroy();
	void onPause();
	void onResume();
	void onStop();
	boolean onKeyDown(int keyCode);
	void onActivityResult(int requestCode, int resultCode, Intent intent);
}
