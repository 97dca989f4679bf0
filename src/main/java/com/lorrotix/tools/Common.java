/*
 * Turns a server timestamp in seconds into yyyy-MM-dd text.
 */
package com.lorrotix.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Common {

	/** 服务器的时间戳(秒) 转成 yyyy-MM-dd; 不是数字时原样返回 */
	public static String getDate(String time) {
		try {
			// Null or non-numeric input lands in the catch and is returned as given; seconds are
			// multiplied by 1000 because Date takes milliseconds.
			long seconds = Long.parseLong(time.trim());
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
		} catch (Exception e) {
			return time;
		}
	}
}
