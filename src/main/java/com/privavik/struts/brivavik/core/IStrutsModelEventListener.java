/*
 * Callback interface for Struts model changes: a config holder is deleted; action configs and
 * global forward configs are created, deleted or updated; and a page is created at a workspace
 * path.
 */
package com.privavik.struts.brivavik.core;

import org.brivavik.struts.config.ActionConfig;
import org.brivavik.struts.config.ConfigHolder;
import org.brivavik.struts.config.ForwardConfig;
import org.eclipse.core.runtime.IPath;

public interface IStrutsModelEventListener {
	
	public void deletedConfig(ConfigHolder config);

	
	public void createdActionConfig(ActionConfig config);
	
	public void deletedActionConfig(ActionConfig config);
	
	public void updatedActionConfig(ActionConfig config);
		
	
	public void createdGlobalForwardConfig(ForwardConfig forward);
	
	public void deletedGlobalForwardConfig(ForwardConfig forward);
	
	public void updatedGlobalForwardConfig(ForwardConfig forward);
	
	
	public void createdPage(IPath path);
}
