/*
 * Pairs a video id and url with a selected flag that is false by default.
 */
package com.telnozo.starfactory.user.model;

public class UserVideoPreViewEntry {
    public boolean selected = false;
    public String id;
    public String url;

}
