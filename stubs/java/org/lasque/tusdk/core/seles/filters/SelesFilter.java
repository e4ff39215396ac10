// Stand-in for TuSDK's org.lasque.tusdk.core.seles.filters.SelesFilter. Without GL no shader runs: a filter passes each
// input frame on unchanged, and uniform values have nowhere to go.
package org.lasque.tusdk.core.seles.filters;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.lasque.tusdk.core.seles.SelesGLProgram;
import org.lasque.tusdk.core.seles.sources.SelesOutInput;

public class SelesFilter extends SelesOutInput
{
    protected SelesGLProgram mFilterProgram;

    public SelesFilter()
    {
    }

    public SelesFilter(String fragmentShader)
    {
    }

    public static FloatBuffer buildBuffer(float[] values)
    {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void newFrameReady(int textureIndex)
    {
        mOutputFramebuffer = mInputFramebuffer;
        informTargetsAboutNewFrame();
    }

    protected void onInitOnGLThread()
    {
    }

    protected void setFloat(float value, int uniformIndex, SelesGLProgram program)
    {
    }

    protected void setPoint(PointF point, int uniformIndex, SelesGLProgram program)
    {
    }
}
