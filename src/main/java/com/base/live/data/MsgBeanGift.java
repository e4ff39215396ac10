/*
 * Gift message on SendObj's sender fields, with gift id, name, image, value, limit and speed;
 * count starts at 1.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanGift extends SendObj implements Serializable {

    private static final long serialVersionUID = -6358428353217552730L;

    public int giftId;
    public String giftName;
    public String giftImage;
    public int    giftValue;
    public int    limit;
    public int    speed;

    public int    count = 1;
}
