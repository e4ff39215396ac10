/*
 * Arrival message on SendObj's sender fields, carrying car name, URL and id, fans level and VIP
 * resource.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanGuestCome extends SendObj implements Serializable {
    private static final long serialVersionUID = 9012440698783896136L;
    
    public String car;
    public String carUrl;

    public int carId;

    public String fansLevel;
    public String vipRes;

}
