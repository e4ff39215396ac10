package com.telnozo.starfactory.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fades a title bar in as a list scrolls past its header.
 */
public class ScrollUtil {

	/**
	 * The bar's background goes from transparent at the top to opaque once headerHeight pixels are
	 * scrolled (at once when headerHeight is 0); with showTitle the title shows only on an opaque bar.
	 */
	public static void onScroll(AbsListView listView, int headerHeight, int firstVisibleItem,
			RelativeLayout titleBar, boolean showTitle, TextView title) {
		View first = listView.getChildAt(0);
		int scrolled = first == null ? 0 : -first.getTop();
		int alpha;
		if (firstVisibleItem > 0) {
			alpha = 255;
		} else if (headerHeight <= 0) {
			alpha = scrolled > 0 ? 255 : 0;
		} else {
			alpha = Math.min(255, scrolled * 255 / headerHeight);
		}
		titleBar.getBackground().mutate().setAlpha(alpha);
		if (showTitle) {
			title.setVisibility(alpha == 255 ? View.VISIBLE : View.GONE);
		}
	}
}
