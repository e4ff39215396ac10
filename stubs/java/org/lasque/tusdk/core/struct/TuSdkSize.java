// Stand-in for TuSDK's org.lasque.tusdk.core.struct.TuSdkSize (the commercial TuSDK is not available): a width and a height.
package org.lasque.tusdk.core.struct;

public class TuSdkSize
{
    public int width;
    public int height;

    public TuSdkSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public static TuSdkSize create(int side)
    {
        return new TuSdkSize(side, side);
    }

    public int maxSide()
    {
        return Math.max(width, height);
    }

    public boolean isSize()
    {
        return width > 0 && height > 0;
    }
}
