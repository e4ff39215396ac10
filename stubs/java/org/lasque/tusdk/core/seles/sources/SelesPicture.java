// Stand-in for TuSDK's org.lasque.tusdk.core.seles.sources.SelesPicture: a still image fed to filters as an extra input.
package org.lasque.tusdk.core.seles.sources;

public class SelesPicture extends SelesOutput
{
    public void processImage()
    {
        informTargetsAboutNewFrame();
    }
}
