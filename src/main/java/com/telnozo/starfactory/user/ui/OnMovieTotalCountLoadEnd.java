/*
 * Passes a single int, the total count, to an implementer.
 */
package com.telnozo.starfactory.user.ui;

/**
 * 电影票总数加载完成的回调 (FragmentMyMovieList -> ActivityMovieTicket)
 */
public interface OnMovieTotalCountLoadEnd {
	void totalCountLoadEnd(int totalCount);
}
