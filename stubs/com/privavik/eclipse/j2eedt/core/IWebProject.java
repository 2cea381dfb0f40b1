/*
 * Stand-in for the maker's J2EE project model (com.privavik.eclipse.j2eedt.core.IWebProject): a
 * workspace project with a web root folder holding WEB-INF/web.xml.
 */
package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface IWebProject {

	public IProject getProject();

	public String getName();

	/**
	 * The web root folder, relative to the project.
	 */
	public IPath getWebRootPath();

	/**
	 * The web root folder's full workspace path.
	 */
	public IPath getFullWebRootPath();

	/**
	 * WEB-INF/web.xml of the web root.
	 */
	public IFile getDeploymentDescriptorFile();
}
