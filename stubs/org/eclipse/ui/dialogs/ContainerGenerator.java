/*
 * Stand-in for the IDE's org.eclipse.ui.dialogs.ContainerGenerator: creates the folders of a
 * full workspace path that do not exist yet, under an existing project.
 */
package org.eclipse.ui.dialogs;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class ContainerGenerator {

	private IPath containerFullPath;

	public ContainerGenerator(IPath containerFullPath) {
		this.containerFullPath = containerFullPath;
	}

	public IContainer generateContainer(IProgressMonitor monitor) throws CoreException {
		IContainer container = ResourcesPlugin.getWorkspace().getRoot().getProject(containerFullPath.segment(0));
		for (int i = 1; i < containerFullPath.segmentCount(); i++) {
			IFolder folder = container.getFolder(new org.eclipse.core.runtime.Path(containerFullPath.segment(i)));
			if (!folder.exists())
				folder.create(true, true, monitor);
			container = folder;
		}
		return container;
	}
}
