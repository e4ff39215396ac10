// Stand-in for TuSDK's org.lasque.tusdk.core.seles.SelesFramebuffer: one frame, held as RGBA ints in memory instead of a
// GL texture (so no texture id, and nothing to bind or return to a pool).
package org.lasque.tusdk.core.seles;

import java.nio.IntBuffer;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class SelesFramebuffer
{
    private final TuSdkSize mSize;
    private final IntBuffer mPixels;

    public SelesFramebuffer(TuSdkSize size)
    {
        mSize = size;
        mPixels = IntBuffer.allocate(size.width * size.height);
    }

    public TuSdkSize getSize()
    {
        return mSize;
    }

    public IntBuffer getPixels()
    {
        return mPixels;
    }

    public int getTexture()
    {
        return 0;
    }

    public void unlock()
    {
    }

    public void disableReferenceCounting()
    {
    }

    public void activateFramebuffer()
    {
    }

    public void destroy()
    {
    }
}
