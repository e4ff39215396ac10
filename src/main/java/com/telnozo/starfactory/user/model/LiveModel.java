/*
 * Pairs a live type, 1 for a single video and 2 for a series, with an id and a name.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class LiveModel implements Serializable {
	
	public LiveData data = new LiveData();
	public String type;//1：单视频 2:大赛series
	
	//单视频live的id和name        大赛的id和title只有id    兼容type和data
	public class LiveData implements Serializable {
		public String id;
		public String name;
	}
}
