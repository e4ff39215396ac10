/*
 * Callbacks reporting video frame size, buffer fill percent and upload start.
 */
package net.dortatra.sz.encoder;

public interface VideoListener {
    void videoSize(int width, int height);
    void bufferChange(int percent);
    void uploadStart();
}
