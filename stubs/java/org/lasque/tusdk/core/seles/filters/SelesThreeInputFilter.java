// Stand-in for TuSDK's org.lasque.tusdk.core.seles.filters.SelesThreeInputFilter: a filter with extra inputs that are
// only sampled; a frame is produced when the first input arrives.
package org.lasque.tusdk.core.seles.filters;

public class SelesThreeInputFilter extends SelesFilter
{
    public SelesThreeInputFilter(String fragmentShader)
    {
        super(fragmentShader);
    }

    public void disableThirdFrameCheck()
    {
    }

    @Override
    public void newFrameReady(int textureIndex)
    {
        if (textureIndex == 0) super.newFrameReady(textureIndex);
    }
}
