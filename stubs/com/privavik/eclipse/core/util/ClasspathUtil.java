/*
 * Stand-in for the maker's classpath helper (com.privavik.eclipse.core.util.ClasspathUtil):
 * ';'-joined path lists with a variable in place of a base folder.
 */
package com.privavik.eclipse.core.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ClasspathUtil {

	/**
	 * Joins the paths with ';', each path under base starting with the variable instead.
	 */
	public static String createPathString(String[] paths, String base, String variable) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < paths.length; i++) {
			if (i > 0)
				result.append(';');
			String path = paths[i];
			if (path.startsWith(base))
				path = variable + path.substring(base.length());
			result.append(path);
		}
		return result.toString();
	}

	/**
	 * Splits the value on the separator, each item starting with the variable then starting with
	 * base instead. Blank items are dropped.
	 */
	public static String[] parseClasspathString(String value, String variable, String base, char separator) {
		ArrayList result = new ArrayList();
		StringTokenizer items = new StringTokenizer(value, String.valueOf(separator));
		while (items.hasMoreTokens()) {
			String path = items.nextToken().trim();
			if (path.length() == 0)
				continue;
			if (path.startsWith(variable))
				path = base + path.substring(variable.length());
			result.add(path);
		}
		return (String[]) result.toArray(new String[result.size()]);
	}
}
