// Stand-in for TuSDK's org.lasque.tusdk.core.seles.tusdk.FilterManager: what kind of filter a code names. The stand-in
// knows the plain filter "Normal" and the live beauty filter "VideoFair" (group type 1, beauty).
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager
{
    private static final FilterManager mShared = new FilterManager();

    public static FilterManager shared()
    {
        return mShared;
    }

    public boolean isNormalFilter(String code)
    {
        return FilterLocalPackage.NORMAL.equals(code);
    }

    public int getGroupTypeByCode(String code)
    {
        return FilterLocalPackage.VIDEO_FAIR.equals(code) ? 1 : 0;
    }
}
