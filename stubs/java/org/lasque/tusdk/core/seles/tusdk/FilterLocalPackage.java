// Stand-in for TuSDK's org.lasque.tusdk.core.seles.tusdk.FilterLocalPackage: builds the filter a code names ("VideoFair"
// is the live beauty filter; any other code, or none, gives the plain filter "Normal").
package org.lasque.tusdk.core.seles.tusdk;

import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.seles.tusdk.filters.skins.TuSDKLiveSkinColorFilter;

public class FilterLocalPackage
{
    static final String NORMAL = "Normal";
    static final String VIDEO_FAIR = "VideoFair";

    private static final FilterLocalPackage mShared = new FilterLocalPackage();

    public static FilterLocalPackage shared()
    {
        return mShared;
    }

    public FilterWrap getFilterWrap(String code)
    {
        if (VIDEO_FAIR.equals(code)) return new FilterWrap(VIDEO_FAIR, new TuSDKLiveSkinColorFilter());
        return new FilterWrap(NORMAL, new SelesFilter());
    }
}
