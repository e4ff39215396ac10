// Stand-in for TuSDK's native helper org.lasque.tusdk.core.secret.TuSdkNativeLibrary, written in plain Java.
package org.lasque.tusdk.core.secret;

public class TuSdkNativeLibrary
{
    /**
     * Converts RGBA pixels (one int each, red in the low byte as read back from GL) into NV21: the Y plane, then
     * interleaved V and U for each 2x2 block (BT.601).
     */
    public static void RGBAtoYUV(byte[] nv21, int width, int height, int[] rgba)
    {
        int uvIndex = width * height;
        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                int c = rgba[j * width + i];
                int r = c & 0xff;
                int g = (c >> 8) & 0xff;
                int b = (c >> 16) & 0xff;
                nv21[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0)
                {
                    nv21[uvIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uvIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
