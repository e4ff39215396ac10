/*
 * Serializable PushShowBean subtype that adds only its own serialVersionUID.
 */
package com.base.live.data;

import java.io.Serializable;

public class FilmBean extends PushShowBean implements Serializable {

	private static final long serialVersionUID = 3499528425433869792L;

}
