/*
 * Wraps a response whose RoomBean the caller has already built, copying the ResBean status fields
 * next to it.
 */
package com.base.live.data;

import com.base.live.net.ResAbstractBean;
import com.base.live.net.ResBean;

public class ResRoomBean extends ResAbstractBean {
    public RoomBean roomBean;
    
    public ResRoomBean(){}
    public ResRoomBean(ResBean res, RoomBean bean){
        if(res != null){
            success = res.success;
            statusCode = res.statusCode;
            retCode = res.retCode;
            retMsg = res.retMsg;
            // The bean is stored only when res is non-null, so a null res leaves roomBean null
            // even if a bean was passed.
            roomBean = bean;
        }
    }
}
