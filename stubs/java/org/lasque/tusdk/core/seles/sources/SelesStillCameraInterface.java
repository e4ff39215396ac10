// Stand-in for TuSDK's org.lasque.tusdk.core.seles.sources.SelesStillCameraInterface: only its focus callback is used.
package org.lasque.tusdk.core.seles.sources;

public interface SelesStillCameraInterface
{
    interface TuSdkAutoFocusCallback
    {
        void onAutoFocus(boolean success);
    }
}
