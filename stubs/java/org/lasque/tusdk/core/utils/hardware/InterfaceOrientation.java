// Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.InterfaceOrientation: the screen orientation frames are output for.
package org.lasque.tusdk.core.utils.hardware;

public enum InterfaceOrientation
{
    Portrait, LandscapeLeft
}
