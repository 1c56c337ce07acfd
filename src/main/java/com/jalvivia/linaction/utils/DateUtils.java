/*
 * Date and time helpers that format and parse with SimpleDateFormat patterns, read the device's
 * time zone and 12/24-hour setting, and build localized month labels and relative "time ago" text
 * from string resources. Each formatter method creates its own SimpleDateFormat in the default
 * locale and time zone, except formatTimeStringZone and Local2UTC, which format in a zero-offset
 * zone. longToDate and Local2UTC round-trip a time through a pattern, so precision finer than the
 * pattern is dropped. isInterceptor is separate: it is a time-window check that keeps its state in
 * the static timestamp field.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;
import android.provider.Settings;

import com.jalvivia.linaction.R;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {


	public static final String FORMAT_12_HOUR = "yyyy-MM-dd hh:mm:ss a";
	public static final String FORMAT_24_HOUR = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_LOGFILE_24_HOUR = "yyyy-MM-dd-HH-mm-ss";
	public static final String FORMAT_YMD_DIV = "yyyy-MM-dd";
	public static final String FORMAT_YMD_DIV2 = "yyyy.MM.dd";
	public static final String FORMAT_YMD = "yyyyMMdd";
	public static final String MM_SS_FORMAT = "mm:ss";
	private static GregorianCalendar calendar = new GregorianCalendar();

	/**
	 * Time of the last isInterceptor call that returned false; one value shared by every caller of
	 * both overloads.
	 */
	public static long timestamp;

	// Returns true when called again within the given number of milliseconds
	public static boolean isInterceptor(int millisecond) {
		long now = System.currentTimeMillis();
		// The window counts from the last accepted call, not the last call: with 200 ms, calls at
		// 1000 and 1150 give false then true, and a call at 1250 gives false because 1250 - 1000 >
		// 200.
		if (now - timestamp > millisecond) {
			timestamp = now;
			return false;
		}
		return true;
	}

	public static boolean isInterceptor() {
		return isInterceptor(200);
	} 

	public static String dateToString(java.util.Date time, String formatType) {
		SimpleDateFormat formatter;

		formatter = new SimpleDateFormat(formatType);

		String ctime = formatter.format(time);

		return ctime;
	}

	public static String LongToString(long time, String formatType) {
		DateFormat dateFormat = new SimpleDateFormat(formatType);
		Date date = new Date(time);
		return dateFormat.format(date);
	}

	

	/**
	 * Formats the time truncated to the pattern's precision, which gives the same text as
	 * formatting the time directly; parse failure inside longToDate is logged rather than thrown.
	 */
	public static String longToString(long time, String formatType) throws ParseException {
		Date date;
		String strTime = "";
		date = longToDate(time, formatType);
		strTime = dateToString(date, formatType);
		return strTime;
	}

	public static Date stringToDate(String strTime, String formatType) {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			date = formatter.parse(strTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	// Truncates the time to the precision of the given format
	public static Date longToDate(long currentTime, String formatType) {
		// Formatting then parsing back drops every field the pattern lacks: with FORMAT_YMD_DIV an
		// afternoon time becomes local midnight of that day.
		Date dateOld = new Date(currentTime);
		String sDateTime = dateToString(dateOld, formatType);
		Date date = null;
		try {
			date = stringToDate(sDateTime, formatType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;

	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}

	public static String getCurrentTimeYMD() {
		Date now = new Date(System.currentTimeMillis());
		GregorianCalendar greC = new GregorianCalendar();
		greC.setTime(now);
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(greC.get(GregorianCalendar.YEAR));
		// GregorianCalendar.MONTH is 0-based, so index 2 becomes 3 and is padded to "03"; the day
		// is padded the same way, giving an eight-digit yyyyMMdd string.
		int nMonth = greC.get(GregorianCalendar.MONTH) + 1;
		int nDay = greC.get(GregorianCalendar.DATE);
		if (nMonth > 9) {
			sBuilder.append(nMonth + "");
		} else {
			sBuilder.append(0 + "" + nMonth + "");
		}
		if (nDay > 9) {
			sBuilder.append(nDay + "");
		} else {
			sBuilder.append(0 + "" + nDay + "");
		}
		return sBuilder.toString();
	}

	public static Calendar stringToCalendar(String datetime, String formatType) throws Exception {
		DateFormat format = new SimpleDateFormat(formatType);
		Date now = format.parse(datetime);
		Calendar cl = Calendar.getInstance();
		cl.setTime(now);
		return cl;
	}

	public static String formatTimeString(long millis, String formatType) {
		DateFormat dateFormat = new SimpleDateFormat(formatType);
		Date date = new Date(millis);
		return dateFormat.format(date);
	}

	public static String formatTimeStringZone(long millis, String formatType) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
		// Formatting in a zero-offset zone keeps durations independent of the device zone: 125000
		// ms with MM_SS_FORMAT gives "02:05", where a +5:30 zone would otherwise give "32:05".
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
		Date date = new Date(millis);
		return dateFormat.format(date);
	}

	public static Date getCurrentDate() {
		return new Date(System.currentTimeMillis());
	}

	public static String getDateString() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(dt);
	}

	public static String getCurrentDateString() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		return sdf.format(dt);
	}

	public static String getCurrentDateStringAcc() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS");
		return sdf.format(dt);
	}

	public static String getCurrentTimeStringAcc() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss_SSS");
		return sdf.format(dt);
	}

	public static String getCurrentTimeStringAcc2() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss_SSS");
		return sdf.format(dt);
	}

	// "HHmmss" -> "HH:mm:ss"
	public static String StringDateToString(String time) {
		// Needs at least six characters, otherwise substring throws; "123456" becomes "12:34:56".
		return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
	}

	public static Date Local2UTC(long time, String formatType) throws ParseException {
		// Unknown zone IDs fall back to GMT, so either way the text is written with a zero offset.
		SimpleDateFormat sdf = new SimpleDateFormat(formatType);
		sdf.setTimeZone(TimeZone.getTimeZone("utc"));
		String strTime = sdf.format(longToDate(time, formatType));
		// Parsing that UTC text in the default zone shifts the instant by minus the local offset:
		// at UTC+8, 08:00 local becomes a Date for 00:00 local.
		return stringToDate(strTime, formatType);
	}

	public static List<String> getMonthItems(Context context) {

		// Twelve labels in calendar order, so list index 0 is month 1.
		List<String> res = new ArrayList<>();
		res.add(context.getString(R.string.month_m_1));
		res.add(context.getString(R.string.month_m_2));
		res.add(context.getString(R.string.month_m_3));
		res.add(context.getString(R.string.month_m_4));
		res.add(context.getString(R.string.month_m_5));
		res.add(context.getString(R.string.month_m_6));
		res.add(context.getString(R.string.month_m_7));
		res.add(context.getString(R.string.month_m_8));
		res.add(context.getString(R.string.month_m_9));
		res.add(context.getString(R.string.month_m_10));
		res.add(context.getString(R.string.month_m_11));
		res.add(context.getString(R.string.month_m_12));
		return res;
	}

	public static String getCurrentMonth(Context context, int timeZone, int nday) {

		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// timeZone is matched as a month number 1 to 12, and nday is appended to that month's
		// label; any other value returns an empty string.
		switch (timeZone) {
		case 1:
			return context.getString(R.string.month_1) + nday;
		case 2:
			return context.getString(R.string.month_2) + nday;
		case 3:
			return context.getString(R.string.month_3) + nday;
		case 4:
			return context.getString(R.string.month_4) + nday;
		case 5:
			return context.getString(R.string.month_5) + nday;
		case 6:
			return context.getString(R.string.month_6) + nday;
		case 7:
			return context.getString(R.string.month_7) + nday;
		case 8:
			return context.getString(R.string.month_8) + nday;
		case 9:
			return context.getString(R.string.month_9) + nday;
		case 10:
			return context.getString(R.string.month_10) + nday;
		case 11:
			return context.getString(R.string.month_11) + nday;
		case 12:
			return context.getString(R.string.month_12) + nday;
		default:
		}
		return "";
	}

	public static String getCurrentMonth(Context context, int timeZone) {

		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Same month mapping as the three-argument overload, without a day suffix.
		switch (timeZone) {
		case 1:
			return context.getString(R.string.month_1);
		case 2:
			return context.getString(R.string.month_2);
		case 3:
			return context.getString(R.string.month_3);
		case 4:
			return context.getString(R.string.month_4);
		case 5:
			return context.getString(R.string.month_5);
		case 6:
			return context.getString(R.string.month_6);
		case 7:
			return context.getString(R.string.month_7);
		case 8:
			return context.getString(R.string.month_8);
		case 9:
			return context.getString(R.string.month_9);
		case 10:
			return context.getString(R.string.month_10);
		case 11:
			return context.getString(R.string.month_11);
		case 12:
			return context.getString(R.string.month_12);
		default:
		}
		return "";
	}

	// Offset of the default time zone from GMT, in seconds
	public static int getGmtTimeZone() {
		long currentTime = System.currentTimeMillis();
		if (TimeZone.getDefault().useDaylightTime()) {
			currentTime += TimeZone.getDefault().getDSTSavings();
		}

		// getOffset includes daylight saving when it applies at this instant, so at UTC+8 the
		// result is 28800.
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
		return offset;

	}

	public static int getMonthLastDay(int year, int month) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, year);
		// roll(DATE, -1) from day 1 wraps within the same month to its last day, so month 2 of a
		// leap year gives 29.
		time.set(Calendar.MONTH, month - 1);// Calendar months start at 0
		time.set(Calendar.DATE, 1);
		time.roll(Calendar.DATE, -1);


		return time.get(Calendar.DAY_OF_MONTH);

	}

	public static boolean is24Hours(Context context) {
		String auto = Settings.System.getString(context.getContentResolver(),
				Settings.System.TIME_12_24);
		// An unset setting reads as null and counts as 12-hour.
		return auto != null && auto.contains("24");
	}

	public static String getFormatNiceTime(long time) {
		Format dateFormat = null;
		if (Locale.getDefault() != null) {
			dateFormat = DateFormat.getDateTimeInstance();
		}
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		// DateFormat.format accepts a Long and treats it as epoch milliseconds.
		return dateFormat.format(time);
	}

	private static final long one_minute = 60 * 1000;
	private static final long one_hours = 60 * one_minute;
	/**
	 * 86,400,000 ms; yesterday and the day before are taken as fixed 24-hour steps back from now.
	 */
	private static final long one_days = 24 * one_hours;
	private static final long three_days = 72 * one_hours;


	public static String getDate(long time) {

		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static String getTodayData() {
		return getDate(getNow());
	}




	public static String getYesData() {

		return getDate(getNow() - one_days);
	}

	public static String getBeforeYesData() {

		return getDate(getNow() - one_days - one_days);
	}

	public static long getNow() {
		GregorianCalendar now = new GregorianCalendar();

		return now.getTimeInMillis();
	}

	public static long getMillis(String date) {
		// Expects "yyyy-MM-dd"; fewer than three parts throws ArrayIndexOutOfBoundsException and
		// non-digits throw NumberFormatException.
		String[] dates = date.split("-");

		return getMillis(dates[0], dates[1], dates[2]);
	}

	public static long getMillis(String year, String month, String day) {
		int y = Integer.parseInt(year);
		// Converts the 1-based text month to Calendar's 0-based month, so "03" becomes 2.
		int m = Integer.parseInt(month) - 1;
		int d = Integer.parseInt(day);

		return getMillis(y, m, d);
	}

	public static long getMillis(int year, int month, int day) {
		// month is 0-based here, and the result is local midnight of that day.
		GregorianCalendar cal = new GregorianCalendar(year, month, day);
		return cal.getTimeInMillis();
	}

	/**
	 * @param context   context
	 * @param timestamp timestamp
	 * @return formattedTime
	 */
	public static String getLatestTime(Context context, long timestamp) {

		String last_time_format = null;

		try {

			long nowTime = System.currentTimeMillis();
			long distance = nowTime - timestamp;

			// A timestamp in the future gives a negative distance and so reads as "now".
			if (distance < one_minute) {

				last_time_format = context.getString(R.string.text_last_time_now);

			} else if (distance < one_hours) {

				// Integer division floors: 150,000 ms gives 2 minutes.
				long minute = distance / one_minute;
				last_time_format = minute + " "
						+ context.getString(R.string.text_last_time_mins_ago);

			} else if (distance < one_days) {

				long hours = distance / one_hours;
				last_time_format = hours + " "
						+ context.getString(R.string.text_last_time_hours_ago);
				// The hours resource is used as a format string and receives "s" only when the
				// count exceeds 1, so 90 minutes gives 1 with an empty suffix.
				last_time_format = String.format(last_time_format, hours > 1 ? "s" : "");

			} else if (distance < 4 * one_days) {

				long days = distance / one_days;
				last_time_format = days + " "
						+ context.getString(R.string.text_last_time_days_ago);
				last_time_format = String.format(last_time_format, days > 1 ? "s" : "");

			} else {
				last_time_format = getFormatNiceTime(timestamp);
			}

		} catch (Exception e) {
			// A failure here, such as a resource with an unexpected format specifier, leaves the
			// result null.
			e.printStackTrace();
		}

		return last_time_format;

	}

}
