/*
 * Like message adding a praise count to SendObj's sender fields.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanZan extends SendObj implements Serializable {
 
    private static final long serialVersionUID = -6555976917930629713L;
    
    public int praiseCount;
    
}
