package com.base.live.data;

import java.io.Serializable;

/**
 * String fields default to "", so a bean that is never filled never holds null strings.
 */
public class PushShowBean extends SendObj implements Serializable {

    private static final long serialVersionUID = -3754435742895858696L;
    /**
     * userId: 用户id; userName: 用户名; msg: 招式; head: 用户头像;
     * prefix: 前缀; unit: count 单位; count: 数量; icon: 招式icon
     */

    public int    userId   = 0;
    /**
     * An empty string means no value was set.
     */
    public String userName = "";
    public String msg      = "";
    public String head     = "";
    public String prefix   = "";
    public String unit     = "";
    public int    count    = 0;
    public String icon     = "";
    public int    type;

    public int    limit;
    public int    speed;           // 屏蔽速度
}
