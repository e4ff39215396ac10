// Stand-in for TuSDK's org.lasque.tusdk.core.seles.SelesContext (its GL context). The stand-in renders without GL.
package org.lasque.tusdk.core.seles;

import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

public class SelesContext
{
    /** A node that takes frames from a source. */
    public interface SelesInput
    {
        void newFrameReady(int textureIndex);

        void setInputFramebuffer(SelesFramebuffer newInputFramebuffer, int textureIndex);

        void setInputSize(TuSdkSize newSize, int textureIndex);

        void setInputRotation(ImageOrientation newInputRotation, int textureIndex);

        void setCurrentlyReceivingMonochromeInput(boolean newValue);

        boolean wantsMonochromeInput();

        boolean isEnabled();
    }

    public static SelesGLProgram program(String vertexShader, String fragmentShader)
    {
        return new SelesGLProgram(vertexShader, fragmentShader);
    }

    /** No GL context, so there is no program to bind. */
    public static void setActiveShaderProgram(SelesGLProgram program)
    {
    }
}
