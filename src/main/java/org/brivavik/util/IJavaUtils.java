package org.brivavik.util;

/**
 * Java name checks of the host IDE.
 */
public interface IJavaUtils {

	public boolean validateMethodName(String name);

	public boolean validateJavaTypeName(String name);

	public boolean validatePackageName(String name);

	public boolean validateFieldName(String name);
}
