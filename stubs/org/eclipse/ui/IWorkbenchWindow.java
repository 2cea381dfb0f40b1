/*
 * Stand-in for the workbench's org.eclipse.ui.IWorkbenchWindow.
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {

	public Shell getShell();

	public IWorkbenchPage getActivePage();
}
