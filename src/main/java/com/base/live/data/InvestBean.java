/*
 * Serializable PushShowBean subtype whose only member is its serialVersionUID.
 */
package com.base.live.data;

import java.io.Serializable;

public class InvestBean extends PushShowBean implements Serializable {

	private static final long serialVersionUID = 3158229119751767193L;

}
