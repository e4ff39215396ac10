// Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter: only its camera states are used.
package org.lasque.tusdk.core.utils.hardware;

public class TuSdkStillCameraAdapter
{
    public enum CameraState
    {
        StateClosed, StateStarted
    }
}
