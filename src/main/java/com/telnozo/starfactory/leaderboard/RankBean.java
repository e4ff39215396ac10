/*
 * Holds a type code and a list of Rank entries, each a name string with a value string.
 */
package com.telnozo.starfactory.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class RankBean {
    
	public int type;
	
	public List<Rank> lsit = new ArrayList<Rank>();
	
	public class Rank {
		public String name;
		
		public String value;
		
	}
	
}
