/*
 * Splits seconds into hours, minutes and seconds: 3725 gives 01:02:05, and 125 gives 02:05, or
 * 00:02:05 with showHour.
 */
package com.base.player.base;

import java.util.Locale;

/**
 * 播放时间的显示：mm:ss，满一小时或 showHour 时 HH:mm:ss
 */
public class TimeUtil {
	public static String parsePlayerTime(int second, boolean showHour) {
		int hour = second / 3600;
		int minute = second % 3600 / 60;
		int sec = second % 60;
		if (hour > 0 || showHour) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, sec);
		}
		return String.format(Locale.US, "%02d:%02d", minute, sec);
	}
}
