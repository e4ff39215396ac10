/*
 * Wraps a room response: it copies the ResBean status fields and parses the result object into
 * roomBean with LiveRoomUtil.
 */
package com.base.live.data;

import com.base.live.net.ResAbstractBean;
import com.base.live.net.ResBean;

public class ResRoom extends ResAbstractBean {
    public RoomBean roomBean;
    
    public ResRoom(){}
    public ResRoom(ResBean res){
        if(res != null){
            success = res.success;
            statusCode = res.statusCode;
            retCode = res.retCode;
            retMsg = res.retMsg;
            // roomBean stays null when the response has no result object.
            if(res.resultObj != null)
                roomBean = LiveRoomUtil.parseRoomBean(res.resultObj);
        }
    }
}
