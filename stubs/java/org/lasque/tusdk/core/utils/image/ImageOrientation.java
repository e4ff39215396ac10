// Stand-in for TuSDK's org.lasque.tusdk.core.utils.image.ImageOrientation: the rotation applied to camera frames.
package org.lasque.tusdk.core.utils.image;

public enum ImageOrientation
{
    Up, Right;

    /** True when width and height swap (a quarter turn). */
    public boolean isTransposed()
    {
        return this == Right;
    }
}
