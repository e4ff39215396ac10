/*
 * Upgrade message adding a description text to SendObj's sender fields.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanUpgrade extends SendObj implements Serializable {

    private static final long serialVersionUID = 1986246069749346256L;
    
    public String desc;
}
