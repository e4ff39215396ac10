package com.telnozo.starfactory.utils;

import com.telnozo.starfactory.user.ui.ActivityModifyInformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dates: birthdays are read as "yyyy-MM-dd" or as the "yyyy:MM:dd" the age picker writes.
 */
public class DateUtil {

	/**
	 * Age in whole years for a birthday; "0" when it is empty, unreadable or in the future.
	 */
	public static String calculateDatePoor(String birthday) {
		return ActivityModifyInformation.calculateDatePoor(birthday == null ? null : birthday.replace(':', '-'));
	}

	public static String convertLongDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * Midnight of a birthday as milliseconds; 0 when it cannot be read.
	 */
	public static long convertStringDateToLong(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date.replace(':', '-')).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Number of days in a month (1-12) of a year.
	 */
	public static int getDay(int year, int month) {
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
