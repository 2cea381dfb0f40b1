package org.brivavik.util;

/**
 * File and source lookups of the host IDE.
 */
public interface IFileUtils {

	public String getSrcPath(Object projectObj);

	public boolean classExist(Object projectObj, String className);

	public boolean fileExist(Object projectObj, Object fileObj);
}
