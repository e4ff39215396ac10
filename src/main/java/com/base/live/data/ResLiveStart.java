/*
 * Wraps a live-start response. It copies the status fields from a ResBean and reads the stream
 * server id, IP, port, timestamp and push URL from its result object. When the returned push URL
 * is not usable, it builds one locally from those values.
 */
package com.base.live.data;

import android.text.TextUtils;

import com.base.live.net.ResAbstractBean;
import com.base.live.net.ResBean;

import java.io.Serializable;

public class ResLiveStart extends ResAbstractBean implements Serializable {
    private static final long serialVersionUID = -107856181858261445L;
    
    public ResLiveStart(){}
    /**
     * When res or its result object is null, every field keeps its initializer value, because Java
     * runs field initializers before this body even though they are declared below it.
     */
    public ResLiveStart(ResBean res, long userId){
        if(res != null){
            success = res.success;
            statusCode = res.statusCode;
            retCode = res.retCode;
            retMsg = res.retMsg;
            if(res.resultObj != null && res.resultObj != null){
                cdsId = res.resultObj.optString("cdsId");
                cdsPort = res.resultObj.optInt("cdsPort");
                cdsIP = res.resultObj.optString("cdsIP");
                timestamp = res.resultObj.optLong("timestamp");
                pushUrl = res.resultObj.optString("pushUrl");
                // 如果服务器返回的pushUrl不能用，则本地拼装
                if(TextUtils.isEmpty(pushUrl) || !pushUrl.startsWith(Parameter.LIVE_UPLOAD_PROTOCOL+"://")){
                    pushUrl = Parameter.LIVE_UPLOAD_PROTOCOL+"://"+cdsIP+(cdsPort>1?(":"+cdsPort):"")
                            +"/"+userId+"?uid="+userId+"&timestamp="+timestamp;
                }
            }
        }
    }
    
    public String cdsId = "";
    public String cdsIP = "";
    public int cdsPort = 0;
    public long timestamp = 0;
    public String pushUrl = "";
}
