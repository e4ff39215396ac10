/*
 * Pairs a path with a payload; sessionId defaults to -1 and is set apart from the constructor.
 */
package com.base.live.data;

public class SendBean {
    public SendBean(String path, Object obj){
        this.path = path;
        this.obj = obj;
    }
    public String path = null;
    public Object obj  = null;
    public int sessionId = -1;
}
