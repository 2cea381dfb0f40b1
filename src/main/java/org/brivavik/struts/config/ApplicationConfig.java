package org.brivavik.struts.config;

import com.privavik.eclipse.core.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.collections.FastArrayList;
import org.brivavik.BrivaVik;
import org.brivavik.jdom.Resources;
import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Extends the Struts ApplicationConfig and reads its protected maps (actionConfigs, formBeans,
 * forwards, exceptions, dataSources, messageResources) and its configured flag directly. It adds
 * its own plug-in map, keyed by class name.
 */
public class ApplicationConfig extends org.apache.struts.config.ApplicationConfig {
	/**
	 * Version codes that also serve as the first index into Resources.DTD_IDS; callers compare
	 * them with >=, so their order matters.
	 */
	public static final int STRUTS_1_0_X = 0;
	public static final int STRUTS_1_1_X = 1;
	public static final int STRUTS_1_2_X = 2;
	/**
	 * Null until updateDocument builds it or setStrutsconfigDocument supplies one; every
	 * removeXML, change and renameXML method walks this tree, so it must be set before they run.
	 */
	private Document strutsconfigDocument;
	private int version;
	private String path;
	/**
	 * Tiles definition paths collected from the TilesPlugin's definitions-config property in
	 * addPlugInConfig.
	 */
	private List tilesDefs = new FastArrayList();
	public ApplicationConfig(int version, String servletName, String path) {
		super(servletName);
		this.path=path;
		// Rejects any code outside 0 to 2, because the version later indexes Resources.DTD_IDS.
		if(version<0||version>2)throw new IllegalArgumentException("Version must be 0, 1, or 2 (Struts 1.0.x : 0, Struts 1.1.x : 1, Struts 1.2.x : 2)");
		else this.version=version;
	}
	/**
	 * Writes the inherited prefix field directly; addActionConfig copies the prefix into each
	 * action at add time, so actions added earlier keep the old value.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	/**
	 * Keyed by class name, so adding a second plug-in with the same class name replaces the first.
	 */
	protected HashMap plugInsMap = new HashMap();
	public PlugInConfig findPlugInConfig(String className) {
        return (PlugInConfig) this.plugInsMap.get(className);
    }
	public PlugInConfig[] findPlugInConfigs() {
    	// The array is sized to the map and then filled by toArray; its order follows HashMap
    	// iteration rather than insertion, and toElement writes plug-ins in this order.
    	PlugInConfig[] configs = new PlugInConfig[plugInsMap.size()];
        return (PlugInConfig[]) plugInsMap.values().toArray(configs);
    }
	public void removePlugInConfig(PlugInConfig config) {
		// Refused once the inherited configured flag is set.
		if (configured)
	        throw new IllegalStateException("Configuration is frozen");
		plugInsMap.remove(config.getClassName());
	}
	public void addPlugInConfig(PlugInConfig config) {
		if (configured)
            throw new IllegalStateException("Configuration is frozen");
		plugInsMap.put(config.getClassName(), config);
		// For the Tiles plug-in, the definitions-config value is split on commas and each trimmed
		// path is appended; for example "/WEB-INF/a.xml, /WEB-INF/b.xml" adds two entries. The
		// property must be present, because its value is read without a null check.
		if("org.apache.struts.tiles.TilesPlugin".equals(config.getClassName())){
			StringTokenizer tokenizer = new StringTokenizer(config.findSetPropertyConfig("definitions-config").getValue(), ",");
			while(tokenizer.hasMoreElements()){
				tilesDefs.add(tokenizer.nextToken().trim());
			}
		}
	}
	/**
	 * Removes the config from the inherited map, then deletes only the first message-resources
	 * element whose key matches.
	 */
	public void removeXMLMessageResourcesConfig(MessageResourcesConfig config){
		super.removeMessageResourcesConfig(config);
		Iterator iterator = strutsconfigDocument.getRootElement().getChildren("message-resources").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			String keyName =null;
			// For an element without a key attribute getAttribute returns null; the caught
			// exception substitutes the key that a new MessageResourcesConfig reports by default,
			// so an unkeyed element matches a default-keyed config.
			try{ keyName =element.getAttribute("key").getValue();}
			catch(NullPointerException npe){keyName =new MessageResourcesConfig().getKey();}
			if(config.getKey().equals(keyName)){
				element.getParent().removeContent(element);
				break;
			}
		}
	}
	public void removeXMLPlugInConfig(PlugInConfig config){
		// removePlugInConfig throws when frozen before the document is touched, so a frozen
		// configuration leaves the XML unchanged.
		removePlugInConfig(config);
		Iterator iterator = strutsconfigDocument.getRootElement().getChildren("plug-in").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(config.getClassName().equals(element.getAttribute("className").getValue())){
				element.getParent().removeContent(element);
				break;
			}
		}
	}
	public void removeXMLActionConfig(ActionConfig config){
		super.removeActionConfig(config);
		// Action elements are matched on their path attribute; each one is expected to carry it.
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(config.getPath().equals(element.getAttribute("path").getValue())){
				element.getParent().removeContent(element);
				break;
			}
		}
	}
	public void removeXMLFormBeanConfig(FormBeanConfig config){
		super.removeFormBeanConfig(config);
		// Matches form-bean elements on their name attribute and removes only the first match.
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("form-beans").getChildren("form-bean").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(config.getName().equals(element.getAttribute("name").getValue())){
				element.getParent().removeContent(element);
				break;
			}
		}
	}
	public void removeXMLDataSourceConfig(DataSourceConfig config){
		super.removeDataSourceConfig(config);
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("data-sources").getChildren("data-source").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			String keyName =null;
			// An element without a key attribute stands for the default data source key, matched
			// against getStrutsKeyValue.
			try{ keyName =element.getAttribute("key").getValue();}
			catch(NullPointerException npe){keyName =new DataSourceConfig().getKey();}
			if(config.getStrutsKeyValue().equals(keyName)){
				element.getParent().removeContent(element);
				break;
			}
		}
	}
	/**
	 * A forward with a parent belongs to an action: the action element with the parent's path is
	 * found, the forward is removed from that ActionConfig, and the action's forward children
	 * become the search list. A forward without a parent is global and is removed from the
	 * inherited map and from global-forwards. Either way, the first element whose attribute named
	 * by getStrutsKeyName equals getStrutsKeyValue is removed.
	 */
	public void removeXMLForwardConfig(ForwardConfig config){
		List list=null;
		if(config.getParent()!=null){
			String pathName = ((ActionConfig) config.getParent()).getPath();
			Iterator iterator = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
			while(iterator.hasNext()){
				Element actionEl = (Element) iterator.next();
				if(pathName.equals(actionEl.getAttribute("path").getValue())){
					// Looks the action up by path through findActionConfig instead of using the
					// parent reference, so the removal hits the ActionConfig registered under that
					// path.
					findActionConfig(pathName).removeForwardConfig(config);
					list = actionEl.getChildren("forward");
					break;
				}
			}
		}else{
			super.removeForwardConfig(config);
			list = strutsconfigDocument.getRootElement().getChild("global-forwards").getChildren("forward");
		}
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(config.getStrutsKeyValue().equals(element.getAttribute(config.getStrutsKeyName()).getValue())){
				element.getParent().removeContent(element);
				break;
			}
		}
	}
	/**
	 * Uses the same two-branch search as removeXMLForwardConfig, applied to exception elements
	 * under an action or under global-exceptions.
	 */
	public void removeXMLExceptionConfig(ExceptionConfig config){
		List list=null;
		if(config.getParent()!=null){
			String pathName = ((ActionConfig) config.getParent()).getPath();
			Iterator iterator = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
			while(iterator.hasNext()){
				Element actionEl = (Element) iterator.next();
				if(pathName.equals(actionEl.getAttribute("path").getValue())){
					findActionConfig(pathName).removeExceptionConfig(config);
					list = actionEl.getChildren("exception");
					break;
				}
			}
		}else{
			super.removeExceptionConfig(config);
			list = strutsconfigDocument.getRootElement().getChild("global-exceptions").getChildren("exception");
		}
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(config.getStrutsKeyValue().equals(element.getAttribute(config.getStrutsKeyName()).getValue())){
				element.getParent().removeContent(element);
				break;
			}
		}
	}
	/**
	 * Expects the config stored under oldKey to already report its new key through getKey. If any
	 * data source already holds that key, the call throws before anything changes; because the
	 * lookup also finds the entry itself, an unchanged key throws too. Otherwise the map entry and
	 * the XML element are rekeyed.
	 */
	public void changeDataSourceKey(String oldKey) throws ApplicationConfigException{
		DataSourceConfig config = (DataSourceConfig) dataSources.get(oldKey);
		if(findDataSourceConfig(config.getKey())!=null)throw new ApplicationConfigException(ApplicationConfigException.EXIST, config);
		dataSources.remove(oldKey);
		// Renamed in the XML before the new map entry is added, while oldKey still identifies the
		// element.
		renameXMLDataSource(oldKey, config.getKey());
		dataSources.put(config.getKey(), config);
	}
	/**
	 * Same check-then-rekey sequence as changeDataSourceKey, for message resources.
	 */
	public void changeMessageResourcesKey(String oldKey) throws ApplicationConfigException{
		MessageResourcesConfig config = (MessageResourcesConfig) messageResources.get(oldKey);
		if(findMessageResourcesConfig(config.getKey())!=null)throw new ApplicationConfigException(ApplicationConfigException.EXIST, config);
		messageResources.remove(oldKey);
		renameXMLMessageResources(oldKey, config.getKey());
		messageResources.put(config.getKey(), config);
	}
	/**
	 * Renames every data-source element whose key, or the default key when the attribute is
	 * absent, equals oldKey; with no break, duplicates are all renamed.
	 */
	protected void renameXMLDataSource(String oldKey, String newKey){
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("data-sources").getChildren("data-source").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			String s =null;
			try{ s =element.getAttribute("key").getValue();}
			catch(NullPointerException npe){s =new DataSourceConfig().getKey();}
			if(oldKey.equals(s)){
				// An element matched through the default key has no key attribute, so setValue
				// throws and the attribute is added instead.
				try{element.getAttribute("key").setValue(newKey);}
				catch(NullPointerException npe){element.setAttribute("key", newKey);}
			}
		}
	}
	protected void renameXMLMessageResources(String oldKey, String newKey){
		Iterator iterator = strutsconfigDocument.getRootElement().getChildren("message-resources").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			String s =null;
			try{ s =element.getAttribute("key").getValue();}
			catch(NullPointerException npe){s =new MessageResourcesConfig().getKey();}
			if(oldKey.equals(s)){
				try{element.getAttribute("key").setValue(newKey);}
				catch(NullPointerException npe){element.setAttribute("key", newKey);}
			}
		}
	}
	/**
	 * Same check-then-rekey sequence for form beans, keyed by name.
	 */
	public void changeFormBeanName(String oldName) throws ApplicationConfigException {
		FormBeanConfig config = (FormBeanConfig) formBeans.get(oldName);
		if(findFormBeanConfig(config.getName())!=null)throw new ApplicationConfigException(ApplicationConfigException.EXIST, config);
		formBeans.remove(oldName);
		renameXMLFormBean(oldName, config.getName());
		formBeans.put(config.getName(), config);
	}
	/**
	 * Renames every form-bean named oldName; each form-bean element must have a name attribute.
	 */
	protected void renameXMLFormBean(String oldName, String newName){
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("form-beans").getChildren("form-bean").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(oldName.equals(element.getAttribute("name").getValue())){
				element.getAttribute("name").setValue(newName);
			}
		}
	}
	/**
	 * Same sequence for plug-ins in plugInsMap, keyed by class name.
	 */
	public void changePlugInClassName(String oldClassName) throws ApplicationConfigException {
		PlugInConfig config = (PlugInConfig) plugInsMap.get(oldClassName);
		if( findPlugInConfig( config.getClassName() ) != null ) throw new ApplicationConfigException(ApplicationConfigException.EXIST, config);
		plugInsMap.remove(oldClassName);
		renameXMLPlugIn(oldClassName, config.getClassName());
		plugInsMap.put(config.getClassName(), config);
	}
	protected void renameXMLPlugIn(String oldClassName, String newClassName){
		Iterator iterator = strutsconfigDocument.getRootElement().getChildren("plug-in").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(oldClassName.equals(element.getAttribute("className").getValue())){
				element.getAttribute("className").setValue(newClassName);
			}
		}
	}
	/**
	 * Same sequence for actions, keyed by path.
	 */
	public void changeActionPath(String oldPath) throws ApplicationConfigException {
		ActionConfig config = (ActionConfig) actionConfigs.get(oldPath);
		if( findActionConfig( config.getPath() ) != null ) throw new ApplicationConfigException(ApplicationConfigException.EXIST, config);
		actionConfigs.remove(oldPath);
		renameXMLActionConfig(oldPath, config.getPath());
		actionConfigs.put(config.getPath(), config);
	}
	/**
	 * Unlike the form-bean and plug-in renames, this stops at the first matching action.
	 */
	protected void renameXMLActionConfig(String oldPath, String newPath){
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(oldPath.equals(element.getAttribute("path").getValue())){
				element.getAttribute("path").setValue(newPath);
				break;
			}
		}
	}
	/**
	 * A null config means a global forward: the forward stored under the old name already carries
	 * its new name and is rekeyed in the inherited map and in global-forwards. Otherwise the
	 * action registered under config's path rekeys its own forward through changeForwardName, and
	 * the forward element inside that action is renamed. Both branches throw if the new name is
	 * already taken.
	 */
	public void changeForwardName(ActionConfig config, String name) throws ApplicationConfigException {
		if(config == null){
			ForwardConfig forward = (ForwardConfig) forwards.get(name);
			if( findForwardConfig( forward.getName() ) != null ) throw new ApplicationConfigException(ApplicationConfigException.EXIST, forward);
			forwards.remove(name);
			renameXMLForward(name, forward.getName());
			forwards.put(forward.getName(), forward);
		}
		else{
			ActionConfig action =(ActionConfig) findActionConfig(config.getPath()); 
			ForwardConfig oldForward = (ForwardConfig) action.findForwardConfig(name);
			if( action.findForwardConfig( oldForward.getName() ) != null ) throw new ApplicationConfigException(ApplicationConfigException.EXIST, oldForward);
			ForwardConfig newForward =action.changeForwardName(name); 
			renameXMLForward(config.getPath(), name,  newForward.getName());
		}
	}
	protected void renameXMLForward(String oldName, String newName){
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("global-forwards").getChildren("forward").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(oldName.equals(element.getAttribute("name").getValue())){
				element.getAttribute("name").setValue(newName);
				break;
			}
		}
	}
	/**
	 * Searches only the first action with that path and renames the first forward there; both
	 * loops stop at their first match.
	 */
	protected void renameXMLForward(String path, String oldName, String newName){
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(path.equals(element.getAttribute("path").getValue())){
				Iterator forwardEls = element.getChildren("forward").iterator();
				while(forwardEls.hasNext()){
					Element forwardEl = (Element) forwardEls.next();
					if(oldName.equals(forwardEl.getAttribute("name").getValue())){
						forwardEl.getAttribute("name").setValue(newName);
						break;
					}
				}
				break;
			}
		}
	}
	/**
	 * Mirrors changeForwardName for exceptions keyed by type; the action-level rekey goes through
	 * the action's changeExceptionName.
	 */
	public void changeExceptionType(ActionConfig config, String type) throws ApplicationConfigException {
		if( config==null){
			ExceptionConfig exception = (ExceptionConfig) exceptions.get(type);
			if( findExceptionConfig( exception.getType() ) != null ) throw new ApplicationConfigException(ApplicationConfigException.EXIST, exception);
			exceptions.remove(type);
			renameXMLException(type, exception.getType());
			exceptions.put(exception.getType(), exception);
		}
		else{
			ActionConfig action =(ActionConfig) findActionConfig(config.getPath()); 
			ExceptionConfig oldException = (ExceptionConfig) action.findExceptionConfig(type);
			if( action.findExceptionConfig( oldException.getType() ) != null ) throw new ApplicationConfigException(ApplicationConfigException.EXIST, oldException);
			ExceptionConfig newException =action.changeExceptionName(type); 
			renameXMLException(config.getPath(), type,  newException.getType());
		}
	}
	protected void renameXMLException(String oldType, String newType){
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("global-exceptions").getChildren("exception").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(oldType.equals(element.getAttribute("type").getValue())){
				element.getAttribute("type").setValue(newType);
				break;
			}
		}
	}
	/**
	 * Same nested search as the action-level renameXMLForward, on exception type attributes.
	 */
	protected void renameXMLException(String path, String oldType, String newType){
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(path.equals(element.getAttribute("path").getValue())){
				Iterator exceptionEls = element.getChildren("exception").iterator();
				while(exceptionEls.hasNext()){
					Element exceptionEl = (Element) exceptionEls.next();
					if(oldType.equals(exceptionEl.getAttribute("type").getValue())){
						exceptionEl.getAttribute("type").setValue(newType);
						break;
					}
				}
				break;
			}
		}
	}
	/**
	 * The FormBeanConfig renames its property first and returns it; the new name is then written
	 * into the form-property element under the form bean with the same name.
	 */
	public void changeFormPropertyName(FormBeanConfig config, String oldName) throws ApplicationConfigException {
		FormPropertyConfig property = config.changeFormPropertyName(oldName);
		Iterator iterator = strutsconfigDocument.getRootElement().getChild("form-beans").getChildren("form-bean").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(config.getName().equals(element.getAttribute("name").getValue())){
				renameXMLFormProperty( oldName, property, element);
				break;
			}
		}
	}
	/**
	 * Renames only the first form-property child named oldName; formBean must be a form-bean
	 * element.
	 */
	public void renameXMLFormProperty(String oldName, FormPropertyConfig property, Element formBean){
		Iterator iterator = formBean.getChildren("form-property").iterator();
		while(iterator.hasNext()){
			Element element = (Element) iterator.next();
			if(oldName.equals(element.getAttribute("name").getValue())){
				element.getAttribute("name").setValue(property.getName());
				break;
			}
		}
	}
	/**
	 * The writer renames its set-property in memory and returns it; the writer's own element is
	 * then located by its type and the set-property child renamed there. The instanceof chain
	 * takes the first type that fits, and a writer of none of these types leaves the document
	 * unchanged.
	 */
	public void changeSetPropertyName(ConfigWriter writer, String oldName) throws ApplicationConfigException {
		SetPropertyConfig setProperty = writer.changeSetProperyName(oldName);
		if(writer instanceof DataSourceConfig){
			DataSourceConfig config =(DataSourceConfig) writer;
			Iterator dataSources = strutsconfigDocument.getRootElement().getChild("data-sources").getChildren("data-source").iterator();
			while(dataSources.hasNext()){
				Element dataSource = (Element) dataSources.next();
				// getAttributeValue with a default makes an element with no key attribute compare
				// as the default key.
				if(config.getKey().equals(dataSource.getAttributeValue("key", config.getStrutsKeyDefaultValue()))){
					renameXMLSetProperty( oldName, setProperty, dataSource);
					break;
				}
			}
		}else if(writer instanceof ForwardConfig){
			ForwardConfig forward = (ForwardConfig) writer;
			ActionConfig actionConfig = (ActionConfig) forward.getParent();
			// A forward without a parent action is a global forward.
			if(actionConfig==null){
				Iterator forwards = strutsconfigDocument.getRootElement().getChild("global-forwards").getChildren("forward").iterator();
				while(forwards.hasNext()){
					Element element = (Element) forwards.next();
					if(forward.getName().equals(element.getAttribute("name").getValue())){
						renameXMLSetProperty( oldName, setProperty, element);
						break;
					}
				}
			} else {
				// Unlike the global branch, the outer loop has no break, so every action element
				// with this path is searched.
				Iterator actionConfigs = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
				while(actionConfigs.hasNext()){
					Element actionEl = (Element) actionConfigs.next();
					if(actionConfig.getPath().equals(actionEl.getAttribute("path").getValue())){
						Iterator forwards = actionEl.getChildren("forward").iterator();
						while(forwards.hasNext()){
							Element element = (Element) forwards.next();
							if(forward.getName().equals(element.getAttribute("name").getValue())){
								renameXMLSetProperty( oldName, setProperty, element);
								break;
							}
						}
					}
				}
			}
		}else if(writer instanceof ExceptionConfig){
			ExceptionConfig exception = (ExceptionConfig) writer;
			ActionConfig actionConfig = (ActionConfig) exception.getParent();
			if(actionConfig==null){
				Iterator exceptions = strutsconfigDocument.getRootElement().getChild("global-exceptions").getChildren("exception").iterator();
				while(exceptions.hasNext()){
					Element element = (Element) exceptions.next();
					if(exception.getType().equals(element.getAttribute("type").getValue())){
						renameXMLSetProperty( oldName, setProperty, element);
						break;
					}
				}
			} else {
				Iterator actionConfigs = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
				while(actionConfigs.hasNext()){
					Element actionEl = (Element) actionConfigs.next();
					if(actionConfig.getPath().equals(actionEl.getAttribute("path").getValue())){
						Iterator exceptions = actionEl.getChildren("exception").iterator();
						while(exceptions.hasNext()){
							Element element = (Element) exceptions.next();
							if(exception.getType().equals(element.getAttribute("type").getValue())){
								renameXMLSetProperty( oldName, setProperty, element);
								break;
							}
						}
					}
				}
			}
		}else if(writer instanceof FormBeanConfig){
			FormBeanConfig config =(FormBeanConfig) writer;
			Iterator formBeans = strutsconfigDocument.getRootElement().getChild("form-beans").getChildren("form-bean").iterator();
			while(formBeans.hasNext()){
				Element formBean = (Element) formBeans.next();
				if(config.getName().equals(formBean.getAttribute("name").getValue())){
					renameXMLSetProperty( oldName, setProperty, formBean);
					break;
				}
			}
		}else if(writer instanceof ActionConfig){
			ActionConfig action =(ActionConfig) writer;
			Iterator actionConfigs = strutsconfigDocument.getRootElement().getChild("action-mappings").getChildren("action").iterator();
			while(actionConfigs.hasNext()){
				Element actionEl = (Element) actionConfigs.next();
				if(action.getPath().equals(actionEl.getAttribute("path").getValue())){
					renameXMLSetProperty( oldName, setProperty, actionEl);
					break;
				}
			}
		}else if(writer instanceof ControllerConfig){
			// Uses the root's controller child, which must already exist, as it does after
			// updateController.
			renameXMLSetProperty( oldName, setProperty, strutsconfigDocument.getRootElement().getChild("controller"));
		}else if(writer instanceof MessageResourcesConfig){
			MessageResourcesConfig config =(MessageResourcesConfig) writer;
			Iterator messageResources = strutsconfigDocument.getRootElement().getChildren("message-resources").iterator();
			while(messageResources.hasNext()){
				Element messageResource = (Element) messageResources.next();
				if(config.getKey().equals(messageResource.getAttributeValue("key", config.getStrutsKeyDefaultValue()))){
					renameXMLSetProperty( oldName, setProperty, messageResource);
					break;
				}
			}
		}else if(writer instanceof PlugInConfig){
			PlugInConfig config =(PlugInConfig) writer;
			Iterator plugIns = strutsconfigDocument.getRootElement().getChildren("plug-in").iterator();
			while(plugIns.hasNext()){
				Element plugIn = (Element) plugIns.next();
				if(config.getClassName().equals(plugIn.getAttribute("className").getValue())){
					renameXMLSetProperty( oldName, setProperty, plugIn);
					break;
				}
			}
		}
	}
	/**
	 * Matches set-property children on their property attribute and renames only the first; config
	 * supplies the new name.
	 */
	public void renameXMLSetProperty(String oldName, SetPropertyConfig config, Element element){
		Iterator iterator = element.getChildren("set-property").iterator();
		while(iterator.hasNext()){
			Element setProp = (Element) iterator.next();
			if(oldName.equals(setProp.getAttribute("property").getValue())){
				setProp.getAttribute("property").setValue(config.getProperty());
				break;
			}
		}
	}
	public void addActionConfig(ActionConfig config) {
		super.addActionConfig(config);
		// Done after super adds the action, so the action keeps the prefix current at that moment.
		config.setModulePrefix(getPrefix());
	}
	/**
	 * These overrides narrow the accepted type to this package's config classes, which the
	 * document code later casts to.
	 */
	public void addDataSourceConfig(DataSourceConfig config) {
		super.addDataSourceConfig(config);
	}
	public void addExceptionConfig(ExceptionConfig config) {
		super.addExceptionConfig(config);
	}
	public void addFormBeanConfig(FormBeanConfig config) {
		super.addFormBeanConfig(config);
	}
	/**
	 * One overload takes the Struts base ForwardConfig and the other this package's ForwardConfig;
	 * both hand it to the inherited add.
	 */
	public void addForwardConfig(org.apache.struts.config.ForwardConfig config) {
		super.addForwardConfig(config);
	}
	public void addForwardConfig(ForwardConfig config) {
		super.addForwardConfig(config);
	}
	public void addMessageResourcesConfig(MessageResourcesConfig config) {
		super.addMessageResourcesConfig(config);
	}
	public void setControllerConfig(ControllerConfig config) {
		super.setControllerConfig(config);
	}
	
	/**
	 * @see org.apache.struts.config.ApplicationConfig#getControllerConfig()
	 */
	public org.apache.struts.config.ControllerConfig getControllerConfig() {
		// Created lazily, so a configuration without a controller still yields a controller config
		// of this package's class.
		if (this.controllerConfig == null) {
            this.controllerConfig = new org.brivavik.struts.config.ControllerConfig();
        }
        return (this.controllerConfig);
	}
	/**
	 * With the writeDefault preference on, nothing counts as default, so callers always write the
	 * attribute; otherwise a value equal to its default is treated as default and removed.
	 */
	protected static boolean isDefault(int value, int defaultValue){
		if(BrivaVik.getPref().getWriteDefault())return false;
		if(value==defaultValue)return true;
		else return false;
	}
	protected static boolean isDefault(boolean value, boolean defaultValue){
		if(BrivaVik.getPref().getWriteDefault())return false;
		if( value == defaultValue )return true;
		else return false;
	}
	/**
	 * A null or empty value never counts as default, and a failure while reading the preference
	 * counts as writeDefault on. With the preference off, ("request", "request") is default and
	 * ("session", "request") is not.
	 */
	protected static boolean isDefault(String value, String defaultValue){
		if(Util.isNullOrEmpty(value))return false;
		try{ if(BrivaVik.getPref().getWriteDefault())return false;}
		catch(Exception e){ return false; }
		if(value!=null && value.equals(defaultValue))return true;
		else return false;
	}
	public static void updateAttribute(Element element, String key, String value){
		// Null is written as an empty attribute value.
		if(value==null)value="";
		element.setAttribute(key,value);
	}
	/**
	 * Writes the value unless it counts as default, in which case the attribute is removed. Null
	 * becomes empty, and an empty value is neither written nor removed, so the element keeps what
	 * it had.
	 */
	public static void updateAttribute(Element element, String key, String value, String defaultValue){
		if(value==null)value="";
		if(!isDefault(value,defaultValue)){
			if(!Util.isNullOrEmpty(value)) element.setAttribute(key,value);
		}else{
			// Any exception from the removal is swallowed.
			try{element.removeAttribute(key);}catch(Exception e){/* ignore */}
		}
	}
	/**
	 * For example, false with default false removes the attribute unless writeDefault is on; true
	 * is written as "true".
	 */
	public static void updateAttribute(Element element, String key, boolean value, boolean defaultValue){
		if(!isDefault(value, defaultValue)){
			element.setAttribute(key, value+"");
		}else{
			try{element.removeAttribute(key);}catch(Exception e){/* ignore */}
		}
	}
	public static void updateAttribute(Element element, String key, int value, int defaultValue){
		if(!isDefault(value, defaultValue)){
			element.setAttribute(key, value+"");
		}else{
			try{element.removeAttribute(key);}catch(Exception e){/* ignore */}
		}
	}
	/**
	 * Merges the current configuration into the document first; the returned object is the one
	 * held in the field.
	 */
	public Document toDocument(){
		updateDocument();
		return strutsconfigDocument;
	}
	public void updateDocument(){
		if(strutsconfigDocument==null){
			// The first call builds the document from scratch, with a DOCTYPE whose public and
			// system identifiers come from Resources.DTD_IDS for this version.
			final DocType type = new DocType("struts-config",Resources.DTD_IDS[version][0],Resources.DTD_IDS[version][1]);
			strutsconfigDocument = new Document( toElement(version), type);
		}else{
			// Later calls merge each collection into its container in DTD order; a null parent
			// puts message resources and plug-ins straight under the root. Elements whose configs
			// are gone are not removed here, since the removeXML methods handle that, and the
			// controller is updated only by updateController.
			update(findDataSourceConfigs(), "data-sources", "data-source");
			update(findFormBeanConfigs(), "form-beans", "form-bean");
			if(version>=STRUTS_1_1_X)update( findExceptionConfigs(), "global-exceptions",  "exception");
			update( findForwardConfigs(), "global-forwards",  "forward");
			update( findActionConfigs(), "action-mappings",  "action");
			if(version>=STRUTS_1_1_X)update( findMessageResourcesConfigs(), null,  "message-resources");
			if(version>=STRUTS_1_1_X)update( findPlugInConfigs(), null,  "plug-in");
			// For 1.0, the sections that only exist from 1.1 on are stripped from whatever the
			// document held.
			if(version==STRUTS_1_0_X){
				strutsconfigDocument.getRootElement().removeChild("global-exceptions");
				strutsconfigDocument.getRootElement().removeChild("controller");
				strutsconfigDocument.getRootElement().removeChildren("message-resources");
				strutsconfigDocument.getRootElement().removeChildren("plug-in");
			}
		}
	}
	/**
	 * Finds the controller child or appends a new one at the end of the root, then has the
	 * controller config write into it; the document must exist.
	 */
	public void updateController() {
		Element element = strutsconfigDocument.getRootElement().getChild("controller");
		if(element==null){
			element = new Element("controller");
			strutsconfigDocument.getRootElement().addContent(element);
		}
		((ConfigWriter) getControllerConfig()).updateElement(version, element);
	}
	/**
	 * Instance shortcut that passes the stored version and the document root to the static update.
	 */
	public void update(Object[] objects, String parent, String key) {
		update(version, strutsconfigDocument.getRootElement(), objects, parent, key);
	}
	/**
	 * Builds a new root with containers in DTD order: data-sources, form-beans, global-exceptions
	 * from 1.1 on, global-forwards and action-mappings, then message-resources and plug-in
	 * elements directly under the root from 1.1 on. Each config is cast to this package's class to
	 * produce its own element. No controller element is produced here.
	 */
	public Element toElement(int version){
		Element root = new Element("struts-config");
		{
            final Element element = new Element("data-sources");
            final org.apache.struts.config.DataSourceConfig[] configs = findDataSourceConfigs();
            for(int i=0;i<configs.length;i++) element.addContent(((DataSourceConfig) configs[i]).toElement(version));
            root.addContent(element);
		}
		{
            final Element element = new Element("form-beans");
            final org.apache.struts.config.FormBeanConfig[] configs = findFormBeanConfigs();
            for(int i=0;i<configs.length;i++) element.addContent(((FormBeanConfig) configs[i]).toElement(version));
            root.addContent(element);
		}
		if(version>=STRUTS_1_1_X){
			final Element element = new Element("global-exceptions");
			final org.apache.struts.config.ExceptionConfig[] configs = findExceptionConfigs();
			for(int i=0;i<configs.length;i++) element.addContent(((ExceptionConfig) configs[i]).toElement(version));
			root.addContent(element);
		}else root.removeChild("global-exceptions");
		{
			final Element element = new Element("global-forwards");
			final org.apache.struts.config.ForwardConfig[] configs = findForwardConfigs();
			for(int i=0;i<configs.length;i++) element.addContent(((ForwardConfig) configs[i]).toElement(version));
			root.addContent(element);
		}
		{
			final Element element = new Element("action-mappings");
			final org.apache.struts.config.ActionConfig[] configs = findActionConfigs();
			for(int i=0;i<configs.length;i++) element.addContent(((ActionConfig) configs[i]).toElement(version));
			root.addContent(element);
		}
		if(version>=STRUTS_1_1_X){
			org.apache.struts.config.MessageResourcesConfig[] configs = findMessageResourcesConfigs();
			for(int i=0;i<configs.length;i++) root.addContent(((MessageResourcesConfig) configs[i]).toElement(version));
			PlugInConfig[] configs2 = findPlugInConfigs();
			for(int i=0;i<configs2.length;i++) root.addContent(configs2[i].toElement(version));
			return root;
		}else{
			root.removeChild("controller");
			root.removeChildren("message-resources");
			root.removeChildren("plug-in");
			return root;
		}
		
	}
	public void setStrutsconfigDocument(Document strutsconfigDocument) {
		this.strutsconfigDocument = strutsconfigDocument;
	}
	public Document getStrutsconfigDocument() {
		return strutsconfigDocument;
	}
	/**
	 * Merges objects into root. parent names the container, and null means root itself; a missing
	 * container is created, and where it goes depends on key. Each object is matched against the
	 * container's key children by its key attribute; every match is updated in place, and an
	 * object with no match gets a new element appended. For example, a forward "success" updates
	 * an existing name="success" element, while "failure" with no element appends one.
	 */
	public static void update(int version, Element root, Object[] objects, String parent, String key) {
		order(root);
		Element parentElement;
		if(parent == null ) parentElement = root;
		else{
			parentElement = root.getChild(parent);
			if(parentElement==null){
				parentElement = new Element(parent);
				// For set-property the new container is put first, and the existing children are
				// re-added after it from a copy, since detaching empties the live list.
				if("set-property".equals(key)){
					List children =new ArrayList(root.getChildren());
					detach( children );
					root.addContent(parentElement);
					attach(root, children );
				}
				// A new form-property or forward container is appended after the existing
				// children.
				if("form-property".equals(key)){
					root.addContent(parentElement);
				}
				if("forward".equals(key)){
					root.addContent(parentElement);
				}
				if("exception".equals(key)){
					// the new container goes before the action's forwards
					List children =new ArrayList(root.getChildren("forward"));
					detach( children );
					root.addContent(parentElement);
					attach(root, children );
				}
			}
		}
		// Tracks whether the current object matched any element; it is reset at the end of each
		// iteration.
		boolean isFound=false;
		for(int i=0;i<objects.length;i++){
			ConfigWriter obj = (ConfigWriter) objects[i];
			// Re-read for each object, so elements appended for earlier objects are also
			// candidates; a second object with the same key updates the first one's element.
			List writers = parentElement.getChildren(key);
			Iterator iterator = writers.iterator();
			while(iterator.hasNext()){
				Element element = (Element) iterator.next();
				Attribute attribute =element.getAttribute(obj.getStrutsKeyName());
				String text="";
				// An element without the key attribute stands for the default key, so it matches a
				// config whose key is the default.
				if(attribute==null) text = obj.getStrutsKeyDefaultValue();
				else text = attribute.getValue();
				if(text.equals(obj.getStrutsKeyValue())){
					obj.updateElement(version, element);
					isFound=true;
				}
			}
			// With no match, the object's own element is appended at the end of the container.
			if(!isFound){
				if(obj instanceof MessageResourcesConfig){
					parentElement.addContent( obj.toElement(version));
				}else if(obj instanceof PlugInConfig){
					parentElement.addContent(obj.toElement(version));
				}else if(obj instanceof ForwardConfig){
					parentElement.addContent(obj.toElement(version));
				}else if(obj instanceof ExceptionConfig){
					parentElement.addContent(obj.toElement(version));
				}else if(obj instanceof SetPropertyConfig){
					parentElement.addContent((obj).toElement(version));
				}else{
					parentElement.addContent(obj.toElement(version));
				}
			}
			isFound=false;
		}
	}
	public static void order(Element element){
	}
	/**
	 * Appends each element to the end of element in list order; they must already be detached.
	 */
	protected static void attach(Element element, List list) {
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			Element e = (Element) iterator.next();
			element.addContent(e);
		}
	}
	/**
	 * Detaches each element from its parent; callers pass a copied list, so detaching does not
	 * disturb the list being iterated.
	 */
	protected static void detach(List list){
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			Element e = (Element) iterator.next();
			e.detach();
		}
	}
	public void refresh(){
		// Runs the merge and assigns the same document back to the field.
		strutsconfigDocument = toDocument();
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getVersion() {
		return version;
	}
	public List getTilesDefs() {
		// Returns the field itself, so changes made by the caller show up here.
		return tilesDefs;
	}
}
