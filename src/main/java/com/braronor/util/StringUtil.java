/*
 * Holds one shared date format for day.month.year hours:minutes text.
 */
package com.braronor.util;

import java.text.SimpleDateFormat;

public class StringUtil {
	
	public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	
}
