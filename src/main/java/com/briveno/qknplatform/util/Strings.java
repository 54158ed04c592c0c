/*
 * Null-safe emptiness test: null and the empty string both count as empty, while a string of
 * spaces does not.
 */
package com.briveno.qknplatform.util;

public class Strings {

	public static boolean isEmpty(String s) {
		return s == null || s.equals("");
	}
}
