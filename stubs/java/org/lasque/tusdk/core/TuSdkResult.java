// Stand-in for TuSDK's org.lasque.tusdk.core.TuSdkResult: the result of a picture taken (the stand-in camera takes none).
package org.lasque.tusdk.core;

public class TuSdkResult
{
}
