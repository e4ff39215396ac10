/*
 * An immutable pair of pixel dimensions, set once in the constructor.
 */
package net.dortatra.sz.encoder;

/**
 * A camera preview size.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
