/*
 * Static date and time helpers built on SimpleDateFormat and Calendar in the default locale. They
 * format times, read year, month and hour fields, parse with a zero fallback, and build relative
 * "ago" labels and clock-style durations. Each call creates its own formatter and calendar, so no
 * state is shared between calls. timeAgo and shortTimeAgo step down through seconds, minutes,
 * hours and days using integer division, and shortTimeAgo shows a month-day date from the second
 * day on.
 */
package com.cn21.vgo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {
	private DateUtils() {
	}
	
	public static String formatNow(String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(System.currentTimeMillis()));
	}
	
	public static int currentYear() {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		return calendar.get(Calendar.YEAR);
	}
	
	public static int yearOf(long time) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.YEAR);
	}
	
	public static int currentMonth() {
		Calendar c = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH counts from zero, so January gives 0.
		return c.get(Calendar.MONTH);
	}
	
	public static int monthOf(long time) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.MONTH);
	}
	
	/**
	 * Counts down from the current year Y and keeps at most length years that are not below min;
	 * length 3 with min Y-1 gives [Y, Y-1].
	 */
	public static List<Integer> yearsRange(int length, int min) {
		List<Integer> ret = new ArrayList<Integer>();
		int now = currentYear();
		for (int i = 0; i < length; i++) {
			if (now - i >= min) {
				ret.add(now - i);
			}
		}
		return ret; 
	}
	
	public static String formatYesterday(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int date = calendar.get(Calendar.DATE);
		// Calendar's lenient mode rolls day 0 back to the last day of the previous month, so this
		// also works on the first of a month.
		calendar.set(Calendar.DATE, date - 1);
		return sdf.format(calendar.getTime());
	}
	
	public static long parseTime(String pattern, String source) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		// On a ParseException the stack trace is printed and 0 is returned.
		long ret = 0l;
		try {
			ret = sdf.parse(source).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String formatWithPattern(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	public static String convertDateFormat(String time, String fromPattern, String toPattern) {
		SimpleDateFormat fromSDF = new SimpleDateFormat(fromPattern, Locale.getDefault());
		SimpleDateFormat toSDF = new SimpleDateFormat(toPattern, Locale.getDefault());
		// If parsing fails, the input string is returned unchanged.
		String targetTime = time;
		try {
			targetTime = toSDF.format(fromSDF.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return targetTime;
	}
	
	public static int currentHour() {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * A time in the future gives the zero-seconds label. From 31 to 364 days the count is calendar
	 * months, not elapsed days, except that the same month of year gives 11. With orgTime in
	 * November (10) and now in February (1), this gives
	 * 1 + (12 - 10) = 3.
	 */
	public static String timeAgo(long orgTime) {
		long diff = System.currentTimeMillis() - orgTime;
		if (diff <= 0) {
			return "0秒前"; 
		}
		// Each unit truncates, so 119 seconds becomes 1 minute and 47 hours becomes 1 day.
		long sec = diff / 1000;
		if (sec < 60) {
			return sec + "秒前"; 
		}
		long min = sec / 60;
		if (min < 60) {
			return min + "分钟前";
		}
		long hour = min / 60;
		if (hour < 24) {
			return hour + "小时前";
		}
		long day = hour / 24;
		if (day < 31) {
			return day + "天前";
		} else if (day < 365) {
			int now = DateUtils.monthOf(System.currentTimeMillis());
			int pre = DateUtils.monthOf(orgTime);
			return (now == pre ? 11 : now < pre ? now + (12 - pre) : now - pre) + "月前";
		} else {
			// This is the difference of calendar years, not elapsed time; from December of year Y
			// to January of year Y+2 (about 400 days) it gives 2.
			return (DateUtils.yearOf(System.currentTimeMillis()) - DateUtils.yearOf(orgTime)) + "年前";
		}
	}
	
	public static String shortTimeAgo(long orgTime) {
		long diff = System.currentTimeMillis() - orgTime;
		if (diff <= 0) {
			return "0秒前";
		}
		long sec = diff / 1000;
		if (sec < 60) {
			return sec + "秒前";
		}
		long min = sec / 60;
		if (min < 60) {
			return min + "分钟前";
		}
		long hour = min / 60;
		if (hour < 24) {
			return hour + "小时前";
		}
		long day = hour / 24;
		// Only an age of 24 to 47 hours gives the one-day label; from 48 hours on, the label is
		// the "MM-dd" date.
		if (day < 2) {
			return day + "天前";
		} else {
			return formatWithPattern("MM-dd", orgTime);
		}
	}
	
	/**
	 * Takes seconds. Under a minute the result is "00:ss", under an hour "m:ss" with unpadded
	 * minutes, and otherwise "h:mm:ss"; 75 gives "1:15" and 3725 gives "1:02:05".
	 */
	public static String formatDuration(int duration) {
		String ret;
		if (duration < 60) {
			ret = "00:" + (duration < 10 ? "0" + duration : String.valueOf(duration));
		} else {
			int minute = duration / 60;
			int second = duration % 60;
			if (minute < 60) {
				ret = (second < 10 ? minute + ":0" + second : minute + ":" + second);
			} else {
				int hour = minute / 60;
				minute = minute % 60;
				ret = second < 10 ? "0" + second : String.valueOf(second);
				ret = hour + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":" + ret;
			}
		}
		return ret;
	}
	
	public static String formatMillis(String formatter,long long_time)
	{
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(formatter);
		date.setTime(long_time);
		return sdf.format(date);
	}
	
	public static long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
}
