// Stand-in for TuSDK's org.lasque.tusdk.core.seles.output.SelesOffscreen: while working, copies each frame it receives
// into an RGBA buffer (scaled to the forced size, if one is set) and tells its delegate.
package org.lasque.tusdk.core.seles.output;

import java.nio.IntBuffer;

import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.struct.TuSdkSize;

public class SelesOffscreen extends SelesFilter
{
    public interface SelesOffscreenDelegate
    {
        boolean onFrameRendered(SelesOffscreen offscreen);
    }

    private SelesOffscreenDelegate mDelegate;
    private boolean mWorking = false;
    private TuSdkSize mForcedSize;
    private IntBuffer mRenderedBuffer;

    public void setDelegate(SelesOffscreenDelegate delegate)
    {
        mDelegate = delegate;
    }

    public boolean isWorking()
    {
        return mWorking;
    }

    public void startWork()
    {
        mWorking = true;
    }

    public void stopWork()
    {
        mWorking = false;
    }

    public void forceProcessingAtSizeRespectingAspectRatio(TuSdkSize size)
    {
        mForcedSize = size;
    }

    /** The input size, or the largest size of the same aspect that fits in the forced size. */
    public TuSdkSize outputFrameSize()
    {
        if (mForcedSize == null) return mInputTextureSize;
        float scale = Math.min((float) mForcedSize.width / mInputTextureSize.width, (float) mForcedSize.height / mInputTextureSize.height);
        return new TuSdkSize((int) (mInputTextureSize.width * scale), (int) (mInputTextureSize.height * scale));
    }

    public IntBuffer renderedBuffer()
    {
        return mRenderedBuffer;
    }

    @Override
    public void newFrameReady(int textureIndex)
    {
        if (!mWorking || mInputFramebuffer == null) return;
        TuSdkSize in = mInputFramebuffer.getSize();
        TuSdkSize out = outputFrameSize();
        if (mRenderedBuffer == null || mRenderedBuffer.capacity() != out.width * out.height)
        {
            mRenderedBuffer = IntBuffer.allocate(out.width * out.height);
        }
        int[] src = mInputFramebuffer.getPixels().array();
        int[] dst = mRenderedBuffer.array();
        for (int y = 0; y < out.height; y++)
        {
            for (int x = 0; x < out.width; x++)
            {
                dst[y * out.width + x] = src[(y * in.height / out.height) * in.width + x * in.width / out.width];
            }
        }
        if (mDelegate != null) mDelegate.onFrameRendered(this);
    }

    @Override
    protected void onDestroy()
    {
        mWorking = false;
        mRenderedBuffer = null;
    }
}
