// Stand-in for TuSDK's org.lasque.tusdk.core.seles.sources.SelesOutInput: a node that takes frames and passes them on,
// with its adjustable parameters.
package org.lasque.tusdk.core.seles.sources;

import org.lasque.tusdk.core.seles.SelesContext;
import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.seles.SelesParameters;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

public abstract class SelesOutInput extends SelesOutput implements SelesContext.SelesInput
{
    protected SelesFramebuffer mInputFramebuffer;
    protected ImageOrientation mInputRotation = ImageOrientation.Up;
    private SelesParameters mParameters;

    @Override
    public void setInputFramebuffer(SelesFramebuffer newInputFramebuffer, int textureIndex)
    {
        mInputFramebuffer = newInputFramebuffer;
    }

    @Override
    public void setInputSize(TuSdkSize newSize, int textureIndex)
    {
        mInputTextureSize = newSize;
    }

    @Override
    public void setInputRotation(ImageOrientation newInputRotation, int textureIndex)
    {
        mInputRotation = newInputRotation;
    }

    @Override
    public void setCurrentlyReceivingMonochromeInput(boolean newValue)
    {
    }

    @Override
    public boolean wantsMonochromeInput()
    {
        return false;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    public SelesParameters getParameter()
    {
        if (mParameters == null) mParameters = initParams(new SelesParameters());
        return mParameters;
    }

    /** Applies every argument of the parameters to the filter. */
    public void submitParameter()
    {
        if (mParameters == null) return;
        for (SelesParameters.FilterArg arg : mParameters.getArgs())
        {
            submitFilterArg(arg);
        }
    }

    protected SelesParameters initParams(SelesParameters preParams)
    {
        return preParams;
    }

    protected void submitFilterArg(SelesParameters.FilterArg arg)
    {
    }
}
