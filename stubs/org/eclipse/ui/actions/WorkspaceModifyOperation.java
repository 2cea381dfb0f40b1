/*
 * Stand-in for the IDE's org.eclipse.ui.actions.WorkspaceModifyOperation: runs execute as one
 * workspace operation of the real workspace.
 */
package org.eclipse.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.operation.IRunnableWithProgress;

public abstract class WorkspaceModifyOperation implements IRunnableWithProgress {

	protected abstract void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException;

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		final InvocationTargetException[] iteHolder = new InvocationTargetException[1];
		try {
			// Unlike the IDE class, whose constructor can take a scheduling rule, this stub always
			// runs under the workspace root's rule.
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
				public void run(IProgressMonitor pm) throws CoreException {
					try {
						execute(pm);
					} catch (InvocationTargetException e) {
						iteHolder[0] = e;
					} catch (InterruptedException e) {
						throw new OperationCanceledException(e.getMessage());
					}
				}
			}, monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (OperationCanceledException e) {
			throw new InterruptedException(e.getMessage());
		}
		if (iteHolder[0] != null)
			throw iteHolder[0];
	}
}
