package com.telnozo.starfactory.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the image loader: every image is cached in memory and on disk, and a
 * recycled view is cleared before its new image loads.
 */
public class Options {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.build();

	public static DisplayImageOptions getBannerListOption() {
		return OPTIONS;
	}

	public static DisplayImageOptions getChartHeaderOptions() {
		return OPTIONS;
	}

	public static DisplayImageOptions getGiftHeadOptions() {
		return OPTIONS;
	}

	public static DisplayImageOptions getGiftListOption() {
		return OPTIONS;
	}

	public static DisplayImageOptions getGiftOptions() {
		return OPTIONS;
	}

	public static DisplayImageOptions getListOption() {
		return OPTIONS;
	}

	public static DisplayImageOptions getMovieListOption() {
		return OPTIONS;
	}

	public static DisplayImageOptions getNoticeChartHeaderOptions() {
		return OPTIONS;
	}

	public static DisplayImageOptions getShowNewListOption() {
		return OPTIONS;
	}
}
