/*
 * Builds one page of rooms from a ResBean. It copies the status fields, reads the page and total
 * counts, and parses each entry of the result's "list" array into a RoomBean.
 */
package com.base.live.data;

import com.base.live.net.ResAbstractBean;
import com.base.live.net.ResBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ResRoomList extends ResAbstractBean {
    public int pageindex = 0;
    public int pagesize = 60;
    public int pageCount = 1;
    public int totalCount = 0;
    
    public List<RoomBean> list; 
    
    public ResRoomList(){}
    /**
     * pindex and psize are stored even when res is null, because they are assigned after the null
     * check.
     */
    public ResRoomList(ResBean res, final int pindex, final int psize){
        if(res != null){
            success = res.success;
            statusCode = res.statusCode;
            retCode = res.retCode;
            retMsg = res.retMsg;
            if(res.resultObj != null){
                pageCount = res.resultObj.optInt("pageCount");
                totalCount = res.resultObj.optInt("totalCount");
                JSONArray array = res.resultObj.optJSONArray("list");
                // list stays null when the "list" array is absent, and an empty array gives an
                // empty list.
                if(array != null){
                    list = new ArrayList<>();
                    for(int i=0; i<array.length(); ++i){
                        RoomBean bean = LiveRoomUtil.parseRoomBean(array.optJSONObject(i));
                        // Entries for which parseRoomBean returns null are dropped, so a
                        // three-entry array with one bad item gives a list of two.
                        if(bean != null)
                            list.add(bean);
                    }
                }
            }
        } 
        pageindex = pindex;
        pagesize = psize;
    }
    
    
    
}
