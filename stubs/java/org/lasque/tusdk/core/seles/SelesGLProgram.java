// Stand-in for TuSDK's org.lasque.tusdk.core.seles.SelesGLProgram. Without GL nothing is compiled: the program keeps the
// names it is given and hands out their positions as indices.
package org.lasque.tusdk.core.seles;

import java.util.ArrayList;
import java.util.List;

public class SelesGLProgram
{
    private final List<String> mAttributes = new ArrayList<String>();
    private final List<String> mUniforms = new ArrayList<String>();
    private boolean mInitialized = false;

    public SelesGLProgram(String vertexShader, String fragmentShader)
    {
    }

    public boolean isInitialized()
    {
        return mInitialized;
    }

    public void addAttribute(String name)
    {
        if (!mAttributes.contains(name)) mAttributes.add(name);
    }

    public boolean link()
    {
        mInitialized = true;
        return true;
    }

    public int attributeIndex(String name)
    {
        return mAttributes.indexOf(name);
    }

    public int uniformIndex(String name)
    {
        // Any name gets the next index here, where GL's uniform lookup gives -1 for a name the
        // shaders lack.
        if (!mUniforms.contains(name)) mUniforms.add(name);
        return mUniforms.indexOf(name);
    }

    public String getProgramLog()
    {
        return "";
    }

    public String getFragmentShaderLog()
    {
        return "";
    }

    public String getVertexShaderLog()
    {
        return "";
    }

    public void destory()
    {
        mInitialized = false;
    }
}
