/*
 * Installs itself as the view's touch listener and passes every event to a GestureDetector for
 * single and double taps. Its own state machine picks one mode per touch: the first move past the
 * touch slop locks horizontal or a vertical half, while a second finger before that locks zoom.
 * Each move reports that mode's value, and lifting or cancelling reports the drag total, resets
 * the mode and calls fingerUp. When disabled, events are not consumed and no state changes.
 */
package com.base.player.base;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 视图上的手势：单击、双击、双指缩放、横向拖动、左/右半边竖向拖动。
 * 拖动的百分比是从按下起的总位移占视图宽（横向，向右为正）或高（竖向，向上为正）的比例。
 */
public class GestureProcess {
	private static final int MODE_NONE = 0;
	private static final int MODE_HORIZONTAL = 1;
	private static final int MODE_VERTICAL_LEFT = 2;
	private static final int MODE_VERTICAL_RIGHT = 3;
	private static final int MODE_ZOOM = 4;

	private View mView = null;
	private GestureListener mGestureListener = null;
	private GestureDetector mGestureDetector = null;
	/**
	 * Starts as the inverse of locked; while false, onTouch returns before touching any state.
	 */
	private boolean mEnabled = true;
	private int mTouchSlop = 0;
	private int mMode = MODE_NONE;
	private long mUtcMsDown = 0;
	private float mDownRawX = 0;
	private float mDownRawY = 0;
	private float mDownX = 0;
	private float mZoomSpan = 0;

	public GestureProcess(View view, GestureListener gestureListener, boolean locked) {
		mView = view;
		mGestureListener = gestureListener;
		mEnabled = !locked;
		mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(view.getContext(), mOnGestureListener);
		mView.setOnTouchListener(mOnTouchListener);
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * Distance between pointers 0 and 1; callers use it only when at least two pointers are down.
	 */
	private static float span(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!mEnabled) {
				return false;
			}
			mGestureDetector.onTouchEvent(event);
			// These are computed before the switch, so on ACTION_DOWN they still hold the previous
			// touch's origin and go unused.
			float dx = event.getRawX() - mDownRawX;
			float dy = mDownRawY - event.getRawY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mMode = MODE_NONE;
				mUtcMsDown = System.currentTimeMillis();
				mDownRawX = event.getRawX();
				mDownRawY = event.getRawY();
				mDownX = event.getX();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Zoom starts only if no drag mode has been chosen yet. A second finger that comes
				// back during zoom resets the base span, so the scale restarts from 1.
				if (event.getPointerCount() == 2 && (mMode == MODE_NONE || mMode == MODE_ZOOM)) {
					mMode = MODE_ZOOM;
					mZoomSpan = span(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// move receives the raw coordinates on every move, whatever the mode.
				mGestureListener.move(event.getRawX(), mDownRawX, event.getRawY(), mDownRawY);
				if (mMode == MODE_NONE) {
					// Horizontal wins ties: with slop 16, dx 20 and dy 20 pick horizontal, while
					// dx 5 and dy 20 pick the vertical half where the touch began.
					if (Math.abs(dx) > mTouchSlop && Math.abs(dx) >= Math.abs(dy)) {
						mMode = MODE_HORIZONTAL;
					} else if (Math.abs(dy) > mTouchSlop) {
						mMode = mDownX < v.getWidth() / 2 ? MODE_VERTICAL_LEFT : MODE_VERTICAL_RIGHT;
					}
				}
				// For example, a 150px drag on a 600px-wide view reports 0.25. The size checks
				// avoid dividing by zero before layout.
				if (mMode == MODE_HORIZONTAL && v.getWidth() > 0) {
					mGestureListener.horizontal(dx / v.getWidth());
				} else if (mMode == MODE_VERTICAL_LEFT && v.getHeight() > 0) {
					mGestureListener.verticalLeft(dy / v.getHeight());
				} else if (mMode == MODE_VERTICAL_RIGHT && v.getHeight() > 0) {
					mGestureListener.verticalRight(dy / v.getHeight());
				} else if (mMode == MODE_ZOOM && event.getPointerCount() >= 2 && mZoomSpan > 0) {
					mGestureListener.zoom(span(event) / mZoomSpan);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Zoom and undecided touches report no total, only fingerUp.
				if (mMode == MODE_HORIZONTAL) {
					mGestureListener.fingerUpHorizontal(mUtcMsDown, dx);
				} else if (mMode == MODE_VERTICAL_LEFT) {
					mGestureListener.fingerUpVerticalLeft(mUtcMsDown, dy);
				} else if (mMode == MODE_VERTICAL_RIGHT) {
					mGestureListener.fingerUpVerticalRight(mUtcMsDown, dy);
				}
				mMode = MODE_NONE;
				mGestureListener.fingerUp();
				break;
			}
			return true;
		}
	};

	private GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mGestureListener.click();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mGestureListener.clickDouble();
			return true;
		}
	};

	public interface GestureListener {
		void click();

		void clickDouble();

		// 双指间距相对按下第二指时的比例
		void zoom(float scale);

		void horizontal(float percent);

		void verticalLeft(float percent);

		void verticalRight(float percent);

		void fingerUp();

		void fingerUpHorizontal(long utcMsDown, float totalPixels);

		void fingerUpVerticalLeft(long utcMsDown, float totalPixels);

		void fingerUpVerticalRight(long utcMsDown, float totalPixels);

		void move(float rawX, float downRawX, float rawY, float downRawY);
	}
}
