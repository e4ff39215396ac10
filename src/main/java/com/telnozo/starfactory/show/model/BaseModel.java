/*
 * Empty serializable base type with a fixed serialVersionUID and a no-argument constructor.
 */
package com.telnozo.starfactory.show.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = -6266257137687480779L;
	public BaseModel() {
		super();
	}
	 
}
