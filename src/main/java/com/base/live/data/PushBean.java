/*
 * Pairs an int type, default 0, with an untyped payload, default null.
 */
package com.base.live.data;

import java.io.Serializable;

public class PushBean implements Serializable{
    private static final long serialVersionUID = -3375427717929486806L;
    public int type = 0;
    public Object obj = null;

}
