/*
 * Stand-in for the maker's J2EE core (com.privavik.eclipse.j2eedt.core.J2EECore): finds the web
 * project of an open workspace project, whose web root is the first top folder that holds
 * WEB-INF/web.xml, and keeps the project listeners.
 */
package com.privavik.eclipse.j2eedt.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class J2EECore {

	private static J2EECore core;

	private List listeners = new ArrayList();

	public static J2EECore getDefault() {
		if (core == null)
			core = new J2EECore();
		return core;
	}

	public void addProjectEventListener(IJ2EEProjectListener listener) {
		listeners.add(listener);
	}

	public IWebProject getWebProject(String name) {
		return getWebProject(ResourcesPlugin.getWorkspace().getRoot().getProject(name));
	}

	/**
	 * @return the web project, or null when the project is not an open web project
	 */
	public IWebProject getWebProject(IProject project) {
		if (project == null || !project.isOpen())
			return null;
		try {
			IResource[] members = project.members();
			for (int i = 0; i < members.length; i++) {
				if (members[i] instanceof IFolder
						&& ((IFolder) members[i]).getFile("WEB-INF/web.xml").exists()) //$NON-NLS-1$
					return new WebProject(project, members[i].getProjectRelativePath());
			}
		} catch (CoreException e) {
		}
		return null;
	}

	private static class WebProject implements IWebProject {

		private IProject project;

		private IPath webRoot;

		WebProject(IProject project, IPath webRoot) {
			this.project = project;
			this.webRoot = webRoot;
		}

		public IProject getProject() {
			return project;
		}

		public String getName() {
			return project.getName();
		}

		public IPath getWebRootPath() {
			return webRoot;
		}

		public IPath getFullWebRootPath() {
			return project.getFullPath().append(webRoot);
		}

		public IFile getDeploymentDescriptorFile() {
			return project.getFile(webRoot.append("WEB-INF/web.xml")); //$NON-NLS-1$
		}

		public boolean equals(Object obj) {
			return obj instanceof WebProject && project.equals(((WebProject) obj).project)
					&& webRoot.equals(((WebProject) obj).webRoot);
		}

		public int hashCode() {
			return project.hashCode();
		}
	}
}
