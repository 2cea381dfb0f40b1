package org.brivavik.eclipse.utils;

import com.privavik.struts.brivavik.core.StrutsProject;

/**
 * Lets the editing layer report the Struts context under the cursor. It is installed through
 * ProjectEclipseUtils.setStrutsEditContextFinder.
 */
public interface IStrutsEditContextFinder {

  /**
   * Returns currently active Struts project, based on where the cursor currently is.
   */
  public StrutsProject getActiveStrutsProject();
  
  /**
   * Returns the active module name based on where the cursor currently is.
   */
  public String getActiveStrutsModuleName();
}
