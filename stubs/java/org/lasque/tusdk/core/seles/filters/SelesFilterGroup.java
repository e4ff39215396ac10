// Stand-in for TuSDK's org.lasque.tusdk.core.seles.filters.SelesFilterGroup: a chain of filters used as one; frames go in
// through the initial filters and out of the terminal one.
package org.lasque.tusdk.core.seles.filters;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.seles.SelesContext;
import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.struct.TuSdkSize;

public class SelesFilterGroup extends SelesOutInput
{
    private final List<SelesOutInput> mFilters = new ArrayList<SelesOutInput>();
    private SelesOutInput[] mInitialFilters = new SelesOutInput[0];
    private SelesOutInput mTerminalFilter;

    public void addFilter(SelesOutInput filter)
    {
        mFilters.add(filter);
    }

    public void setInitialFilters(SelesOutInput... filters)
    {
        mInitialFilters = filters;
    }

    public void setTerminalFilter(SelesOutInput filter)
    {
        mTerminalFilter = filter;
    }

    @Override
    public void addTarget(SelesContext.SelesInput newTarget, int textureLocation)
    {
        mTerminalFilter.addTarget(newTarget, textureLocation);
    }

    @Override
    public void removeTarget(SelesContext.SelesInput targetToRemove)
    {
        mTerminalFilter.removeTarget(targetToRemove);
    }

    @Override
    public void removeAllTargets()
    {
        mTerminalFilter.removeAllTargets();
    }

    @Override
    public SelesFramebuffer framebufferForOutput()
    {
        return mTerminalFilter.framebufferForOutput();
    }

    @Override
    public void setInputSize(TuSdkSize newSize, int textureIndex)
    {
        for (SelesOutInput filter : mInitialFilters) filter.setInputSize(newSize, textureIndex);
    }

    @Override
    public void setInputFramebuffer(SelesFramebuffer newInputFramebuffer, int textureIndex)
    {
        for (SelesOutInput filter : mInitialFilters) filter.setInputFramebuffer(newInputFramebuffer, textureIndex);
    }

    @Override
    public void newFrameReady(int textureIndex)
    {
        for (SelesOutInput filter : mInitialFilters) filter.newFrameReady(textureIndex);
    }

    @Override
    protected void onDestroy()
    {
        for (SelesOutInput filter : mFilters) filter.destroy();
    }
}
