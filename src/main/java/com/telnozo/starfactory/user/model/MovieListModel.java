/*
 * Holds a reply listing redemption codes, each with status, code, movie name, use and expiry
 * times, target and user id, alongside a count and an integer data field.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieListModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
    public int code;
    public String message;    
    public int count;    
    public int data;    
    
    /**
     * Starts as an empty list on a new instance, so it is non-null until it is replaced.
     */
    public List<Entry> list = new ArrayList<MovieListModel.Entry>();
    public class Entry{
    	
    	/**
    	 * 0 可用  1已使用
    	 * */
        public int status;
        
        /**
         * 兑换码
         */
        public String no;  
        
        /**
         * 电影名称
         */
        public String name;
        
        /**
         * 使用时间
         */
        public long usedate;
        
        /**
         * 有效时间
         */
        public long expires;
        
        /**
         * 使用的目标对象
         */
        public String usetarget;
        
        /**
         * 用户id
         */
        public String uid;  
        
    }

}
