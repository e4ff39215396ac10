/*
 * Final stage of the video filter chain. It accepts frames only while the video-stream check
 * passes. Instead of forwarding frames to targets, it keeps the framebuffer of the latest output
 * and releases the previous one, so the processor can read its texture.
 */
package org.lasque.tusdk.core.seles.video;

import org.lasque.tusdk.core.secret.SdkValid;
import org.lasque.tusdk.core.seles.SelesFramebuffer;
import org.lasque.tusdk.core.seles.filters.SelesFilter;
import org.lasque.tusdk.core.utils.TLog;

/**
 * 图像输出处理器
 *
 *
 */
public class SelesSurfaceTextureOutput extends SelesFilter
{
    /**
     * The single output framebuffer currently held; it is replaced on every frame.
     */
    private SelesFramebuffer lastFramebuffer;

    @Override
    protected void informTargetsAboutNewFrame()
    {
        // 释放上一帧缓存的锁定
        if (this.lastFramebuffer != null) 
        {
            this.lastFramebuffer.unlock();
        }

        // Does not call the parent's notification, so nothing downstream is told about the frame.
        // The frame held here is the one the processor returns from drawFrame.
        this.lastFramebuffer = this.framebufferForOutput();
    }
    
    /**
     * 更新图片源缓存
     *
     * @param newInputFramebuffer
     * @param textureIndex
     */
    @Override
    public void setInputFramebuffer(SelesFramebuffer newInputFramebuffer, int textureIndex)
    {
        // When the video-stream check fails, the frame is dropped and an error is logged each
        // time.
        if (!SdkValid.shared.videoStreamEnabled())
            TLog.e("You are not allowed to use the video feature, please see http://vendor.example");
        else
            super.setInputFramebuffer(newInputFramebuffer, textureIndex);
    }
}
