/*
 * Turns numbers, ratios, time gaps and small delimited or escaped strings into display text, and
 * checks passwords, phone numbers and ID numbers against regular expressions. Every method is
 * static and keeps no state, so calls can come in any order. The countdown helpers share one
 * pattern: subtract a reference time from a target time in milliseconds, split the gap into days,
 * hours, minutes and seconds with division and modulo, then show either the largest positive unit
 * or an HH:MM:SS string. Callers must pass each time in the unit that method expects, because some
 * arguments are multiplied by 1000 (seconds) and others are used as-is (milliseconds).
 */
package com.telnozo.starfactory.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

	/**
	 * 
	 * 获取比率
	 * 
	 * @param arg
	 * @return
	 */
	public static String getPercentRate(float arg) {
		// Uses the default-locale NumberFormat with no fraction digits, so 12.6 gives "13" and
		// large values get the locale's grouping separators; "0" is the fallback if formatting
		// throws.
		String reputation = "0";
		try {
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(0);
			reputation = numberFormat.format(arg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (reputation);
	}

	/**
	 * 
	 * 获取百分比
	 * 
	 * @param arg1
	 * @param arg2
	 * @return
	 */
	public static String getPercent(float arg1, float arg2) {
		String reputation = "0%";
		try {
			// Dividing only when the total is positive avoids infinite or NaN results, so a zero
			// or negative total gives "0%"; otherwise 1 of 3 gives 33.33 and is shown as "33%".
			if (arg2 > 0) {
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(0);
				reputation = numberFormat.format(arg1 / arg2 * 100);
				reputation = reputation + "%";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (reputation);
	}

	public static String getPercentFloat(float arg1, float arg2) {
		String reputation = "0";
		try {
			// Same rule as getPercent but without the percent sign, so 3 of 4 gives "75" and a
			// non-positive total gives "0".
			if (arg2 > 0) {
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(0);
				reputation = numberFormat.format(arg1 / arg2 * 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (reputation);
	}

	/**
	 * 如果不小于10000则以万为单位显示
	 * 
	 * @param number
	 * @return
	 */
	public static String getNumberFormat(long number) {
		String numberStr;
		// Integer division drops the remainder, so 25000 gives "2万" and 19999 gives "1万"; negative
		// numbers always take this first branch.
		if (number < 10000) {
			numberStr = String.valueOf(number);
		} else {
			numberStr = String.valueOf((number / 10000) + "万");
		}
		return numberStr;
	}

	public static String getShowChipReleaseTime(long systemTime, long startTime) {
		StringBuffer strBuff = new StringBuffer();
		// startTime is in seconds and is compared with the device clock in milliseconds; a gap of
		// 3,725,000 ms gives days 0, hours 1, minutes 2, seconds 5, shown as "01:02:05", while a
		// gap of a day or more shows only the day count.
		long mss = startTime * 1000 - System.currentTimeMillis();
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		if (days > 0) {
			strBuff.append(days).append("天");
		} else {
			if ((days * 24 + hours) == 0) {
				strBuff.append("00");
			} else {
				strBuff.append((days * 24 + hours) < 10 ? "0" + (days * 24 + hours) : (days * 24 + hours));
			}
			strBuff.append(":");
			if (minutes == 0) {
				strBuff.append("00");
			} else {
				strBuff.append(minutes < 10 ? "0" + minutes : minutes);
			}
			strBuff.append(":");
			if (seconds == 0) {
				strBuff.append("00");
			} else {
				strBuff.append(seconds < 10 ? "0" + seconds : seconds);
			}
		}

		return strBuff.toString();
	}

	public static String getFlowerNumber(String flowerNumberStr) {
		if (flowerNumberStr == null || "".equals(flowerNumberStr)) {
			return "";
		}

		// Splits on a literal pipe and returns the second field, so "7|120" gives "120"; with no
		// pipe, or a trailing pipe that split drops, the result is empty.
		String[] parts = flowerNumberStr.split("\\|");
		return parts.length > 1 ? parts[1] : "";
	}

	public static String getFlowerOptionId(String flowerNumberStr) {
		if (flowerNumberStr == null || "".equals(flowerNumberStr)) {
			return "";
		}

		// Returns the text before the first pipe, or the whole string when there is none, so
		// "7|120" gives "7".
		return flowerNumberStr.split("\\|")[0];
	}

	public static String getCurrentDistance(long systemTime, long currentHour) {
		StringBuffer strBuff = new StringBuffer();
		// Both times are in milliseconds, and the day part is removed by the modulo, so a 25-hour
		// gap shows as "01:00:00".
		long mss = currentHour - systemTime;
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		if (hours == 0) {
			strBuff.append("00");
		} else {
			strBuff.append(hours < 10 ? "0" + hours : hours);
		}
		strBuff.append(":");
		if (minutes == 0) {
			strBuff.append("00");
		} else {
			strBuff.append(minutes < 10 ? "0" + minutes : minutes);
		}
		strBuff.append(":");
		if (seconds == 0) {
			strBuff.append("00");
		} else {
			strBuff.append(seconds < 10 ? "0" + seconds : seconds);
		}

		return strBuff.toString();
	}

	/**
	 * 
	 * 获取比率
	 * 
	 * @param f
	 * @return
	 */
	public static String getFloatPercent(float f) {
		String reputation = "0%";
		try {
			// The argument is treated as a fraction, so 0.1234 becomes "12.34%" with at most two
			// decimals; zero or negative input gives "0%".
			if (f > 0) {
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(2);
				reputation = numberFormat.format(f * 100);
				reputation = reputation + "%";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (reputation);
	}

	public static String getFloatLast2(float arg) {
		String reputation;
		if (arg == 0) {
			reputation = "0";
		} else {
			// The pattern ".00" needs no integer digit, so 0.5 formats as ".50" and 3.14159 as
			// "3.14"; zero is handled separately and returns "0".
			DecimalFormat decimalFormat = new DecimalFormat(".00");
			reputation = decimalFormat.format(arg);
		}
		return reputation;
	}

	public static String getFloatLast3(float arg) {
		String reputation;
		if (arg == 0) {
			reputation = "0";
		} else {
			// Unlike getFloatLast2, the leading "0" in the pattern keeps the integer digit, so 0.5
			// formats as "0.50".
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			reputation = decimalFormat.format(arg);
		}
		return reputation;
	}

	public static String getAlipayTradeTime() {
		StringBuffer tStr = new StringBuffer();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		int seconds = c.get(Calendar.SECOND);
		int millisecond = c.get(Calendar.MILLISECOND);

		// Fields are joined without padding or separators, so 9:05:07.042 gives "95742" and the
		// result length varies.
		tStr.append(hour).append(minutes).append(seconds).append(millisecond);
		return tStr.toString();
	}

	public static String getShowLiveDistanceTime(long beginTime) {
		StringBuffer strBuff = new StringBuffer();
		// beginTime is in seconds; the days are removed by the modulo, so 26 hours ahead shows
		// "2小时后". A start time that has arrived or passed returns an empty string.
		long mss = beginTime * 1000 - System.currentTimeMillis();
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;

		if (hours > 0) {
			strBuff.append(hours).append("小时后");
			return strBuff.toString();
		}
		if (minutes > 0) {
			strBuff.append(minutes).append("分钟后");
			return strBuff.toString();
		}
		if (seconds > 0) {
			strBuff.append(seconds).append("秒后");
			return strBuff.toString();
		}

		return strBuff.toString();
	}

	public static String[] getShowLiveDistanceTimeArray(long beginTime) {
		String[] s = new String[2];
		long mss = beginTime * 1000 - System.currentTimeMillis();
		// With 3 minutes left, the minutes branch sets "5" but does not return, and the check
		// below fails because minutes is positive, so the final return hands back the same "5".
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		  
		if (days > 0) {
			s[0]=String.valueOf(days);
			s[1]="天后";
			return s;
		}
		if (hours > 0) {
			s[0]=String.valueOf(hours);
			s[1]="小时后";
			return s;
		}
		if (minutes > 0) {
			// 不足5分钟按5分钟显示
			if (minutes < 5) {
				s[0]="5";
				s[1]="分钟后";
			}
			if (minutes >= 5) {
				s[0]=String.valueOf(minutes);
				s[1]="分钟后";
				return s;
			}
		}
		// Reached when less than a minute remains or the time has passed; seconds are never shown,
		// so these cases also display five minutes.
		if (minutes <= 0 && days <= 0 && hours <= 0) {
			s[0]=String.valueOf(5);
			s[1]="分钟后";
			return s ;
		}

		return s;
	}
	
	public static String[] getShowChipDistanceTime(long systemTime, long startTime) {
		String[] s = new String[2];
		// Both times are in seconds, so 45 seconds gives ["45","秒"] and 90 seconds gives
		// ["1","分钟"].
		long mss = startTime * 1000 - systemTime * 1000;
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		if (days > 0) {
			s[0]=String.valueOf(days);
			s[1]="天";
			return s;
		}
		if (hours > 0) {
			s[0]=String.valueOf(hours);
			s[1]="小时";
			return s;
		}
		if (minutes > 0) {
			s[0]=String.valueOf(minutes);
			s[1]="分钟";
			return s;
		}
		if (seconds > 0) {
			s[0]=String.valueOf(seconds);
			s[1]="秒";
			return s;
		}
		
		// Only reached once no unit is positive, meaning the start time has arrived or passed, and
		// the display then falls back to one minute.
		if (minutes <= 0 && seconds <= 0 && days <= 0 && hours <= 0) {
			s[0]="1";
			s[1]="分钟";
			return s;
		}

		return s;
	}

	public static String getShowFixDistanceTime(long systemTime, long startTime) {
		StringBuffer strBuff = new StringBuffer();
		// startTime is in seconds but systemTime is in milliseconds; the cascade matches
		// getShowChipDistanceTime but returns one joined string.
		long mss = startTime * 1000 - systemTime;
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		if (days > 0) {
			strBuff.append(days).append("天");
			return strBuff.toString();
		}
		if (hours > 0) {
			strBuff.append(hours).append("小时");
			return strBuff.toString();
		}
		if (minutes > 0) {
			strBuff.append(minutes).append("分钟");
			return strBuff.toString();
		}
		if (seconds > 0) {
			strBuff.append(seconds).append("秒");
			return strBuff.toString();
		}
		strBuff.append("1分钟");

		return strBuff.toString();
	}

	/**
	 * return (current-lastTotal)/lastTotal 百分比，只保留整数部分
	 */
	public static String getAchieveRatePercent(String current, String lastTotal) {

		String percent = "";

		try {

			float current_float = Float.parseFloat(current);
			float lastTotal_float = Float.parseFloat(lastTotal);
			// A zero baseline returns an empty string, and null or unparsable input also leaves it
			// empty because the parse exception is caught.
			if (lastTotal_float == 0) {
				return percent;
			}

			DecimalFormat df = new DecimalFormat("0.00");
			float percent_float = (current_float - lastTotal_float) / lastTotal_float * 100;
			percent = String.valueOf(df.format(percent_float).toString());
			if (percent != null && percent.contains(".")) {
				// The value is rounded to two decimals first and then cut at the point, so 150
				// against 120 gives "25", 12.999 becomes "13.00" and then "13", and -3.75 gives
				// "-3" (toward zero).
				percent = percent.substring(0, percent.lastIndexOf("."));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return percent;
	}

	public static String getMultipcation(float arg1, float arg2) {
		String reputation = "0";
		try {
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(0);
			// The product is rounded to a whole number, so 1.2 times 3 gives "4".
			reputation = numberFormat.format(arg1 * arg2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (reputation);
	}

	// 判断密码6-20位，字母数字组合
	public static boolean verifyPwd(String pwd) {
		// The two lookaheads reject strings made only of digits or only of letters, so "abc123"
		// passes while "abcdef", "123456" and "abc_123" fail.
		String f = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
		Pattern pass = Pattern.compile(f);
		Matcher matcher = pass.matcher(pwd);
		return matcher.matches();
	}

	public static boolean verfyPhone(String str) {
		// Because the pattern is anchored at both ends, find acts as a full match: exactly eleven
		// digits starting with 1. Null input makes Pattern.matcher throw.
		String regExp = "^1\\d{10}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.find();
	}

	public static String[] getShowLiveDistanceTimeArray2(long beginTime) {
		String[] s = new String[2];
		// Same display rules as getShowLiveDistanceTimeArray, but beginTime is in milliseconds and
		// every branch returns directly.
		long mss = beginTime - System.currentTimeMillis();
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		  
		if (days > 0) {
			s[0]=String.valueOf(days);
			s[1]="天后";
			return s;
		}else if (hours > 0) {
			s[0]=String.valueOf(hours);
			s[1]="小时后";
			return s;
		}else if (minutes > 0) {
			// 不足5分钟按5分钟显示
			if (minutes < 5) {
				s[0]="5";
				s[1]="分钟后";
				return s;
			}
			if (minutes >= 5) {
				s[0]=String.valueOf(minutes);
				s[1]="分钟后";
				return s;
			}
		}
		else {
			s[0]=String.valueOf(5);
			s[1]="分钟后";
			return s ;
		}

		return s;
	}
	
	public static String[] getRemainingTime(long systemTime, long endTime) {
        String[] s = new String[2];
        
        // endTime is in seconds and systemTime in milliseconds; exactly one branch fills both
        // slots, so the array never holds nulls.
        long mss = endTime * 1000 - systemTime;
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
         if (days > 0) {
            s[0]=String.valueOf(days);
            s[1]="天";
        }else if (hours > 0) {
            s[0]=String.valueOf(hours);
            s[1]="小时";
        }
        else if(minutes > 0){
            s[0]=String.valueOf(minutes);
            s[1]="分钟";
        }
         else if(seconds > 0){
        	 s[0]=String.valueOf(seconds);
             s[1]="秒";
        }
        else {
             s[0]="1";
            s[1]="分钟";
        }

        return s;
    }

	public static String getMinutesFromSeconds(String seconds) {
		String min = "";
		if (seconds == null || "".equals(seconds)) {
			return min;
		}
		try {
			// Integer division truncates, so "125" gives "2"; non-numeric input is caught and
			// leaves an empty string.
			min = String.valueOf(Long.parseLong(seconds) / 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return min;
	}

	// 将字面的 \n 转换为换行符
	public static String converlineFeedSymbol(String str) {
		// The full package name is needed because this class shares the simple name TextUtils;
		// null or empty input returns "" instead of null.
		if (android.text.TextUtils.isEmpty(str))
			str = "";
		else {
			// The regex matches a backslash followed by n, so two escaped characters become one
			// real newline.
			str = str.replaceAll("\\\\n", "\n");
		}
		return str;
	}

	// 将字面的 \n 转换为空格
	public static String converlineFeedSymbol2(String str) {
		if (android.text.TextUtils.isEmpty(str))
			str = "";
		else {
			str = str.replaceAll("\\\\n", " ");
		}
		return str;
	}

	/* 判断字符串是否含有%,如果没有,则加上 */
	public static String converRatio(String str) {
		if (android.text.TextUtils.isEmpty(str))
			str = "";
		else {
			// "12" becomes "12%" while "12%" and "1%2" are left unchanged; null becomes "".
			if (str.indexOf('%') == -1)
				str += "%";
		}
		return str;
	}

	/**
	 * 比较当前时间和首发时间
	 * 
	 * @return
	 */
	public static boolean checkShofaTime() {
		String shoufTime = "2016-05-06 00:00:00";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The formatter has no explicit time zone, so the fixed moment is read in the device's
			// default zone; the method is true only while the current time is earlier, and false
			// on a parse failure.
			long shoufaLong = sdf.parse(shoufTime).getTime();
			long currentTime = System.currentTimeMillis();
			if (shoufaLong > currentTime)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 
	 * @param str
	 *            需要截取的字符串
	 * @param maxLengths
	 *            最大个数
	 * @return
	 */
	public static String subString(String str, int maxLengths) {
		// A null str throws; length counts UTF-16 units, so a surrogate pair can be cut in half.
		if (str.length() > maxLengths) {

			str = str.substring(0, maxLengths);

		}
		return str;
	}
	
	/**
	 * 验证身份证
	 * @param idCard
	 * @return
	 */
	public static boolean checkIdCard(String idCard) {
		// Must match the whole string: either 15 characters (14 digits plus one letter or digit)
		// or 18 characters (17 digits plus one).
		Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");

		Matcher idNumMatcher = idNumPattern.matcher(idCard);

		return idNumMatcher.matches();
	}
	
	public static Double convertToDouble(String value ){
		// Null, empty and unparsable input all return 0.0, so callers cannot tell a real "0" from
		// bad input; the boxed result is never null.
		if (!android.text.TextUtils.isEmpty(value)) {
			try {
			return Double.parseDouble(value);
			} catch (NumberFormatException e) {
			// 解析失败时返回0
			}
		}
		return 0d;
	}
	
	/**
     * double转String,最多保留小数点后四位
     * @param d
     * @return
     */
    public static String convertToInteger(double d){
    	// At most four decimals and no trailing zeros or grouping, so 3.14159265 gives "3.1416"
    	// and 2.0 gives "2".
    	DecimalFormat df=new DecimalFormat( "###.####" );
    	return df.format(d);
    }
    
}
