package com.base.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The emojis the picker offers: the Unicode emoticons block U+1F600..U+1F64F.
 */
public class EmojiHandler {
	public static List<Emoji> sEmojiList = new ArrayList<Emoji>();

	static {
		for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
			sEmojiList.add(new Emoji(new String(Character.toChars(cp))));
		}
	}
}
