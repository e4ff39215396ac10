/*
 * Extends the base reply with a result giving the cds id, IP address and port returned when live
 * starts.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

/**
 * 开启直播返回实体
 */
public class StartLiveResultModel extends BaseResultSZ implements Serializable{
    private static final long serialVersionUID = 1L;
    public LiveInfo result;
    public class LiveInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String cdsId;
        public String cdsIP;
        public int cdsPort;
    }
}
