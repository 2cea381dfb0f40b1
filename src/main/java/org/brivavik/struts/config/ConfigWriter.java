package org.brivavik.struts.config;

import org.jdom.Element;

/**
 * Implemented by every config class: writes the config to its struts-config element and names
 * the key that identifies it among its siblings.
 */
public interface ConfigWriter {

	/**
	 * A new element for the config, for the given struts-config version.
	 */
	public Element toElement(int version);

	/**
	 * Writes the config into an existing element, keeping what the config does not know.
	 */
	public void updateElement(int version, Element element);

	public String getStrutsKeyName();

	public String getStrutsKeyValue();

	public String getStrutsKeyDefaultValue();

	/**
	 * Re-keys the set-property stored under oldName by its current property name.
	 */
	public SetPropertyConfig changeSetProperyName(String oldName) throws ApplicationConfigException;
}
