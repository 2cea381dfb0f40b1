package org.brivavik.util;

/**
 * Project properties of the host IDE.
 */
public interface IProjectUtils {

	public String getPersistentProperty(Object ownerObj, Object keyObj) throws Exception;

	public void setPersistentProperty(Object ownerObj, Object keyObj, String valueObj) throws Exception;
}
