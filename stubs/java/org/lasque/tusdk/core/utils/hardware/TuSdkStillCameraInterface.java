// Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface: the still camera type (no still camera here).
package org.lasque.tusdk.core.utils.hardware;

public interface TuSdkStillCameraInterface
{
}
