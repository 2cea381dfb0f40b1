package org.brivavik;

/**
 * Resolves the localized strings of BrivaVik.
 */
public interface IBrivaVikMessages {

	public String getResourceString(String key);
}
