/*
 * Static date helpers built on SimpleDateFormat and Calendar: formatting millis or Dates to
 * strings, parsing strings back, re-formatting between patterns, naming the weekday and stepping
 * back days. Each call builds its own formatter, so no formatter instance is shared between calls,
 * and all of them use the device's default time zone.
 */
package utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {

	private final static String DATE_FOEMATTER_STR = "yyyyMMdd";
	
	public static final String dateFormatHM = "HH:mm";
	
	public static final String dateFormatHMS = "HH:mm:ss";

	public static final String AM = "AM";
	
	public static final String PM = "PM";
	/**
	 * 当前日期（yyyyMMdd）
	 * 
	 * @return
	 */
	public static String getDate() {
		long time = System.currentTimeMillis();
		// Android's DateFormat renders in the device's local time zone, so the same instant can
		// give a different yyyyMMdd on a device in another zone.
		String date = DateFormat.format(DATE_FOEMATTER_STR, time).toString();
		return date;
	}

	/**
	 * 根据毫秒值转换成字符串日期
	 * 
	 * @param time
	 * @return
	 */
	public static String getDate(long time) {
		String date = DateFormat.format(DATE_FOEMATTER_STR, time).toString();
		return date;
	}

	/**
	 * 格式化时间成字符串
	 * 
	 * @param formatter
	 *            格式 ,常量看 dateFormatHM,等
	 * @param date
	 * @return
	 */
	public static String format(String formatter, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(formatter);
		String str = format.format(date).toString();
		return str;
	}

	/**
	 * 格式化时间成字符串
	 * 
	 * @param formatter
	 *            格式 ,常量看 dateFormatHM,等
	 * @param date
	 * @return
	 */
	public static String format(String formatter, long date) {
		SimpleDateFormat format = new SimpleDateFormat(formatter);
		String str = format.format(date).toString();
		return str;
	}

	/**
	 * 时间字符串转成毫秒值
	 * 
	 * @param formatter
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static Long transferStringDateToLong(String formatter, String date)
			throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat(formatter);
		// Throws ParseException when the text does not match; the returned millis read the text in
		// the default time zone.
		java.util.Date dt = sdf.parse(date);
		return dt.getTime();
	}

	public static String getCurrentDate(String datePattern) {
		String dateTime = null;

		try {
			// An invalid pattern throws IllegalArgumentException here, which is caught, so the
			// method then returns null.
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
					datePattern);
			Calendar c = new GregorianCalendar();
			dateTime = mSimpleDateFormat.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dateTime;
	}

	public static String changeDateFormat(String pTime, String iFormat,
			String oFormat) {
		String result = pTime;
		// This formatter is built outside the try, so a bad output pattern throws to the caller,
		// while a parse failure only returns pTime unchanged.
		SimpleDateFormat fomatter = new SimpleDateFormat(oFormat);
		Date d;
		try {
			d = stringToDate(pTime, iFormat);
			result = fomatter.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 调整时间（字符串转成Date）
	 * 
	 * @param pTime
	 * @param iFormat
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDate(String pTime, String iFormat)
			throws ParseException, ParseException {
		SimpleDateFormat fomatter = new SimpleDateFormat(iFormat);
		Date d;
		d = fomatter.parse(pTime);
		return d;
	}

	/**
	 * 得到星期日期
	 * 
	 * @param pTime
	 * @return
	 */
	public static String getWeek(String pTime) {
		return getWeek(pTime, "周");
	}

	/**
	 * 得到星期日期
	 * 
	 * @param pTime
	 * @param prefix
	 *            星期前缀
	 * @return
	 */
	public static String getWeek(String pTime, String prefix) {


		String Week = prefix;

		// Input must start with yyyy-MM-dd; unparseable text returns an empty string, not the
		// prefix.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// Calendar numbers the days from 1 for Sunday to 7 for Saturday, so with the default
		// prefix a Monday (2) yields "周一" and a Sunday yields "周天".
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

	// BackDay String 回溯天数
	public static String getBackDate(String backDay, String formatter) {
		Calendar calendar = Calendar.getInstance();
		// backDay is negated by prepending "-", so "3" moves back three days; it must be unsigned
		// digits, because "-3" would become "--3" and throw NumberFormatException.
		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt("-" + backDay));
		if(TextUtils.isEmpty(formatter)) {
			formatter = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formatter);
		return sdf.format(calendar.getTime());
	}
	
	
	/**
	 * 转换成英文格式的日期字符串
	 * 
	 * @param pTime
	 * @return
	 */
	public static String getEngFormat(String pTime, String iFormat,
			String oFormat) {


		String result = pTime;

		// Only the output uses English, so month and day names render in English, while the input
		// is parsed with the default locale; on parse failure pTime is returned as given.
		SimpleDateFormat format = new SimpleDateFormat(oFormat,Locale.ENGLISH);
		SimpleDateFormat format2 = new SimpleDateFormat(iFormat);

		try {
			Date d = format2.parse(result);
			result = format.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
