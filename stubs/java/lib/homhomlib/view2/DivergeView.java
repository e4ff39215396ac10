// Stand-in for the hearts view lib.homhomlib.view2.DivergeView (a copied-in widget, not in the tree): each start() sends
// the objects given to setDiverges up from the bottom centre to the end point, as the provider's bitmaps, along a
// swaying curve while fading out. setDiverges/start may be called from any thread.
package lib.homhomlib.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DivergeView extends View {
	private static final long DURATION_MS = 3000;

	public interface DivergeViewProvider {
		Bitmap getBitmap(Object obj);
	}

	private static class Diverge {
		Bitmap bitmap;
		long startTime;
		float sway;
	}

	private final List<Object> mQueue = new ArrayList<Object>();
	private final List<Diverge> mDiverges = new ArrayList<Diverge>();
	private final Random mRandom = new Random();
	private final Paint mPaint = new Paint();
	private volatile DivergeViewProvider mProvider;
	private volatile PointF mEndPoint;

	public DivergeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndPoint(PointF endPoint) {
		mEndPoint = endPoint;
	}

	public void setDivergeViewProvider(DivergeViewProvider provider) {
		mProvider = provider;
	}

	public void setDiverges(Object... objs) {
		synchronized (mQueue) {
			mQueue.clear();
			mQueue.addAll(Arrays.asList(objs));
		}
	}

	public void start() {
		DivergeViewProvider provider = mProvider;
		if (provider == null) {
			return;
		}
		synchronized (mQueue) {
			synchronized (mDiverges) {
				for (Object obj : mQueue) {
					Diverge diverge = new Diverge();
					diverge.bitmap = provider.getBitmap(obj);
					diverge.startTime = SystemClock.uptimeMillis();
					diverge.sway = mRandom.nextFloat();
					mDiverges.add(diverge);
				}
			}
			mQueue.clear();
		}
		postInvalidate();
	}

	public void release() {
		synchronized (mQueue) {
			mQueue.clear();
		}
		synchronized (mDiverges) {
			mDiverges.clear();
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PointF end = mEndPoint != null ? mEndPoint : new PointF(getWidth() / 2f, 0);
		long now = SystemClock.uptimeMillis();
		synchronized (mDiverges) {
			Iterator<Diverge> iterator = mDiverges.iterator();
			while (iterator.hasNext()) {
				Diverge diverge = iterator.next();
				float t = (now - diverge.startTime) / (float) DURATION_MS;
				if (t >= 1) {
					iterator.remove();
					continue;
				}
				// quadratic curve from the bottom centre, pulled sideways by a control point at mid height
				float startX = (getWidth() - diverge.bitmap.getWidth()) / 2f;
				float startY = getHeight() - diverge.bitmap.getHeight();
				float controlX = diverge.sway * (getWidth() - diverge.bitmap.getWidth());
				float controlY = getHeight() / 2f;
				float endX = end.x - diverge.bitmap.getWidth() / 2f;
				float x = (1 - t) * (1 - t) * startX + 2 * (1 - t) * t * controlX + t * t * endX;
				float y = (1 - t) * (1 - t) * startY + 2 * (1 - t) * t * controlY + t * t * end.y;
				mPaint.setAlpha((int) (255 * (1 - t)));
				canvas.drawBitmap(diverge.bitmap, x, y, mPaint);
			}
			if (!mDiverges.isEmpty()) {
				invalidate();
			}
		}
	}
}
