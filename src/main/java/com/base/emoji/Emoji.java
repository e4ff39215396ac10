package com.base.emoji;

/**
 * One emoji, held as its text.
 */
public class Emoji {
	private final String emoji;

	public Emoji(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
