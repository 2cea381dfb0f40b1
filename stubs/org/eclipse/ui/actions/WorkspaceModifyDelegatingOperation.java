/*
 * Stand-in for the IDE's org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation: runs a
 * runnable as a workspace operation.
 */
package org.eclipse.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class WorkspaceModifyDelegatingOperation extends WorkspaceModifyOperation {

	private IRunnableWithProgress content;

	/**
	 * Unlike the IDE class, this stub has no constructor that takes a scheduling rule.
	 */
	public WorkspaceModifyDelegatingOperation(IRunnableWithProgress content) {
		this.content = content;
	}

	protected void execute(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		content.run(monitor);
	}
}
