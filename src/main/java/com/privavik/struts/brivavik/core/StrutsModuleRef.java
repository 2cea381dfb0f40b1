/*
 * Value object that names one Struts module of a web project: its module name, its config file
 * path and a derived flag. Equality and hashing use the project, module name and path, but not
 * isDerived.
 */
package com.privavik.struts.brivavik.core;

import com.privavik.eclipse.j2eedt.core.IWebProject;

import org.brivavik.eclipse.project.Properties;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class StrutsModuleRef {

	public IWebProject webProject;
	public String moduleName;
	public IPath configPath;
	public boolean isDerived;

	public StrutsModuleRef(IWebProject webProject, String moduleName, IPath configPath, boolean isDerived) {
		this.webProject = webProject;
		this.moduleName = moduleName;
		this.configPath = configPath;
		this.isDerived = isDerived;
	}

	public IProject getProject() {
		return webProject.getProject();
	}
	
	public int getStrutsVersion() {
		return Properties.getStrutsVersion(webProject.getProject());
	}

	/**
	 * Example: the path /MyProj/WEB-INF/struts-config.xml becomes WEB-INF/struts-config.xml, and
	 * that file is then looked up inside the project.
	 */
	public boolean isValid() {
		// Drops the first segment of configPath to get a project-relative path
		IPath configRelPath = configPath.removeFirstSegments(1);
		return getProject().getFile(configRelPath).exists();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof StrutsModuleRef)) return false;
		StrutsModuleRef ref = (StrutsModuleRef) obj;
		return webProject.equals(ref.webProject)
			&& moduleName.equals(ref.moduleName)
			&& configPath.equals(ref.configPath);
	}

	/**
	 * Sums the hashes of the three fields that equals compares, so equal refs always get equal
	 * hashes; isDerived is left out of both.
	 */
	public int hashCode() {
		return webProject.hashCode() + moduleName.hashCode() + configPath.hashCode();
	}
}
