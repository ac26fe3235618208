/*
 * Static helpers for phone numbers, display times and string splitting. The two date methods share
 * one Calendar and one month-name table, both built on first use. The methods are synchronized
 * because each one resets that shared calendar's time.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public final class TimeFormat {
	private TimeFormat() {
	}

	/**
	 * Adds a leading "+" unless one is already there; null stays null. ensurePlus does the same.
	 */
	public static String addPlus(String mobile) {
		if (null == mobile) {
			return null;
		}

		return mobile.startsWith("+") ? mobile : "+" + mobile;
	}

	/**
	 * Keeps only the characters 0 to 9; for example "+1 (555) 010" becomes "1555010". A string
	 * with no digits gives an empty string.
	 */
	public static String digitsOnly(String from) {
		if (null == from) {
			return null;
		}

		final StringBuffer sb = new StringBuffer();
		final int l = from.length();

		char c;
		for (int i = 0; i < l; ++i) {
			c = from.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}

		return sb.toString();
	}

	public static String ensurePlus(String mobile) {
		if (null == mobile) {
			return null;
		}

		return mobile.startsWith("+") ? mobile : "+" + mobile;
	}

	private static void initCalendar() {
		TimeFormat.calendar = Calendar.getInstance();
		TimeFormat.calendar.setTimeZone(TimeZone.getDefault());
		// formatTimeOrDate indexes this table by Calendar.MONTH, which runs from 0 to 11, so the
		// comma-separated message needs twelve names.
		TimeFormat.monthNames = split(Messages.get("Calanendar.Months"), ",");
	}
	
	public static synchronized String formatDateTime(long time) {
		if (null == calendar) {
			initCalendar();
		}
		
		final StringBuffer buf = new StringBuffer();
		calendar.setTime(new Date(time));		

		// d/m/yyyy h:mm
		int m = calendar.get(Calendar.MINUTE); 
		buf.append(calendar.get(Calendar.DAY_OF_MONTH)).append('/')
		   .append(calendar.get(Calendar.MONTH)+1).append('/')
		   .append(calendar.get(Calendar.YEAR)).append(' ')
		   .append(calendar.get(Calendar.HOUR_OF_DAY)).append(':')
                   .append((m < 10 ? "0" : "") + m);
		
		return buf.toString();
	}

	/**
	 * Formats time or date to string depending if it is today or not.
	 * 
	 * @param time time in millis to format
	 * @return string representation of date or time
	 */
	public static synchronized String formatTimeOrDate(long time) {
		if (null == calendar) {
			initCalendar();
		}
		
		final StringBuffer buf = new StringBuffer();
		calendar.setTime(new Date(time));

		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// The shared calendar is reused to find the start of the current day by zeroing the hour
		// and minute. The time fields read above were already taken, so overwriting them is
		// harmless.
		calendar.setTime(new Date());
		calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
		// Any time after that cutoff counts as today, later days included, and shows as
		// hour:minute with a leading space under 10, such as " 9:07". Earlier times show a month
		// name and the day, with a leading space when the day is below 10.
		boolean today = time > calendar.getTime().getTime();
		
		if (today) {
			if (hour < 10) {
				buf.append(' ');
			}
			buf.append(hour).append(':')
			   .append((minute < 10 ? "0" : "") + minute);
			
		} else {
			if (day < 10) {
				buf.append(' ');
			}
			buf.append(TimeFormat.monthNames[month]).append(' ').append(day);
		}

		return buf.toString();
	}

	// shared calendar instance
	private static Calendar calendar;
	// month names
	private static String[] monthNames;
	                      
	public static String[] split(String s, String split) {
       // Null or empty input gives an empty array. Otherwise, the tokens from DelimitedTokenizer
       // are collected and copied into a right-sized array.
       if (s == null || s.length() == 0) {
           return new String[0];
       }
       
       DelimitedTokenizer st = new DelimitedTokenizer(s, split, false);
       Vector v = new Vector(st.countTokens());
       while (st.hasMoreElements()) {
    	   v.addElement(st.nextToken());
       }
       
       String[] result = new String[v.size()];
       v.copyInto(result);
       return result;
	}

}
