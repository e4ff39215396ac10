// Stand-in for TuSDK's org.lasque.tusdk.core.seles.tusdk.FilterWrap: a filter with its code.
package org.lasque.tusdk.core.seles.tusdk;

import org.lasque.tusdk.core.seles.SelesContext;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;

public class FilterWrap
{
    private final String mCode;
    private final SelesOutInput mFilter;

    public FilterWrap(String code, SelesOutInput filter)
    {
        mCode = code;
        mFilter = filter;
    }

    public String getCode()
    {
        return mCode;
    }

    public boolean equalsCode(String code)
    {
        return mCode.equals(code);
    }

    public SelesOutInput getFilter()
    {
        return mFilter;
    }

    /** The stand-in's filters take no texture images, so there are none to process. */
    public void processImage()
    {
    }

    public void bindWithCameraView(SelesContext.SelesInput view)
    {
        mFilter.addTarget(view, 0);
    }

    public void destroy()
    {
        mFilter.destroy();
    }
}
