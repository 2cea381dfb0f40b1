/*
 * Stand-in for the maker's J2EE string helper (com.privavik.eclipse.j2eedt.core.J2EEProjectUtil).
 */
package com.privavik.eclipse.j2eedt.core;

public class J2EEProjectUtil {

	/**
	 * Replaces the first occurrence of find, taken literally.
	 */
	public static String replaceFirst(String s, String find, String replacement) {
		int index = s.indexOf(find);
		if (index < 0)
			return s;
		return s.substring(0, index) + replacement + s.substring(index + find.length());
	}
}
