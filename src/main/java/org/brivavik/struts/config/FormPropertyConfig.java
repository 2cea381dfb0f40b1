package org.brivavik.struts.config;

import com.privavik.eclipse.core.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.jdom.Element;

/**
 * <em>(FORM EDITOR METADATA)</em> Extended FormPropertyConfig object that tracks the error 
 * associated 
 * with a state of the element in the UI.
 *
 */
public class FormPropertyConfig extends org.apache.struts.config.FormPropertyConfig implements ConfigWriter {
	/**
	 * Static variable that stores the default values of the element.
	 */
	protected static final FormPropertyConfig defaultConfig = new FormPropertyConfig();

	/**
	 * Static variable used to autocreate the element ID.
	 */
	private static int ID = 0;
	
	/**
	 * Stores the ID string.
	 */
	private String id = String.valueOf(ID++);
	
	
	/**
	 * Default input kind; toString renders it as <html:text/>.
	 */
	private String input="text";
	/**
	 * Get the element ID.
	 * @return element ID
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Validates the element.
	 * 
	 * 0 - Validation successful
	 * 1 - Error due to no name/type value
	 * 4 - Invalid char case
	 * 3 - Invalid java identifier
	 * 2 - Unique check failed since name exists
	 * 
	 * 
	 * @param name
	 * @param type
	 * @param list
	 * @param index
	 * @return
	 */
	  public int validate(String name, String type, ListDialogField list, int index){
		  


		  // The checks run in the order 1, 2, 3, 4 and stop at the first failure. This required
		  // check also guarantees name is non-empty before charAt(0) below.
		  if(Util.isNullOrEmpty(name) || Util.isNullOrEmpty(type)){
			  setError(true);
			  return 1;
		  }
		  
		  	for(int i=0; i<list.getSize(); i++){
			  // index is this element's own position in the list; skipping it keeps the element
			  // from matching its own name.
			  if(i!=index){				
				  ConfigWriter el = (ConfigWriter) list.getElement(i);
				  String fchkKey = el.getStrutsKeyValue();
				  
				  if(fchkKey.equals(name)){
					  setError(true);					  
					  return 2;
				  }
			  }
		  }	
		  
		  
		  char first = name.charAt(0);  
		  
		  // JDT identifier rule, e.g. "1name" or "my-name" gives 3.
		  IStatus status = JavaConventions.validateIdentifier(name);
		  if(!status.isOK()){		
			  setError(true);
			  return 3;
		  }
		  
		 
		  // All-uppercase names pass (e.g. "URL"). Otherwise a leading uppercase letter gives 4
		  // ("Name"), while "name" and "_Name" pass.
		  if(!name.equals(name.toUpperCase())){
			  if(Character.isLetter(first) && !Character.isLowerCase(first)){
				  setError(true);
				  return 4;
			  }
		  }
		 
		 
		  
		  // Cleared only when every check passes; each failure above sets it.
		  setError(false);
		  
		  
		  return 0;
		
	}
	
	 protected String clazzName;
	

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
	 * HashMap to store the SetPropertyConfig objects.
	 */
	protected Map setproperties = new HashMap();

	
	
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
	 
		 /*
		  * (non-Javadoc)
		  * 
		  * @see org.apache.struts.config.FormPropertyConfig#setType(java.lang.String)
		  */
		 public void setType(String type) {
			// Qualify common short type names
			if (type != null && "String".equals(type)) { 	//$NON-NLS-1$
				type = "java.lang." + type; //$NON-NLS-1$
			}	
			
			if (type != null && "Boolean".equals(type)) { //$NON-NLS-1$
				type = "java.lang." + type; //$NON-NLS-1$
			}
			
			if (type != null && "Integer".equals(type)) { //$NON-NLS-1$
				type = "java.lang." + type;		 //$NON-NLS-1$
			}
			
			if (type != null && "Double".equals(type)) { //$NON-NLS-1$
				type = "java.lang." + type; //$NON-NLS-1$
			}
			
			if (type != null && "BigInteger".equals(type)) { //$NON-NLS-1$
				type = "java.math." + type; //$NON-NLS-1$
			}
			
			if (type != null && "BigDecimal".equals(type)) { //$NON-NLS-1$
				type = "java.math." + type; //$NON-NLS-1$
			}
			
			if (type != null && "Date".equals(type)) { //$NON-NLS-1$
				type = "java.util." + type; //$NON-NLS-1$
			}
		 	
	        // Matching is exact and case-sensitive, e.g. "String" becomes "java.lang.String",
	        // "BigDecimal" becomes "java.math.BigDecimal" and "Date" becomes "java.util.Date". Any
	        // other value, null included, reaches super unchanged.
	        super.setType(type);
	    }

	/**
	 * Removes a specified SetPropertyConfig elements from the array
	 * @param spc
	 */
	public void removeSetPropertyConfig(SetPropertyConfig spc) {

		if (configured) {
			throw new IllegalStateException("Configuration is frozen"); //$NON-NLS-1$
		}

		setproperties.remove(spc.getProperty());
	}

	/**
	 * Removes all the SetPropertyConfig objects.
	 *
	 */
	public void removeSetPropertyConfigs() {

		if (configured) {
			throw new IllegalStateException("Configuration is frozen"); //$NON-NLS-1$
		}

		setproperties.clear();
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
			throw new IllegalStateException("Configuration is frozen"); //$NON-NLS-1$
		}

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
		Element element = new Element("form-property"); //$NON-NLS-1$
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
		// className and initial pass the unconfigured defaultConfig values. name and type use the
		// two-argument form.
		ApplicationConfig.updateAttribute(element, "className", getClassName(), defaultConfig.getClassName()); //$NON-NLS-1$
		ApplicationConfig.updateAttribute(element, "name", getName()); //$NON-NLS-1$
		ApplicationConfig.updateAttribute(element, "type", getType()); //$NON-NLS-1$
		ApplicationConfig.updateAttribute(element, "initial", getInitial(), defaultConfig.getInitial()); //$NON-NLS-1$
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
	    return getName();
	}

	/* (non-Javadoc)
	 * @see org.brivavik.struts.config.ConfigWriter#getStrutsKeyName()
	 */
	public String getStrutsKeyName() {
	    return "name"; //$NON-NLS-1$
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

	/**
	 * @return Returns the input.
	 */
	public String getInput() {
		return input;
	}

	/**
	 * @param input The input to set.
	 */
	public void setInput(String input) {
		this.input = input;
	}
	
	public String toString(){
		
		// e.g. name email with type java.lang.String and the default input gives "email -
		// [java.lang.String] <html:text/>".
		return getName()+" - ["+getType()+"] <html:"+getInput()+"/>";
	}
}
