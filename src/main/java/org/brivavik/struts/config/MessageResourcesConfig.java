/*
 * Extends the Struts message-resources configuration with editing state: an id from a static
 * counter, an error flag, a className, and a map of set-property children keyed by property name.
 * toElement builds a JDOM "message-resources" element, and updateElement fills in className,
 * factory, key, null, parameter and the children, passing defaultConfig's values for factory, key
 * and null. Its key for list editing is getKey. The className and set-property mutators throw
 * IllegalStateException once the inherited configured flag is set.
 */
package org.brivavik.struts.config;

import java.util.HashMap;

import org.jdom.Element;

public class MessageResourcesConfig extends org.apache.struts.config.MessageResourcesConfig implements ConfigWriter {

    /**
     * A fresh instance whose factory, key and null values are handed to updateAttribute beside the
     * current ones.
     */
    protected final static MessageResourcesConfig defaultConfig = new MessageResourcesConfig();

    private static int ID = 0;

    /**
     * Taken from the static counter at construction.
     */
    private String id = String.valueOf(ID++);

    /**
     * Contains true if current name is not valid
     */
    private boolean error;

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    protected String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        if (configured)
            throw new IllegalStateException("Configuration is frozen");
        this.className = className;
    }

    /**
     * Set-property collection
     */
    protected HashMap setproperties = new HashMap();

    /**
     * Finds a SetPropertyConfig by property name
     * 
     * @param name
     * @return
     */
    public SetPropertyConfig findSetPropertyConfig(String name) {
        return (SetPropertyConfig) setproperties.get(name);
    }

    /**
     * Returns all SetPropertyConfigs
     */
    public SetPropertyConfig[] findSetPropertyConfigs() {
        // Sized to the map so toArray fills it in place; the order follows the HashMap, with no
        // set order.
        SetPropertyConfig[] o = new SetPropertyConfig[setproperties.size()];
        return (SetPropertyConfig[]) setproperties.values().toArray(o);
    }

    /**
     * Remove a SetPropertyConfig
     */
    public void removeSetPropertyConfig(SetPropertyConfig property) {
        if (configured)
            throw new IllegalStateException("Configuration is frozen");
        // Looked up by the current property name; renaming an entry needs changeSetProperyName
        // first so that its key matches.
        setproperties.remove(property.getProperty());
    }

    /**
     * Add a new SetPropertyConfig object to the set associated with these
     * message resources.
     * 
     * @param property
     *                The SetPropertyConfig to be added
     */
    public void addSetPropertyConfig(SetPropertyConfig property) {
        property.setParent(this);
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
        // A second entry with the same property name replaces the first.
        setproperties.put(property.getProperty(), property);

    }

    public String getId() {
        return id;
    }

    public String toString() {
        return "com.cross.brivavik.struts.config." + super.toString();
    }

    public Element toElement(int version) {
        Element e = new Element("message-resources");
        updateElement(version, e);
        return e;
    }

    public void updateElement(int version, Element e) {

        ApplicationConfig.updateAttribute(e, "className", getClassName(), null);
        ApplicationConfig.updateAttribute(e, "factory", getFactory(),
                defaultConfig.getFactory());
        ApplicationConfig.updateAttribute(e, "key", getKey(), defaultConfig
                .getKey());
        ApplicationConfig.updateAttribute(e, "null", getNull(), defaultConfig
                .getNull());

        // parameter is passed with no default, unlike factory, key and null.
        ApplicationConfig.updateAttribute(e, "parameter", getParameter());

        ApplicationConfig.update(version, e,
                findSetPropertyConfigs(), null,
                "set-property");

    }

    public String getStrutsKeyDefaultValue() {
        return defaultConfig.getStrutsKeyValue();
    }

    public String getStrutsKeyValue() {
        return getKey();
    }

    public String getStrutsKeyName() {
        return "key";
    }

    public SetPropertyConfig changeSetProperyName(String oldName)
            throws ApplicationConfigException {
        // Expects the entry's property name to have been changed already, with oldName as its key
        // in the map. If the new name maps to a different entry, the exception is thrown before
        // anything is removed.
        SetPropertyConfig property = (SetPropertyConfig) setproperties
                .get(oldName);
        if (findSetPropertyConfig(property.getProperty()) != null
                && findSetPropertyConfig(property.getProperty()) != property) {
            throw new ApplicationConfigException(
                    ApplicationConfigException.EXIST, property);
        }
        setproperties.remove(oldName);
        setproperties.put(property.getProperty(), property);
        return property;

    }
}
