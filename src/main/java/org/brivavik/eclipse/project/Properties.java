/*
 * Looks up per-project Struts and web settings for code generation, each with a fallback value
 * when the project is not set up. Every no-argument overload reads the project last recorded by
 * ProjectEclipseUtils.setSelectedProject and delegates to its IProject overload, so a selection
 * must be recorded first for those to see a project. Struts data comes from the
 * StrutsProjectRegistry singleton and the web root comes from J2EECore.
 */
package org.brivavik.eclipse.project;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.struts.brivavik.core.StrutsModuleRef;
import com.privavik.struts.brivavik.core.StrutsProject;
import com.privavik.struts.brivavik.core.StrutsProjectRegistry;

import org.brivavik.eclipse.BrivaVikPlugin;
import org.brivavik.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IProject;

public class Properties {
  protected static StrutsProject getStrutsProject(IProject project) {
    return StrutsProjectRegistry.getSingleton().getStrutsProject(project);
  }
  
  public static String getBasePackage() {
    try {
      return getBasePackage(ProjectEclipseUtils.getSelectedProject());
    }catch (Exception e) {
      return "";
    }
  }

  public static String getBasePackage(IProject project) {
    try {
      // A project with no registered Struts data makes sp null, so the call below throws and the
      // catch returns an empty string.
      StrutsProject sp = getStrutsProject(project);
      return sp.getBaseJavaPackage();
    }catch (Exception e) {
      return "";
    }
  }
  
  public static String getWebAppPath() {
    try {
      return getWebAppPath(ProjectEclipseUtils.getSelectedProject());
    }catch (Exception e) {
      return "";
    }
  }

  /**
   * There are three outcomes: an empty string for a null project or a logged failure, null when
   * J2EECore has no web project for it, and otherwise the web root as an absolute path string.
   */
  public static String getWebAppPath(IProject project) {
    String result = "";

    try {
      if (project == null) return result;

      IWebProject webProject = J2EECore.getDefault().getWebProject(project);
      if (webProject != null)
        result = webProject.getWebRootPath().makeAbsolute().toString();
      else
        result = null;
    }catch (Exception e) {
      BrivaVikPlugin.getDefault().log("Error", e);
    }
    return result;
  }

  public static int getStrutsVersion() {
    return getStrutsVersion(ProjectEclipseUtils.getSelectedProject());
  }

  public static int getWebVersion() {
    return getWebVersion(ProjectEclipseUtils.getSelectedProject());
  }


  public static String getServletName() {
    return getServletName(ProjectEclipseUtils.getSelectedProject());
  }

  public static String getDefaultResources() {
    return getDefaultResources(ProjectEclipseUtils.getSelectedProject());
  }


  public static String getDefaultResources(IProject project) {
    StrutsProject sp = getStrutsProject(project);
    return (sp != null) ? sp.getAppResources() : "";
  }

  public static String getStrutsPatternAsString(int urlPatternType, String servletName) {
    if (urlPatternType == 0) //extension
      return new StringBuffer("*.").append(servletName).toString();

    //substitute mapping
    return new StringBuffer("/").append(servletName).append("/*").toString();
  }

  public static String getStrutsConfig(IProject project) {
    StrutsProjectRegistry registry = StrutsProjectRegistry.getSingleton();

    // Only the default module's config path is returned, and a project without that module gives
    // an empty string.
    StrutsModuleRef moduleRef = registry.getModuleRef(project, StrutsProjectRegistry.DEFAULT_MODULE_NAME);
    return (moduleRef != null) ? moduleRef.configPath.toString() : "";
  }

  public static int getStrutsVersion(IProject project) {
    StrutsProject sp = getStrutsProject(project);
    // Struts version 1 is assumed when the project has no Struts data.
    return (sp != null) ? sp.getStrutsVersion() : 1;
  }

  public static int getWebVersion(IProject project) {
    // Returns 3 for any project.
    return 3;
  }

  public static String getServletName(IProject project) {
    try {
      StrutsProject sp = getStrutsProject(project);
      // A missing Struts project makes this call throw, so the error is logged and the "action"
      // default below is returned instead.
      return sp.getServletName();
    }catch (Exception e) {
      BrivaVikPlugin.getDefault().log("Error", e);
    }
    return "action";
  }
}
