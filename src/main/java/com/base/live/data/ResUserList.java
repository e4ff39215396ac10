/*
 * Paging fields and a RoomBean list with no parsing constructor; pagesize defaults to 60.
 */
package com.base.live.data;

import com.base.live.net.ResAbstractBean;

import java.util.List;

public class ResUserList extends ResAbstractBean {
    public int pageindex = 0;
    public int pagesize = 60;
    public int pagecount = 0;
    public int totalcount = 0;
    
    public List<RoomBean> list; 
}
