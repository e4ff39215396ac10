// Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.CameraConfigs: camera facing, flash and focus settings.
package org.lasque.tusdk.core.utils.hardware;

public class CameraConfigs
{
    public enum CameraFacing
    {
        Front, Back
    }

    public enum CameraFlash
    {
        Off, On
    }

    public enum CameraAutoFocus
    {
        Auto
    }
}
