/*
 * Serializable PushShowBean subtype adding nothing beyond its serialVersionUID.
 */
package com.base.live.data;

import java.io.Serializable;

public class GiftBean extends PushShowBean implements Serializable {

	private static final long serialVersionUID = -6305918635104041221L;

}
