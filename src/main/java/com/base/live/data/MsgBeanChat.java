/*
 * Chat message built on SendObj's sender fields, adding text, read and stranger flags and a
 * related value.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanChat extends SendObj implements Serializable {
    private static final long serialVersionUID = -6555976917930629713L;
    
    public String content;
    public boolean isRead;
    public boolean isStranger;
    public int related;
    
}
