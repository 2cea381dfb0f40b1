/*
 * Declares a model manager that holds one event listener, takes notice of config changes, returns
 * all action configs and global forward configs as arrays, and accepts create, delete and update
 * notifications for actions, global forwards and pages.
 */
package com.privavik.struts.brivavik.core;

import org.brivavik.struts.config.ActionConfig;
import org.brivavik.struts.config.ConfigHolder;
import org.brivavik.struts.config.ForwardConfig;
import org.eclipse.core.runtime.IPath;

public interface IStrutsModelManager {

	public void setStrutsModelEventListener(IStrutsModelEventListener listener);
	
	/**
	 * Notifies that a configuration has changed
	 */
	public void updatedConfig(ConfigHolder config);
	
	/**
	 * Returns the list of all actions
	 */
	public ActionConfig[] getActionConfigs();

	/**
	 * Returns the list of all global forwards
	 */
	public ForwardConfig[] getGlobalForwardConfigs();

	
	/**
	 * These mirror the listener's callbacks, with two differences: the listener has no
	 * updatedConfig, and this interface has no deletedConfig.
	 */
	public void createdActionConfig(ActionConfig config);
	
	public void deletedActionConfig(ActionConfig config);
	
	public void updatedActionConfig(ActionConfig config);
		
	
	public void createdGlobalForwardConfig(ForwardConfig forward);
	
	public void deletedGlobalForwardConfig(ForwardConfig forward);
	
	public void updatedGlobalForwardConfig(ForwardConfig forward);
		
	
	public void createdPage(IPath path);
}
