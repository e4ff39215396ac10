/*
 * Wraps a mic response: it copies the ResBean status fields and parses the result object into
 * micBean with LiveRoomUtil.
 */
package com.base.live.data;

import com.base.live.net.ResAbstractBean;
import com.base.live.net.ResBean;

public class ResMic extends ResAbstractBean {
    public MicBean micBean;

    public ResMic() {
    }

    public ResMic(ResBean res) {
        if (res != null) {
            this.success = res.success;
            this.statusCode = res.statusCode;
            this.retCode = res.retCode;
            this.retMsg = res.retMsg;

            // Without a result object, micBean stays null even on success, so callers must check
            // it.
            if (res.resultObj != null)
                micBean = LiveRoomUtil.parseMicBean(res.resultObj);
        }
    }

}
