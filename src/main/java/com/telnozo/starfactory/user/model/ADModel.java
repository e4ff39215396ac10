/*
 * Holds a response with a status code, a message and a list of entries, each giving a title, an
 * image link and a detail link.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.List;

public class ADModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public List<Entry> list;

    public class Entry implements Serializable {
        private static final long serialVersionUID = 1L;

        /**详情链接*/
        public String url;

        /**图片链接*/
        public String img;

        /**标题*/
        public String title;
    }
}
