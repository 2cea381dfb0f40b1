package org.brivavik.struts.config;

import com.privavik.eclipse.core.util.Util;

import java.util.HashMap;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * <em>(FORM EDITOR METADATA)</em> Extended ExceptionConfig object that tracks the error 
 * associated 
 * with a state of the element in the UI.
 *
 */
public class ExceptionConfig extends
		org.apache.struts.config.ExceptionConfig implements ConfigWriter {

	/**
	 * Static variable that stores the default values of the element.
	 */
	protected static final ExceptionConfig defaultConfig = new ExceptionConfig();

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
		return id;
	}
	
	/**
	 * Boolean variable that tracks the error state of the element.
	 */
	private boolean error;	
	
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
	   * Validates the element.
	   * 
	   * 0 - Validation successful
	   * 1 - Error due to no type/path value
	   * 2 - Unique check failed since key exists
	   * 
	   * @param key
	   * @param type
	   * @param path
	   * @param list
	   * @param index
	   * @return
	   */
	  public int validate(String key, String type, String path, ListDialogField list, int index){
		  
		  
		  // Uniqueness is checked first and only when key is non-empty. A duplicate key therefore
		  // returns 2 even if type or path is also missing.
		  if(!Util.isNullOrEmpty(key)){
			  for(int i=0; i<list.getSize(); i++){
				  // index is this element's own position in the list; skipping it keeps the
				  // element from matching itself.
				  if(i!=index){
					  ConfigWriter el = (ConfigWriter) list.getElement(i);
					  // Compared with each other element's Struts key value.
					  String checkKey = el.getStrutsKeyValue();
					  
					  if(key.equals(checkKey)){
						  setError(true);
						  return 2;
					  }
				  }
			  }
		  }
		  // type and path are both required; either one null or empty gives 1.
		  if(Util.isNullOrEmpty(type) || Util.isNullOrEmpty(path)){
			  setError(true);
			  return 1;
		  }
		  // The error flag mirrors the last result: true for 1 or 2, false for 0.
		  setError(false);
		  return 0;
	  }
	  
		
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
			 // Sized to the map so toArray fills it in place. HashMap iteration order is not
			 // fixed.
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
	            // The parent link is set before the frozen check, so it changes even when the add
	            // is rejected.
	            spc.setParent(this);
				if (configured) {
		            throw new IllegalStateException("Configuration is frozen");
		        }

		        // Keyed by property name; a later config with the same property replaces the
		        // earlier one.
		        setproperties.put(spc.getProperty(), spc);
		    } 
		    
		    private Object parent;
		    
			/**
			 * Retrieves the parent object of this element. The parent object is one that
			 * comes before this element in the element hierarchy.
			 * 
			 * @return parent
			 */
			public Object getParent() {
				return parent;
			}

			/**
			 * Sets the parent object of this element.
			 * 
			 * @param parent
			 */
			public void setParent(Object parent) {
				this.parent = parent;

			} 
	 
	   
		 
		/**
		 * Converts these Java structures to a JDOM element
		 * @param version Struts version of the document
		 * @return Element
		 */
		public Element toElement(int version) {
			Element element = new Element("exception");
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
			// handler, path, scope and className pass the unconfigured defaultConfig values. key
			// and type use the two-argument form.
			ApplicationConfig.updateAttribute(element, "handler", getHandler(),
					defaultConfig.getHandler());
			ApplicationConfig.updateAttribute(element, "key", getKey());
			ApplicationConfig.updateAttribute(element, "path", getPath(),
					defaultConfig.getPath());
			ApplicationConfig.updateAttribute(element, "scope", getScope(),
					defaultConfig.getScope());
			ApplicationConfig.updateAttribute(element, "type", getType());
			 ApplicationConfig.updateAttribute(element, "className", getClassName(),
				        defaultConfig.getClassName());
			ApplicationConfig.update(version, element, findSetPropertyConfigs(),
					null, "set-property");
		}
		
		protected String clazzName;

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
		    // For an exception the Struts key is its type, matching getStrutsKeyName.
		    return getType();
		}

		/* (non-Javadoc)
		 * @see org.brivavik.struts.config.ConfigWriter#getStrutsKeyName()
		 */
		public String getStrutsKeyName() {
		    return "type";
		}
		/**
		 * Changes the property name of the SetPropertyConfig array element to the new property name.
		 * @param oldName
		 * @return
		 * @throws ApplicationConfigException Throws the ApplicationConfigException if a element with the new property name
		 * exists.
		 */
		public SetPropertyConfig changeSetProperyName(String oldName) throws ApplicationConfigException {
			// oldName must be a current key. The stored object must already carry its new property
			// name. Another entry under that name throws code 0 and nothing is moved.
			SetPropertyConfig spc = (SetPropertyConfig) setproperties.get(oldName);
			
			SetPropertyConfig spc2 = findSetPropertyConfig(spc.getProperty());
			if(spc2 != null && spc2 != spc){
				throw new ApplicationConfigException(ApplicationConfigException.EXIST, spc);
			}
					
			setproperties.remove(oldName);
			setproperties.put(spc.getProperty(), spc);
		
			return spc;
			
		}
		public String toString(){
			
			// e.g. type java.io.IOException with key errors.io gives "java.io.IOException -
			// [errors.io]".
			return getType()+" - ["+getKey()+"]";
		}
		
		private String origPath;
		
		
		/** 
		 * Return the first path that was set on this element.
		 * 
		 * @return original path
		 */
		public String getOrigPath() {

		    return (this.origPath);

		}
		/** 
		 * Set the path; the first path set is kept as the original path.
		 * 
		 * @param string
		 */
		public void setPath(String string) {

			// Only the first non-null path is kept in origPath. A null path leaves origPath unset,
			// so a later path can still fill it.
			super.setPath(string);
			if(this.origPath == null){
				this.origPath = string;
			}
		}
	
}
