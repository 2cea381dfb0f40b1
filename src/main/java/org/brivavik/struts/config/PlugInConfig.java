package org.brivavik.struts.config;

import java.util.HashMap;

import org.jdom.Element;

/**
 * Editor-side plug-in entry. It is identified by its class name and holds set-property children
 * keyed by name.
 */
public class PlugInConfig extends org.apache.struts.config.PlugInConfig
        implements ConfigWriter {


    protected final static PlugInConfig defaultConfig = new PlugInConfig();
    

    private static int ID = 0;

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
        SetPropertyConfig[] o = new SetPropertyConfig[setproperties.size()];
        return (SetPropertyConfig[]) setproperties.values().toArray(o);
    }
    

	/**
	 * Remove a SetPropertyConfig
	 */
	public void removeSetPropertyConfig(SetPropertyConfig property) {
        if (configured)
            throw new IllegalStateException("Configuration is frozen");
        setproperties.remove(property.getProperty());
    }

	/**
	 * Remove all SetPropertyConfig
	 */
	public void removeSetPropertyConfigs() {
        if (configured)
            throw new IllegalStateException("Configuration is frozen");
        
        // Drops every set-property at once; like single removal, it is refused once the
        // configuration is frozen.
        setproperties.clear();
    }

	/**
	 * Add a new SetPropertyConfig object to the set associated with this
	 * plug-in.
	 *
	 * @param property The SetPropertyConfig to be added
	 */
	public void addSetPropertyConfig(SetPropertyConfig property) {
        property.setParent(this);
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
		// Keyed by property name, so a repeated name replaces the earlier entry.
		setproperties.put(property.getProperty(), property);

	}
	
    public String getId() {
        return id;
    }


    public String toString() {
        return "com.cross.brivavik.struts.config." + super.toString();
    }
    

    public Element toElement(int version) {
        Element e = new Element("plug-in");
        updateElement(version, e);
        return e;
    }

    public void updateElement(int version, Element e) {
        // Only className and the set-property children are written; className gets no default.
        ApplicationConfig.updateAttribute(e, "className", getClassName());
        ApplicationConfig.update(version, e, 
            findSetPropertyConfigs(), 
            null, 
            "set-property");
        
    }

    public String getStrutsKeyDefaultValue() {
        return defaultConfig.getStrutsKeyValue();
    }

    /**
     * className serves as the key, so two plug-ins of the same class share a key.
     */
    public String getStrutsKeyValue() {
        return getClassName();
    }

    public String getStrutsKeyName() {
        return "className";
    }

    /**
     * Moves the entry from oldName to its current property name. If another entry holds that name,
     * the call throws and the map is unchanged.
     */
    public SetPropertyConfig changeSetProperyName(String oldName) throws ApplicationConfigException {
        SetPropertyConfig property = (SetPropertyConfig) setproperties.get(oldName);
        if (findSetPropertyConfig(property.getProperty()) != null
                && findSetPropertyConfig(property.getProperty()) != property) {
            throw new ApplicationConfigException(
                ApplicationConfigException.EXIST,
                property);
        }
        setproperties.remove(oldName);
        setproperties.put(property.getProperty(), property);
        return property;
                
    }

}
