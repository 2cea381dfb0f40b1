/*
 * Extends the Struts forward configuration with editing state: an id from a static counter, a
 * parent reference, an error flag that validate sets, the first non-null name, path and module
 * ever assigned, a className, and a map of set-property children keyed by property name. toElement
 * builds a JDOM "forward" element, and updateElement fills one, choosing attributes by the version
 * number and handing the children to ApplicationConfig.update. The className and set-property
 * mutators throw IllegalStateException once the inherited configured flag is set. When a child's
 * property name changes, changeSetProperyName must be called so the map key follows it.
 */
package org.brivavik.struts.config;

import com.privavik.eclipse.core.util.Util;

import java.util.HashMap;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

public class ForwardConfig extends org.apache.struts.config.ForwardConfig implements ConfigWriter {


    /**
     * Built with no setters called; updateElement and getStrutsKeyDefaultValue read their default
     * values from it.
     */
    protected final static ForwardConfig defaultConfig = new ForwardConfig();
    

    private static int ID = 0;

    /**
     * Assigned from the static counter when the instance is constructed, which then advances the
     * counter by one.
     */
    private String id = String.valueOf(ID++);

    
    private Object parent;
    
    /*
     * Values as first set
     */
    private String origName;
    private String origPath;
    private String origModule;

    /**
     * Module prefix of a Struts 1.2 forward; Struts 1.1's ForwardConfig has none.
     */
    protected String module;

    public String getModule() {
        return module;
    }
    
    /**
     * Contains true if current name is not valid
     */
    private boolean error;
    
