/*
 * Holds a return code, a message and a video list with title, url, time and anchor id.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class MyVideoEntry implements Serializable{
    
    public int retcode;
    public String retmsg;
    public ArrayList<VideoEntry> list = new ArrayList<VideoEntry>();
    
    /**
     * Static nested, so entries can be created without an enclosing MyVideoEntry.
     */
    public static class VideoEntry implements Serializable{
        public String title;
        public String url;
        public String utc;
        public int anchorId;    //点播主播id
        
    }


}
