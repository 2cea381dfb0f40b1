package org.brivavik.struts.config;

import java.util.HashMap;

import org.jdom.Element;

/**
 * <em>(FORM EDITOR METADATA)</em> Extended DataSourceConfig object that tracks the error 
 * associated 
 * with a state of the element in the UI.
 *
 */
public class DataSourceConfig extends org.apache.struts.config.DataSourceConfig implements ConfigWriter {

	/**
	 * Static variable that stores the default values of the element.
	 */
	protected static final DataSourceConfig defaultConfig = new DataSourceConfig();

	/**
	 * Static variable used to autocreate the element ID.
	 */
	private static int ID = 0;

	/**
	 * Stores the ID string.
	 */
	private String id = String.valueOf(ID++);

	/**
	 * Get the element ID.
	 * @return element ID
	 */
	public String getId() {
		// Generated per class from the static ID counter.
		return id;
	}

	/**
	 * Boolean variable that tracks the error state of the element.
	 */
	private boolean error;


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
	 * HashMap to store the SetPropertyConfig objects
	 */
	protected HashMap setproperties = new HashMap();
	/**
	 * Backs getClassName and setClassName; updateElement writes it as the className attribute.
	 */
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
	  * Searches for a particular SetPropertyConfig object with the property.
	  * 
	  * 
	  * @param property
	  * @return
	  */
	 public SetPropertyConfig findSetPropertyConfig(String property) {
		 // Keyed by SetPropertyConfig.getProperty(). Returns null when no entry has that property
		 // name.
		 return (SetPropertyConfig)setproperties.get(property);
	 }
	 
	 /**
	  * Returns an array with the SetPropertyConfig objects configured at this level.
	  * @return
	  */
	 public SetPropertyConfig[] findSetPropertyConfigs() {
		 // Sized to the map so toArray fills it in place. HashMap keeps no fixed order, so
		 // set-property children can come out in any order.
		 SetPropertyConfig[] array = new SetPropertyConfig[setproperties.size()];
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
	    * Removed all the SetPropertyConfig elements from the array.
	    *
	    */
	   public void removeSetPropertyConfigs() {

	       if (configured) {
	           throw new IllegalStateException("Configuration is frozen");
	       }

	       setproperties.clear();
	   }
	   /**
	    * Adds a SetPropertyConfig to the array
	    * @param spc
	    * 
	    */
	    public void addSetPropertyConfig(SetPropertyConfig spc) {
			// The parent link is set before the frozen check, so the argument gets this as its
			// parent even when the add is rejected.
			spc.setParent(this);
	        if (configured) {
	            throw new IllegalStateException("Configuration is frozen");
	        }

	        // Keyed by property name, so adding a second config with the same property replaces
	        // the first.
	        setproperties.put(spc.getProperty(), spc);
	    }
	    
		/**
		 * Converts these Java structures to a JDOM element
		 * @param version Struts version of the document
		 * @return Element
		 */
		public Element toElement(int version) {
			Element element = new Element("data-source");
			updateElement(version, element);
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
			// key passes null as its default. The other attributes pass the value held by
			// defaultConfig, an unconfigured instance.
			ApplicationConfig.updateAttribute(element, "key", getKey(), null);
			ApplicationConfig.updateAttribute(element, "type", getType(),
					defaultConfig.getType());
			ApplicationConfig.updateAttribute(element, "className", getClassName(),
					defaultConfig.getClassName());
			ApplicationConfig.update(version, element, findSetPropertyConfigs(),
					null, "set-property");
		}
		

		/* (non-Javadoc)
		 * @see org.brivavik.struts.config.ConfigWriter#getStrutsKeyDefaultValue()
		 */
		public String getStrutsKeyDefaultValue() {	    
		    // Key value of the unconfigured defaultConfig instance.
		    return defaultConfig.getStrutsKeyValue();
		}

		/* (non-Javadoc)
		 * @see org.brivavik.struts.config.ConfigWriter#getStrutsKeyValue()
		 */
		public String getStrutsKeyValue() {	    
		    return getKey();
		}

		/* (non-Javadoc)
		 * @see org.brivavik.struts.config.ConfigWriter#getStrutsKeyName()
		 */
		public String getStrutsKeyName() {
		    return "key";
		}
		/**
		 * Changes the property name of the SetPropertyConfig array element to the new property name.
		 * @param oldName
		 * @return
		 * @throws ApplicationConfigException Throws the ApplicationConfigException if a element with the new property name
		 * exists.
		 */
		public SetPropertyConfig changeSetProperyName(String oldName) throws ApplicationConfigException {
			// oldName must be a key currently in the map. The stored object is expected to already
			// carry its new property name, which is looked up next.
			SetPropertyConfig spc = (SetPropertyConfig) setproperties.get(oldName);
			
			// If another entry is already keyed by the new name, the rename fails with code 0 and
			// nothing is moved.
			SetPropertyConfig spc2 = findSetPropertyConfig(spc.getProperty());
			if(spc2 != null && spc2 != spc){
				throw new ApplicationConfigException(ApplicationConfigException.EXIST, spc);
			}
					
			// Remove, then reinsert, so the map key matches the new getProperty() value.
			setproperties.remove(oldName);
			setproperties.put(spc.getProperty(), spc);
		
			return spc;
			
		}
	 
}
