package com.telnozo.starfactory.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a task list reply; each task has an id, name, description, jump target, level type,
 * limits, operation name and points, plus reached and done flags.
 */
public class UserTaskModel implements Serializable {
	public int code;
	public String message;
	public List<TaskInfo> list = new ArrayList<UserTaskModel.TaskInfo>();
	
	public class TaskInfo  implements Serializable{
		
		public String description;
		public int id;
		public String jumpto;
		public int leveltype;
		public int limits;
		public int limittype;
		public String name;
		public String operatename;
		public int points;
		public int reached;		//有关已经达标，1 达标 0 未达标
		public int done;		//有关是否完成,0 未完成， 1 完成
	}
	
}
