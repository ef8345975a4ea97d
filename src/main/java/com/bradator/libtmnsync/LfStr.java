/*
 * Null-safe emptiness check: true for null or zero length.
 */
package com.bradator.libtmnsync;

public class LfStr {
	public static boolean isEmpty(String str) {
		return null == str || str.length() == 0;
	}
}
