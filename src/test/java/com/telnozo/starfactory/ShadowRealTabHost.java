package com.telnozo.starfactory;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs to itself and leaves the TabWidget empty; ActivityMain reaches its
 * tab views through the TabWidget, so the tests run the real TabHost and TabSpec (robolectric.properties).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {
	}
}
