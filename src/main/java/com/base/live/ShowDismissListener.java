/*
 * Four callbacks for the start and end of showing and of dismissing, each passed an untyped
 * object.
 */
package com.base.live;

public interface ShowDismissListener {
	public void showStart(Object obj);

	public void showEnd(Object obj);

	public void dismissStart(Object obj);

	public void dismissEnd(Object obj);
}
