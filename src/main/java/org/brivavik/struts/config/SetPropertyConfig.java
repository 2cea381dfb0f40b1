package org.brivavik.struts.config;

import com.privavik.eclipse.core.util.Util;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * Leaf entry for one set-property element: a property name and a value, with no nested
 * set-properties.
 */
public class SetPropertyConfig implements ConfigWriter {


    protected final static SetPropertyConfig defaultConfig = new SetPropertyConfig();
    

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

    private String property;

    private String value;

    
    private Object parent;
    
    
    public String getId() {
        return id;
    }
    
    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }
    /**
     * A set-property has no nested set-properties
     * 
     * @param name
     * @return always null
     */
	public SetPropertyConfig findSetPropertyConfig(String name) {
        return null;
    }
    

    /**
     * A set-property has no nested set-properties
     * 
     * @return always null
     */
    public SetPropertyConfig[] findSetPropertyConfigs() {
        // Returns null rather than an empty array, so callers iterating the result must check for
        // null.
        return null;
    }
    

	/**
	 * Does nothing; a set-property has no nested set-properties
	 */
	public void removeSetPropertyConfig(SetPropertyConfig property) {
    }

	/**
	 * Does nothing; a set-property has no nested set-properties
	 *
	 * @param property ignored
	 */
	public void addSetPropertyConfig(SetPropertyConfig property) {
	}
	
    public String toString() {
        // Property "debug" with value "2" gives: debug = "2".
        return new StringBuffer()
            .append(property)
            .append(" = \"")
            .append(value)
            .append("\"")
            .toString();
    }
    public Element toElement(int version) {
        Element e = new Element("set-property");
        updateElement(version, e);
        
        return e;
    }

    public void updateElement(int version, Element e) {
        ApplicationConfig.updateAttribute(e, "property", getProperty());
        ApplicationConfig.updateAttribute(e, "value", getValue());
        
    }

    public String getStrutsKeyDefaultValue() {
        return defaultConfig.getStrutsKeyValue();
    }

    /**
     * The property name is the key compared for duplicates among sibling set-properties.
     */
    public String getStrutsKeyValue() {
        return getProperty();
    }
    public void setStrutsKeyValue(String property) throws ApplicationConfigException {
        // No check happens here; uniqueness is tested by validate.
        this.property = property;
    }

    public String getStrutsKeyName() {
        return "property";
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Always null, because a set-property has no children to re-key.
     */
    public SetPropertyConfig changeSetProperyName(String oldName) {
        return null;
    }
    
    public String getElementName() {
        return "set-property";
    }
    
    /**
     * Returns 0 if valid, 1 if the name is missing, 2 if the name is
     * already used by another entry of the list.
     */
    public int validate(String name, ListDialogField list, int index) {
        // Unlike ForwardConfig.validate, an empty name returns 1 before the duplicate scan.
        if (Util.isNullOrEmpty(name)) {
            setError(true);
            return 1;
        }
        //check name not exists
        for (int j=0; j<list.getSize(); j++) {
            // The entry at index is skipped so an edited entry does not clash with itself.
            if (j != index) {
                String n = ((ConfigWriter)list.getElement(j)).getStrutsKeyValue();
                if (n.equals(name)) {
                    setError(true);
                    return 2;
                }
            }
        }
        setError(false);
        return 0;
    }

}
