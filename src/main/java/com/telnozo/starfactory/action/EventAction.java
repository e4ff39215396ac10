package com.telnozo.starfactory.action;

import android.content.Intent;

/**
 * An EventBus message: a tag, and an Intent carrying its data.
 */
public class EventAction {
	private Intent intent;
	private String messageTag;

	public EventAction(Intent intent, String messageTag) {
		this.intent = intent;
		this.messageTag = messageTag;
	}

	public EventAction(int what, String messageTag) {
		this((Intent) null, messageTag);
	}

	public Intent getIntent() {
		return intent;
	}

	public String getMessageTag() {
		return messageTag;
	}
}
