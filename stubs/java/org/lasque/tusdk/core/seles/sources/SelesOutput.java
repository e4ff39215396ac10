// Stand-in for TuSDK's org.lasque.tusdk.core.seles.sources.SelesOutput: a frame source with its targets. Without a GL
// thread, work asked to run on draw runs at once.
package org.lasque.tusdk.core.seles.sources;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.seles.SelesContext;
import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.struct.TuSdkSize;

public class SelesOutput
{
    protected final List<SelesContext.SelesInput> mTargets = new ArrayList<SelesContext.SelesInput>();
    protected final List<Integer> mTargetTextureIndices = new ArrayList<Integer>();
    protected TuSdkSize mInputTextureSize;
    protected SelesFramebuffer mOutputFramebuffer;
    protected SelesContext.SelesInput mTargetToIgnoreForUpdates;

    public void addTarget(SelesContext.SelesInput newTarget)
    {
        addTarget(newTarget, 0);
    }

    public void addTarget(SelesContext.SelesInput newTarget, int textureLocation)
    {
        if (newTarget == null || mTargets.contains(newTarget)) return;
        mTargets.add(newTarget);
        mTargetTextureIndices.add(textureLocation);
    }

    public void removeTarget(SelesContext.SelesInput targetToRemove)
    {
        int index = mTargets.indexOf(targetToRemove);
        if (index < 0) return;
        mTargets.remove(index);
        mTargetTextureIndices.remove(index);
    }

    public void removeAllTargets()
    {
        mTargets.clear();
        mTargetTextureIndices.clear();
    }

    public SelesContext.SelesInput getTargetToIgnoreForUpdates()
    {
        return mTargetToIgnoreForUpdates;
    }

    public SelesFramebuffer framebufferForOutput()
    {
        return mOutputFramebuffer;
    }

    /** Hands the output frame to every target. */
    protected void informTargetsAboutNewFrame()
    {
        if (mOutputFramebuffer == null) return;
        for (int i = 0; i < mTargets.size(); i++)
        {
            SelesContext.SelesInput target = mTargets.get(i);
            int index = mTargetTextureIndices.get(i);
            target.setInputSize(mOutputFramebuffer.getSize(), index);
            target.setInputFramebuffer(mOutputFramebuffer, index);
            target.newFrameReady(index);
        }
    }

    protected void runOnDraw(Runnable runnable)
    {
        runnable.run();
    }

    protected boolean isOnDrawTasksEmpty()
    {
        return true;
    }

    protected void runPendingOnDrawTasks()
    {
    }

    protected void onDestroy()
    {
    }

    public void destroy()
    {
        removeAllTargets();
        onDestroy();
    }
}
