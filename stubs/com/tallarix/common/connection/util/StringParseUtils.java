/* Stand-in for the host's string parsing helpers. */
package com.tallarix.common.connection.util;

public class StringParseUtils {

	/**
	 * @return the trimmed string as an int, or -1 if it is not a number
	 */
	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}
}
