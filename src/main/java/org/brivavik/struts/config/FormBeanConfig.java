package org.brivavik.struts.config;

import com.privavik.eclipse.core.util.Util;

import java.util.HashMap;

import org.jdom.Element;

/**
 * <em>(FORM EDITOR METADATA)</em> Extended FormBeanConfig object that tracks the error 
 * associated 
 * with a state of the element in the UI.
 *
 */
public class FormBeanConfig extends org.apache.struts.config.FormBeanConfig implements ConfigWriter {

	/**
	 * Static variable that stores the default values of the element.
	 */
	protected static final FormBeanConfig defaultConfig = new FormBeanConfig();

	/**
	 * Static variable used to autocreate the element ID.
	 */
	private static int ID = 0;

	/**
	 * Stores the ID string.
	 */
	private String id = String.valueOf(ID++);

	protected String clazzName;

	  /**
	   * @return Returns the className.
	   */
	  public String getClassName() {
	    return clazzName;
	  } 
	  /**
	   * Set the className.
	   * @param clazzName The clazzName to set.
	   */
	  public void setClassName(String clazzName) {
	    // Once the configuration is frozen, the class name cannot change.
	    if (configured) {
	      throw new IllegalStateException("Configuration is frozen");
	    }

	    this.clazzName = clazzName;
	  }
	/**
	 * Boolean variable that tracks the error state of the element.
	 */
	private boolean error;
	
	/**
	 * Stores the first name set on the element.
	 */
	private String originalName;

	

	/**
	 * Sets the value of <em>(FORM EDITOR METADATA)</em> error L.
	 * @param error
	 */
	public void setError(boolean error) {
		this.error = error;
	}

	
	/**
	 * Returns the value of <em>(FORM EDITOR METADATA)</em> error L.
	 * @return error value.
	 */
	public boolean isError() {
		return error;
	}
    /**
     * Remove all configured <code>FormProperyConfig</code> instances
     * for this form bean.
     */
    public void removeFormPropertyConfigs() {

        // Clears the inherited formProperties map.
        formProperties.clear();

    }
    
    /**
     * Returns the element ID.
     * @return element id
     */
    public String getId() {
    	return id;
    }



	/**
	 * HashMap for SetPropertyConfig objects contained in the element
	 */
	protected HashMap setproperties = new HashMap();

	
	
	
	 /**
	  * Searches for a particular SetPropertyConfig object with the property.
	  * 
	  * 
	  * @param property
	  * @return
	  */
	 public SetPropertyConfig findSetPropertyConfig(String property) {
		 return (SetPropertyConfig)setproperties.get(property);
	 }
	 
	 /**
	  * Returns an array with the SetPropertyConfig objects configured at this level.
	  * @return
	  */
	 public SetPropertyConfig[] findSetPropertyConfigs() {
		 SetPropertyConfig[] array = new SetPropertyConfig[setproperties.size()];
		 // Sized to the map so toArray fills it in place. HashMap iteration order is not fixed.
		 return (SetPropertyConfig[]) setproperties.values().toArray(array);
	 }
	
	 /**
	  * Removes a specified SetPropertyConfig elements from the array
	  * @param spc
	  */
	   public void removeSetPropertyConfig(SetPropertyConfig spc) {

	        if (configured) {
	            throw new IllegalStateException("Configuration is frozen");
	        }

	        setproperties.remove(spc.getProperty());
	    }
	   
	   /**
	    * Adds a SetPropertyConfig to the array
	    * @param spc
	    * 
	    */
	    public void addSetPropertyConfig(SetPropertyConfig spc) {
			// The parent link is set before the frozen check, so it changes even when the add is
			// rejected.
			spc.setParent(this);
	        if (configured) {
	            throw new IllegalStateException("Configuration is frozen");
	        }

	        setproperties.put(spc.getProperty(), spc);
	    }    

	    
	    /**
		 * Adds an extended FormPropertyConfig to the array
		 * @param spc
		 * 
		 */
		 public void addFormPropertyConfig(FormPropertyConfig spc) {
				// The parent is set before handing off to the Struts superclass.
				spc.setParent(this);
				super.addFormPropertyConfig(spc);
				
		 } 
	
		/**
		 * Converts these Java structures to a JDOM element
		 * @param version Struts version of the document
		 * @return Element
		 */
		public Element toElement(int version) {
			Element element = new Element("form-bean");
			updateElement(version, element);
			// Children are reordered only when a new element is built here, not when updateElement
			// is called on an existing one.
			ApplicationConfig.order(element);
			return element;
		}

