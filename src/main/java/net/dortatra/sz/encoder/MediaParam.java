/*
 * Holds one constant orientation flag, set to false.
 */
package net.dortatra.sz.encoder;

public class MediaParam {
    public static final boolean PORTRAIT = false; // true竖向: false横向
}
