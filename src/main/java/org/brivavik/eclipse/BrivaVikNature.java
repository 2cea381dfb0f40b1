package org.brivavik.eclipse;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The Struts project nature ({@link BrivaVikPlugin#BRIVAVIK_NATURE}). It marks a project as a
 * Struts project and configures nothing else.
 */
public class BrivaVikNature implements IProjectNature {

	private IProject project;

	public void configure() throws CoreException {
	}

	public void deconfigure() throws CoreException {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