		/**
		 * Update the specified element to represent the state of this instance.
		 * 
		 * @param version
		 *            Struts version of the document
		 * @param element
		 *            Element to be updated
		 */
		public void updateElement(int version, Element element) {
			ApplicationConfig.updateAttribute(element, "name", getName());
			ApplicationConfig.updateAttribute(element, "type", getType());
			// Only className passes a default from the unconfigured defaultConfig. name and type
			// use the two-argument form.
			ApplicationConfig.updateAttribute(element, "className", getClassName(),
					defaultConfig.getClassName());
			ApplicationConfig.update(version, element, findSetPropertyConfigs(),
					null, "set-property");
			// form-property children are written only when version is above 0. set-property
			// children are written at any version.
			if (version > 0) {
				ApplicationConfig.update(version, element, findFormPropertyConfigs(),
						null, "form-property");
			}
			
		}
		
		/* (non-Javadoc)
		 * @see org.brivavik.struts.config.ConfigWriter#getStrutsKeyDefaultValue()
		 */
		public String getStrutsKeyDefaultValue() {	    
		    return defaultConfig.getStrutsKeyValue();
		}

		/* (non-Javadoc)
		 * @see org.brivavik.struts.config.ConfigWriter#getStrutsKeyValue()
		 */
		public String getStrutsKeyValue() {	    
		    // For a form bean the Struts key is its name.
		    return getName();
		}

		/* (non-Javadoc)
		 * @see org.brivavik.struts.config.ConfigWriter#getStrutsKeyName()
		 */
		public String getStrutsKeyName() {
		    return "name";
		}
		
		/**
		 * Changes the property name of the SetPropertyConfig array element to the new property name.
		 * @param oldName
		 * @return
		 * @throws ApplicationConfigException Throws the ApplicationConfigException if a element with the new property name
		 * exists.
		 */
		public SetPropertyConfig changeSetProperyName(String oldName) throws ApplicationConfigException {
			SetPropertyConfig spc = (SetPropertyConfig) setproperties.get(oldName);
			
			// oldName must be a current key. The stored object must already carry its new property
			// name. Another entry under that name throws code 0 and nothing is moved.
			SetPropertyConfig spc2 = findSetPropertyConfig(spc.getProperty());
			if(spc2 != null && spc2 != spc){
				throw new ApplicationConfigException(ApplicationConfigException.EXIST, spc);
			}
					
			setproperties.remove(oldName);
			setproperties.put(spc.getProperty(), spc);
		
			return spc;
			
		}
		/**
		 * Changes the name of the FormPropertyConfig array element to the new name.
		 * @param oldName
		 * @return
		 * @throws ApplicationConfigException Throws the ApplicationConfigException if a element with the new property name
		 * exists.
		 */
		public FormPropertyConfig changeFormPropertyName(String oldName) throws ApplicationConfigException {
			// Same rename pattern on the inherited formProperties map, keyed by getName(). oldName
			// must be present.
			FormPropertyConfig spc = (FormPropertyConfig) formProperties.get(oldName);
			
			FormPropertyConfig spc2 = (FormPropertyConfig) findFormPropertyConfig(spc.getName());
			if(spc2 != null && spc2 != spc){
				throw new ApplicationConfigException(ApplicationConfigException.EXIST, spc);
			}
					
			formProperties.remove(oldName);
			formProperties.put(spc.getName(), spc);
		
			return spc;
			
		}
	    /**
	     * Set the unique identifier (among all form beans) for this
	     * form bean.
	     *
	     * @param name The new unique name
	     */
	    public void setName(String name) {
	    	// originalName takes name while it is still null or empty. It ends up as the first
	    	// non-empty name set, and later renames leave it alone.
	    	if(Util.isNullOrEmpty(this.getOriginalName())){
	    		this.originalName = name;
	    	}
	        super.setName(name);

	    }
	    /**
	     * Returns the original element name.
	     * @return
	     */
		public String getOriginalName() {
			return originalName;
		}
		
		public boolean hasOriginalName() {
			return !Util.isNullOrEmpty(this.getOriginalName());
		}
		
		/**
		 * Plain state; updateElement does not write it.
		 */
		private String superclass;
		
		public String getSuperclass() {
			return superclass;
		}
		public void setSuperclass(String superclass) {
			this.superclass = superclass;
		}
		public boolean hasSuperclass() {
			return !Util.isNullOrEmpty(this.getSuperclass());
		}
		
		
}
