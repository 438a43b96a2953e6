/*
 * Formats a millisecond timestamp for chat lists relative to the local calendar day.
 */
package com.daldarex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * "HH:mm" for today, "昨天 HH:mm" for yesterday, else "MM-dd HH:mm".
	 */
	public static String getChatTime(long timeMillis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(timeMillis);
		String hm = new SimpleDateFormat("HH:mm").format(new Date(timeMillis));
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// Days are compared only within the same year, so on 1 January a message from 31
			// December falls through to "12-31 HH:mm".
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return hm;
			} else if (days == 1) {
				return "昨天 " + hm;
			}
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(timeMillis));
	}
}