    /**
     * Returns 0 if valid, 1 if name or path is missing, 2 if the name is
     * already used by another entry of the list.
     */
    public int validate(String name, String path, ListDialogField list, int index) {
        // The duplicate check runs before the empty check, so a duplicate name returns 2 even when
        // path is empty. Example: list keys [home, error], index 0 and name "error" give 2; name
        // "home" at index 0 skips itself and, with a non-empty path, gives 0.
        if (!Util.isNullOrEmpty(name)) {
            //check name not exists
            for (int j=0; j<list.getSize(); j++) {
                if (j != index) {
                    String n = ((ConfigWriter)list.getElement(j)).getStrutsKeyValue();
                    if (n.equals(name)) {
                        setError(true);
                        return 2;
                    }
                }
            }
        }
        // An empty name skips the loop above and is caught here together with an empty path.
        if (Util.isNullOrEmpty(name) || Util.isNullOrEmpty(path)) {
            setError(true);
            return 1;
            
        }
        setError(false);
        return 0;
        
    }
    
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
        // The array is sized to the map so toArray fills it in place; its order is HashMap
        // iteration order, which has no set order.
        SetPropertyConfig[] o = new SetPropertyConfig[setproperties.size()];
        return (SetPropertyConfig[]) setproperties.values().toArray(o);
    }
    

	/**
	 * Remove a SetPropertyConfig
	 */
	public void removeSetPropertyConfig(SetPropertyConfig property) {
        if (configured)
            throw new IllegalStateException("Configuration is frozen");
        // Removal is by the entry's current property name, so an entry renamed without
        // changeSetProperyName is not found under its old key.
        setproperties.remove(property.getProperty());
    }

	/**
	 * Add a new SetPropertyConfig object to the set associated with this
	 * forward.
	 *
	 * @param property The SetPropertyConfig to be added
	 */
	public void addSetPropertyConfig(SetPropertyConfig property) {
        property.setParent(this);
        if (configured) {
            throw new IllegalStateException("Configuration is frozen");
        }
		// Keyed by property name; adding a second entry with the same name replaces the first.
		setproperties.put(property.getProperty(), property);

	}
	
    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }
    
    public String getId() {
        return id;
    }


    public Element toElement(int version) {
        Element e = new Element("forward");
        updateElement(version, e);
        return e;
    }

    public void updateElement(int version, Element e) {
        // updateAttribute is called for name on every call, but for path only when it is
        // non-empty.
        ApplicationConfig.updateAttribute(e, "name", getName());
        if (!Util.isNullOrEmpty(getPath())) {
            ApplicationConfig.updateAttribute(e, "path", getPath());
        }
        ApplicationConfig.updateAttribute(e, "className", getClassName(), null);
        // redirect is passed only when true, along with defaultConfig's value.
        if (getRedirect()) {
            ApplicationConfig.updateAttribute(e,
                "redirect", 
                getRedirect(), 
                defaultConfig.getRedirect());
        }
        
        // contextRelative needs a version above 0 and a true value, and module needs a version
        // above 1, so version 0 writes neither and version 2 may write both.
        if ((version > 0) && (getContextRelative())) {
            ApplicationConfig.updateAttribute(e,
                "contextRelative", 
                getContextRelative(), 
                defaultConfig.getContextRelative());
        }

        if (version > 1) {
            ApplicationConfig.updateAttribute(e,
                "module", 
                getModule(), 
                defaultConfig.getModule());
            
        }
        if (!Util.isNullOrEmpty(getPath())) {
            ApplicationConfig.updateAttribute(e, "path", getPath());
        }
        
        // Hands the current set-property children to ApplicationConfig.update under the element
        // name "set-property".
        ApplicationConfig.update(version, e, 
            findSetPropertyConfigs(), 
            null, 
            "set-property");
        
    }

    public String getStrutsKeyDefaultValue() {
        return defaultConfig.getStrutsKeyValue();
    }

    public String getStrutsKeyValue() {
        return getName();
    }

    public String getStrutsKeyName() {
        return "name";
    }

    /**
     * Re-keys a set-property whose name was changed in place: it is looked up under oldName and
     * stored under its current property name. A current name held by another entry raises
     * ApplicationConfigException and leaves the map as it was.
     */
    public SetPropertyConfig changeSetProperyName(String oldName) throws ApplicationConfigException {
        // Example: an entry stored under "a" whose property is now "b". If "b" is free or maps to
        // this same entry, "a" is removed and the entry is stored under "b"; if "b" holds another
        // entry, the exception leaves both keys untouched.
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
    
    public String toString() {
        // String.valueOf and append print a null name or path as "null". Example: name "success",
        // path "/ok.jsp" and redirect true give "success - [/ok.jsp] redirect".
        StringBuffer sb = new StringBuffer(String.valueOf(getName()))
            .append(" - [").append(getPath()).append("]")
            .append(getRedirect() ? " redirect" : "")
            .append(getContextRelative() ? " contextRelative" : "");
            
        return sb.toString();
    }


    /**
     * Sets the module prefix.
     */
    public void setModule(String module) {
        this.module = module;
        // Only the first non-null module is kept in origModule; later calls change module alone.
        if (origModule == null) {
            origModule = module;
        }
    }


    /* (non-Javadoc)
     * @see org.apache.struts.config.ForwardConfig#setPath(java.lang.String)
     */
    public void setPath(String path) {
        super.setPath(path);
        // Example: setPath("/a") then setPath("/b") leaves origPath "/a" and path "/b"; a null
        // first call leaves origPath null until a non-null path arrives.
        if (origPath == null) {
            origPath = path;
        }
    }
    
    public String getOrigPath() {
        return origPath;
    }


    /* (non-Javadoc)
     * @see org.apache.struts.config.ForwardConfig#setName(java.lang.String)
     */
    public void setName(String name) {
        super.setName(name);
        // Same rule as setPath: origName records the first non-null name.
        if (origName == null) {
            origName = name;
        }
    }
    
    public String getOrigName() {
        return origName;
    }

    public boolean hasOrigName() {
        return ! Util.isNullOrEmpty(getOrigName());
    }
    public String getOrigModule() {
        return origModule;
    }
    public boolean hasOrigModule() {
        return ! Util.isNullOrEmpty(getOrigModule());
    }
}
