// Stand-in for TuSDK's licence check org.lasque.tusdk.core.secret.SdkValid. The features come from the developer key given
// to TuSdk.init; the app never calls it and this stand-in holds no key, so no licensed feature is enabled.
package org.lasque.tusdk.core.secret;

public class SdkValid
{
    public static final SdkValid shared = new SdkValid();

    /** Video streaming (live filters, GPU frame output): licensed only by a developer key, and none is held. */
    public boolean videoStreamEnabled()
    {
        return false;
    }
}
