/*
 * Holds three utility slots. Each setter records an implementation class, and init() throws until
 * all three are set, then creates one instance of each through its no-argument constructor. The
 * setters can be called again after init(), but a new class only takes effect when init() runs
 * again.
 */
package org.brivavik.util;

import com.privavik.struts.brivavik.core.Messages;

/**
 * Holds the file, Java and project utilities that the plugin hands in.
 */
public class BrivaVikUtilsFactory {

	private static Class fileUtilsClass;
	private static Class javaUtilsClass;
	private static Class projectUtilsClass;

	private static IFileUtils fileUtils;
	private static IJavaUtils javaUtils;
	private static IProjectUtils projectUtils;

	public static void setFileUtilsClass(Class clazz) {
		fileUtilsClass = clazz;
	}

	public static void setJavaUtilsClass(Class clazz) {
		javaUtilsClass = clazz;
	}

	public static void setProjectUtilsClass(Class clazz) {
		projectUtilsClass = clazz;
	}

	/**
	 * Creates the three utilities from the classes set before.
	 */
	public static void init() throws Exception {
		if (fileUtilsClass == null || javaUtilsClass == null || projectUtilsClass == null)
			throw new IllegalStateException(Messages.BrivaVik_common_error_factory_not_initialized);
		fileUtils = (IFileUtils) fileUtilsClass.newInstance();
		javaUtils = (IJavaUtils) javaUtilsClass.newInstance();
		projectUtils = (IProjectUtils) projectUtilsClass.newInstance();
	}
}
