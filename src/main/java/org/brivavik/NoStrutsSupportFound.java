package org.brivavik;

import org.eclipse.core.resources.IProject;

/**
 * Tree node standing for a project that has no Struts support.
 */
public class NoStrutsSupportFound {

	private IProject project;

	public NoStrutsSupportFound(IProject project) {
		this.project = project;
	}

	public String getProjectName() {
		return project.getName();
	}
}
